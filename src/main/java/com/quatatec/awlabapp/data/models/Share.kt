/*
 * Holds a label and URL pair that Gson fills from the "label" and "url" JSON keys and that Android
 * can parcel as two strings written and read in declaration order.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Share(
    @SerializedName("label")
    val label: String,
    @SerializedName("url")
    val url: String
) : Parcelable {
    /**
     * Both fields are non-null, so a null string read from the parcel makes !! throw instead of
     * building a Share.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Share> {
        override fun createFromParcel(parcel: Parcel): Share {
            return Share(parcel)
        }

        override fun newArray(size: Int): Array<Share?> {
            return arrayOfNulls(size)
        }
    }
}
