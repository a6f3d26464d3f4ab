/*
 * Carries a quiz's details, an optional badge and an optional question list between Android
 * components by writing them into a Parcel and rebuilding them from it. A Parcel holds no field
 * names, so writeToParcel and CREATOR.createFromParcel must handle the fields in the same order.
 * Badge and Question data are written inline by their own writeToParcel and read back through
 * their own CREATOR.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class LiveQuiz(val id: String? = null,
                    val title: String? = null,
                    val seconds_per_question: Int? = null,
                    val questions_count: Int = 0,
                    val win: Boolean = false,
                    val badge: Badge? = null,
                    val rules: String?,
                    val how_to: String?,
                    val uri: String?,
                    val uriCta: String?,
                    val questions: ArrayList<Question>? = null,
                    val startdate: String?,
                    val enddate: String?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveQuiz> = object : Parcelable.Creator<LiveQuiz> {
            override fun createFromParcel(parcel: Parcel): LiveQuiz {
                // Kotlin evaluates these arguments left to right, so each read takes the next
                // value in the order writeToParcel wrote it. For example, a seconds_per_question
                // of 30 comes back as the flag 1 followed by 30, while null comes back as a single
                // 0.
                return LiveQuiz(parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) parcel.readInt() else null, parcel.readInt(), parcel.readInt() != 0, if (parcel.readInt() != 0) Badge.CREATOR.createFromParcel(parcel) else null, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) {
                    // Questions are stored as a count followed by each question's own parcel data
                    val size = parcel.readInt()
                    ArrayList<Question>(size).apply { repeat(size) { add(Question.CREATOR.createFromParcel(parcel)) } }
                } else null, parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<LiveQuiz?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is ignored here, and the nested badge and questions are always written
     * with 0.
     */
    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        // Nullable values are preceded by a presence flag (1 = present, 0 = null)
        if (seconds_per_question != null) {
            parcel.writeInt(1)
            parcel.writeInt(seconds_per_question!!)
        } else parcel.writeInt(0)
        parcel.writeInt(questions_count)
        parcel.writeInt(if (win) 1 else 0)
        if (badge != null) {
            parcel.writeInt(1)
            badge!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        parcel.writeString(rules)
        parcel.writeString(how_to)
        parcel.writeString(uri)
        parcel.writeString(uriCta)
        if (questions != null) {
            parcel.writeInt(1)
            // The size goes before the items so the reader knows how many Question entries to
            // rebuild. An empty list writes 1 then 0 and comes back as an empty list, not null.
            parcel.writeInt(questions.size)
            for (question in questions) {
                question.writeToParcel(parcel, 0)
            }
        } else parcel.writeInt(0)
        parcel.writeString(startdate)
        parcel.writeString(enddate)
    }
}
