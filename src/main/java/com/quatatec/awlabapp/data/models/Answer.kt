/*
 * Carries an answer's id, text and a three-state correct flag, and makes them Parcelable; the
 * strings go straight into the Parcel, while correct takes two ints.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class Answer(
    val id: String? = null,
    val text: String? = null,
    val correct: Boolean?
): Parcelable
{
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if( parcel.readInt() != 0) parcel.readInt() != 0 else null
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(id)
        parcel.writeString(text)

        if( correct != null ) {
            parcel.writeInt(1)
            parcel.writeInt(if (correct) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

    }
    companion object CREATOR : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            return Answer(parcel)
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }
}
