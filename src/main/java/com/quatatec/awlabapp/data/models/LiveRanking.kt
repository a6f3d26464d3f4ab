/*
 * Pairs an action with a ranking and moves both through a Parcel. The action is written with
 * writeParcelable, and the ranking is written inline and read back through its own CREATOR.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class LiveRanking(val action: ActionToDo,
                       val standing: Ranking) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveRanking> = object : Parcelable.Creator<LiveRanking> {
            override fun createFromParcel(parcel: Parcel): LiveRanking {
                // The action must be read first, matching the write order. The non-null assertion
                // throws if readParcelable returns null.
                return LiveRanking(parcel.readParcelable<ActionToDo>(LiveRanking::class.java.classLoader)!!,
                        Ranking.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<LiveRanking?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeParcelable(action, p1)
        standing.writeToParcel(parcel, 0)
    }
}
