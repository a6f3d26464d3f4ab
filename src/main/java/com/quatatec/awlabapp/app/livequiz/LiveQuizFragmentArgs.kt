/*
 * Moves the single required LiveQuiz argument of the live quiz fragment into and out of a Bundle
 * under the key "liveQuiz". toBundle stores it as Parcelable if LiveQuiz implements that, and
 * otherwise as Serializable. fromBundle reads it back and rejects a missing key or a null value.
 */
package com.quatatec.awlabapp.app.livequiz

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.quatatec.awlabapp.data.models.LiveQuiz

import java.io.Serializable

data class LiveQuizFragmentArgs(
    val liveQuiz: LiveQuiz
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(LiveQuiz::class.java)) {
            result.putParcelable("liveQuiz", this.liveQuiz as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(LiveQuiz::class.java)) {
            result.putSerializable("liveQuiz", this.liveQuiz as Serializable)
        } else {
            // A type that implements neither interface cannot be written to a Bundle, so the
            // conversion fails at runtime.
            throw UnsupportedOperationException(LiveQuiz::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LiveQuizFragmentArgs {
            // The class loader is set before reading so that the Bundle can rebuild LiveQuiz
            // objects.
            bundle.setClassLoader(LiveQuizFragmentArgs::class.java.classLoader)
            val __liveQuiz : LiveQuiz?
            if (bundle.containsKey("liveQuiz")) {
                if (Parcelable::class.java.isAssignableFrom(LiveQuiz::class.java) ||
                        Serializable::class.java.isAssignableFrom(LiveQuiz::class.java)) {
                    // The stored value is cast back the same way whether it was written as
                    // Parcelable or as Serializable.
                    __liveQuiz = bundle.get("liveQuiz") as LiveQuiz?
                } else {
                    throw UnsupportedOperationException(LiveQuiz::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__liveQuiz == null) {
                    throw IllegalArgumentException("Argument \"liveQuiz\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"liveQuiz\" is missing and does not have an android:defaultValue")
            }
            return LiveQuizFragmentArgs(__liveQuiz)
        }
    }
}
