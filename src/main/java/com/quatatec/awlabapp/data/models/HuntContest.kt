/*
 * Carries a contest's text fields plus an optional list of steps, and flattens them into a Parcel
 * so the whole contest, nested steps included, can move between Android components. writeToParcel
 * writes seven strings, then a flag, and when the list exists its size and each step's own data.
 * createFromParcel must read everything back in exactly that order.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class HuntContest (
    val id: String? = null,
    val enddate: String? = null,
    val startdate: String? = null,
    val title: String? = null,
    val description: String? = null,
    val image: String? = null,
    val name: String? = null,
    val steps: ArrayList<HuntStep>? = null
    ) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HuntContest> = object : Parcelable.Creator<HuntContest> {
            override fun createFromParcel(parcel: Parcel): HuntContest = HuntContest(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                createArrayList(parcel)
            )
            override fun newArray(size: Int): Array<HuntContest?> = arrayOfNulls(size)
        }

        // Reads the presence flag, then the size and each step when the list was written
        private fun createArrayList(parcel: Parcel) : ArrayList<HuntStep>? {
            // A zero flag means steps was null, which keeps null distinct from an empty list: flag
            // 1 followed by size 0 gives an empty list.
            val flag = parcel.readInt()
            if (flag != 0) {
                val size = parcel.readInt()
                val list = ArrayList<HuntStep>(size)
                for (i in 0 until size)
                    // Reads each step from the parcel's current position, matching the per-step
                    // writes at the end of writeToParcel.
                    list.add(HuntStep.CREATOR.createFromParcel(parcel))
                return list
            } else {
                return null
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(enddate)
        parcel.writeString(startdate)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(image)
        parcel.writeString(name)

        if (steps != null) {
            parcel.writeInt(1)
            parcel.writeInt(steps.size)
            steps.forEach{
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

}
