/*
 * Carries the quiz screen's navigation arguments and converts them to and from a Bundle. toBundle
 * writes each field under a fixed string key, and fromBundle reads the same keys back, so a key
 * renamed in one method must be renamed in the other. The quiz is stored as a Parcelable or as a
 * Serializable, depending on which interface Quiz implements.
 */
package com.quatatec.awlabapp.app.quiz

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.Quiz
import java.io.Serializable

data class QuizFragmentArgs(
    val quiz: Quiz? = null,
    val pinId: Int = -1,
    val gameId: String? = null,
    val isAirBonusQuiz: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The Parcelable check runs first, so a Quiz that implements both interfaces is stored as
        // a Parcelable; if it implements neither, no "quiz" entry is written at all.
        if (Parcelable::class.java.isAssignableFrom(Quiz::class.java)) {
            result.putParcelable("quiz", this.quiz as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Quiz::class.java)) {
            result.putSerializable("quiz", this.quiz as Serializable?)
        }
        result.putInt("pinId", this.pinId)
        result.putString("gameId", this.gameId)
        result.putBoolean("isAirBonusQuiz", this.isAirBonusQuiz)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): QuizFragmentArgs {
            // The bundle's class loader is set before any read so that the stored Quiz object can
            // be rebuilt from its marshalled form.
            bundle.classLoader = QuizFragmentArgs::class.java.classLoader
            var quiz: Quiz? = null
            if (bundle.containsKey("quiz")) {
                if (!Parcelable::class.java.isAssignableFrom(Quiz::class.java) && !Serializable::class.java.isAssignableFrom(
                        Quiz::class.java
                    )
                ) {
                    throw UnsupportedOperationException(Quiz::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                quiz = bundle.get("quiz") as Quiz?
            }
            // An absent key falls back to the constructor's default, so a bundle without "pinId"
            // yields -1 and one without "isAirBonusQuiz" yields false.
            return QuizFragmentArgs(
                quiz,
                if (bundle.containsKey("pinId")) bundle.getInt("pinId") else -1,
                if (bundle.containsKey("gameId")) bundle.getString("gameId") else null,
                if (!bundle.containsKey("isAirBonusQuiz")) false else bundle.getBoolean("isAirBonusQuiz")
            )
        }
    }
}
