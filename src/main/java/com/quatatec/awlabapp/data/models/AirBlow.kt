/*
 * Holds a nullable score, award, bubble count, info and backpack list alongside three status
 * flags, and makes them Parcelable. Each nullable value is written as a presence int (1 or 0)
 * followed by the value, and nested models write themselves through their own writeToParcel. The
 * Parcel constructor must read in exactly the order writeToParcel writes.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class AirBlow(
    val score: Int? = null,
    val award: AirAward? = null,
    val bubbles: Int? = null,
    val hasStarted: Boolean = false,
    val hasExpired: Boolean = false,
    val info: NikeHuntInfo? = null,
    val isComplete: Boolean = false,
    val backpack: List<NikeHuntBackpackItem?>? = null
): Parcelable
{
    // Reads mirror writeToParcel field by field: score 5 arrives as 1 then 5, null as a single 0,
    // so reordering either side misaligns every later field.
    constructor(parcel: Parcel) : this(
        if(parcel.readInt() != 0) parcel.readInt() else null, // score
        if(parcel.readInt() != 0) AirAward.CREATOR.createFromParcel(parcel) else null,
        if(parcel.readInt() != 0) parcel.readInt() else null,
        (parcel.readInt() != 0),
        (parcel.readInt() != 0),
        if(parcel.readInt() != 0) NikeHuntInfo.CREATOR.createFromParcel(parcel) else null,
        (parcel.readInt() != 0),
        if(parcel.readInt() != 0) {
            // The count is read only when the list flag was nonzero, and each element carries its
            // own flag, so null entries inside the list come back as null.
            val size = parcel.readInt()
            ArrayList<NikeHuntBackpackItem?>(size).apply {
                for(i in 0 until size) {
                    add(if(parcel.readInt() != 0) NikeHuntBackpackItem.CREATOR.createFromParcel(parcel) else null)
                }
            }
        } else null
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        if( score != null ) {
            parcel.writeInt(1)
            parcel.writeInt(score)
        } else {
            parcel.writeInt(0)
        }

        if( award != null ) {
            parcel.writeInt(1)
            award.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if( bubbles != null ) {
            parcel.writeInt(1)
            parcel.writeInt(bubbles)
        } else {
            parcel.writeInt(0)
        }

        // Non-null Booleans skip the presence flag and are stored directly as 1 or 0.
        parcel.writeInt(if (hasStarted) 1 else 0)
        parcel.writeInt(if (hasExpired) 1 else 0)

        if( info != null ) {
            parcel.writeInt(1)
            info.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (isComplete) 1 else 0)

        // Layout is flag, count, then flag plus item per element; a list of one item and one null
        // writes 1, 2, 1, the item's data, then 0.
        if( backpack != null ) {
            parcel.writeInt(1)
            parcel.writeInt(backpack.size)
            for(item in backpack) {
                if( item != null ) {
                    parcel.writeInt(1)
                    item.writeToParcel(parcel, 0)
                } else {
                    parcel.writeInt(0)
                }
            }
        } else {
            parcel.writeInt(0)
        }

    }

    // Android rebuilds instances through this CREATOR, which hands the Parcel to the secondary
    // constructor.
    companion object CREATOR : Parcelable.Creator<AirBlow> {
        override fun createFromParcel(parcel: Parcel): AirBlow {
            return AirBlow(parcel)
        }

        override fun newArray(size: Int): Array<AirBlow?> {
            return arrayOfNulls(size)
        }
    }
}
