/*
 * Wraps one picture link, read from the JSON key "link", and parcels it by hand as a single string
 * that CREATOR reads back.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One picture of a product or of a colour variant.
 */
data class Images(
    @SerializedName("link")
    val link: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(link)
    }

    companion object CREATOR : Parcelable.Creator<Images> {
        /**
         * A null link survives the round trip, since readString returns the null that writeString
         * wrote.
         */
        override fun createFromParcel(parcel: Parcel): Images = Images(parcel.readString())

        override fun newArray(size: Int): Array<Images?> = arrayOfNulls(size)
    }
}
