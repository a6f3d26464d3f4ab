/*
 * Holds an unlocked hunt prize and parcels it by hand. writeToParcel writes title, description and
 * image as three strings, and CREATOR reads them back in that order.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The prize of an air hunt, shown when it is unlocked.
 */
data class AirAward(
    val title: String? = null,
    val description: String? = null,
    val image: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(image)
    }

    /**
     * Reads must follow the write order exactly, because swapping two reads would swap the fields
     * on the way back.
     */
    companion object CREATOR : Parcelable.Creator<AirAward> {
        override fun createFromParcel(parcel: Parcel): AirAward =
            AirAward(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<AirAward?> = arrayOfNulls(size)
    }
}
