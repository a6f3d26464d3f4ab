/*
 * Holds four optional text fields and lets Android pass them between components as a Parcelable,
 * writing and reading them as strings in one fixed order.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class HomeBlockCountdown(
    val title: String? = null,
    val label: String? = null,
    val date: String? = null,
    val image: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeBlockCountdown> = object : Parcelable.Creator<HomeBlockCountdown> {
            // Reads the four strings in the same order writeToParcel writes them, so swapping
            // either order would put values into the wrong fields.
            override fun createFromParcel(parcel: Parcel): HomeBlockCountdown = HomeBlockCountdown(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
            )
            override fun newArray(size: Int): Array<HomeBlockCountdown?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(label)
        parcel.writeString(date)
        parcel.writeString(image)
    }
}
