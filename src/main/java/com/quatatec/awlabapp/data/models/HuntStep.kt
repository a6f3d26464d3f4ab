package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One step of a hunt contest: its progress out of maxProgress, and whether it is still locked.
 */
data class HuntStep(
    val id: Int? = null,
    val title: String? = null,
    val progress: Int = 0,
    val maxProgress: Int = 0,
    val locked: Boolean = false,
    val icon: String? = null,
    val startdate: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    // id has a 1/0 presence flag; the order must match CREATOR
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeInt(progress)
        parcel.writeInt(maxProgress)
        parcel.writeInt(if (locked) 1 else 0)
        parcel.writeString(icon)
        parcel.writeString(startdate)
    }

    companion object CREATOR : Parcelable.Creator<HuntStep> {
        override fun createFromParcel(parcel: Parcel): HuntStep = HuntStep(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<HuntStep?> = arrayOfNulls(size)
    }
}
