/*
 * Holds a quiz with its questions, timing, badge and win state, and converts it to and from a
 * Parcel so it can pass between Android components. The nullable seconds_per_question, questions
 * and badge are each preceded by an int flag: 1 for present, 0 for null. The Parcel constructor
 * reads the same sequence that writeToParcel emits.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class Quiz(
    val id:String? = null,
    val title:String? = null,
    val seconds_per_question:Int? = null,
    val min_correct_answers:String? = null,
    val questions : ArrayList<Question>? = null,
    val questions_count:Int = 0,
    val badge:Badge? = null,
    val win:Boolean = false,
    @Transient var bonusQuizPoints:String? = null
):Parcelable {
    companion object CREATOR : Parcelable.Creator<Quiz> {
        override fun createFromParcel(parcel: Parcel): Quiz {
            return Quiz(parcel)
        }

        override fun newArray(size: Int): Array<Quiz?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads id, title, the seconds flag and value, min_correct_answers, the questions flag and
     * list, questions_count, the badge flag and body, win, then bonusQuizPoints. Any change to the
     * writes must change this order too.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        with(parcel){
            if (parcel.readInt() != 0)
                readInt()
            else null
        },
        parcel.readString(),
        if (parcel.readInt() != 0)
            arrayListOf<Question>().apply {
                repeat (parcel.readInt()){
                    add(Question.CREATOR.createFromParcel(parcel))
                }
            }
        else null,
        parcel.readInt(),
        with(parcel){
            if (readInt() != 0)
                Badge.CREATOR.createFromParcel(this)
            else null
        },
        with(parcel){
            readInt() != 0
        },
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest){
        writeString(id)
        writeString(title)
        seconds_per_question?.apply {
            writeInt(1)
            writeInt(this)
        }
            ?: kotlin.run {
                writeInt(0)
            }
        writeString(min_correct_answers)
        questions?.apply {
            writeInt(1)
            writeInt(size)
            forEach { question -> question.writeToParcel(dest, 0) }
        }
            ?: kotlin.run {
                writeInt(0)
            }
        writeInt(questions_count)
        badge?.apply {
            writeInt(1)
            writeToParcel(dest,0)
        }
            ?: kotlin.run {
                writeInt(0)
            }
        writeInt(if (win) 1 else 0)
        // Kotlin's @Transient only marks the JVM field, so bonusQuizPoints is still written to the
        // parcel here and read back last.
        writeString(bonusQuizPoints)
    }
}
