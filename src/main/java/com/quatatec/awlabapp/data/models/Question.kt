/*
 * Holds one quiz question with its optional answer list, and converts it to and from an Android
 * Parcel with each Answer nested inline. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class Question(
    val id:String? = null,
    val question:String? = null,
    val answers: ArrayList<Answer>? = null
):Parcelable {
    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question = Question(parcel)

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0)
            arrayListOf<Answer>().apply {
                repeat (parcel.readInt()){
                    add(Answer.CREATOR.createFromParcel(parcel))
                }
            }
        else null
    )



    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest){
        writeString(id)
        writeString(question)
        // A non-null list is written as flag 1, then its size, then each answer, so two answers
        // give 1, 2, answer, answer. A null list writes only 0 and is read back as null.
        answers?.apply {
            writeInt(1)
            writeInt(size)
            forEach { answer -> answer.writeToParcel(dest, 0) }
        }
            ?: kotlin.run {
                writeInt(0)
            }
    }
}
