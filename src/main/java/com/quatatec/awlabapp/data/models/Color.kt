/*
 * Color pairs an optional label with an integer code, both read from JSON keys by Gson. For a
 * Parcel it writes the label string and then the int, and CREATOR reads them back in that order,
 * so a null label survives the round trip.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Color(
    @SerializedName("label")
    val label: String?,
    @SerializedName("code")
    val code: Int
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.writeString(label)
        p0.writeInt(code)
    }

    companion object CREATOR : Parcelable.Creator<Color> {
        override fun createFromParcel(p0: Parcel): Color {
            return Color(p0.readString(), p0.readInt())
        }

        override fun newArray(p0: Int): Array<Color?> {
            return arrayOfNulls(p0)
        }

    }
}
