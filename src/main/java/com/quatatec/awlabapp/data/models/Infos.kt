/*
 * Carries a product's delivery or returns note, mapped from the JSON keys line1, line2 and icon,
 * and parcels it by hand as three strings.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A delivery or returns note of a product: an icon and two lines of text.
 */
data class Infos(
    @SerializedName("line1")
    val line1: String?,
    @SerializedName("line2")
    val line2: String?,
    @SerializedName("icon")
    val icon: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(line1)
        parcel.writeString(line2)
        parcel.writeString(icon)
    }

    companion object CREATOR : Parcelable.Creator<Infos> {
        /**
         * Reads line1, line2 and icon in the order writeToParcel wrote them. No field names go
         * into the parcel, so that order is the only link between the two.
         */
        override fun createFromParcel(parcel: Parcel): Infos =
            Infos(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<Infos?> = arrayOfNulls(size)
    }
}
