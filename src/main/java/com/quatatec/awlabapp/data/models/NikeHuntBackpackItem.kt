/*
 * Models a collectible backpack item that can be sent through a Parcel and classified by its type
 * string. writeToParcel and CREATOR.createFromParcel mirror each other field by field. The
 * backpackType property maps the raw type text to a BackpackType entry each time it is read.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class NikeHuntBackpackItem(val id: Int? = null,
                                val type : String? = null,
                                val name: String? = null,
                                val description: String? = null,
                                val thumb: String? = null,
                                val image: String? = null,
                                val isCollected: Boolean = false) : Parcelable {
    /**
     * Each entry holds the exact text expected in the type field. Kotlin's when compares strings
     * with equals, so matching is case-sensitive and "Mars" would not map to Mars.
     */
    enum class BackpackType(val backpackType: String) {
        Ferrari("ferrari"),
        Swoosh("cloudSwoosh"),
        Hyperloop("hyperloop"),
        Delorean("deLorean"),
        Cushion("airCushion2090"),
        Mars("mars"),
        Undefined("");

        companion object {
            /**
             * Checks the text against each known entry's value in turn. Null, or any text that
             * matches none of them, yields Undefined instead of throwing.
             */
            fun getBackpackTypeFromString(backpackType: String?): BackpackType = when(backpackType) {
                Ferrari.backpackType -> Ferrari
                Swoosh.backpackType  -> Swoosh
                Hyperloop.backpackType -> Hyperloop
                Delorean.backpackType -> Delorean
                Cushion.backpackType -> Cushion
                Mars.backpackType -> Mars
                else -> Undefined
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NikeHuntBackpackItem> = object : Parcelable.Creator<NikeHuntBackpackItem> {
            override fun createFromParcel(parcel: Parcel): NikeHuntBackpackItem {
                return NikeHuntBackpackItem(
                        if (parcel.readInt() != 0) {
                            parcel.readInt()
                        } else null,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<NikeHuntBackpackItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        // The id is preceded by a presence flag (1 = present, 0 = null)
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else parcel.writeInt(0)
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(thumb)
        parcel.writeString(image)
        // The flag is stored as an int: true is written as 1, and on reading any non-zero value
        // becomes true.
        parcel.writeInt(if (isCollected) 1 else 0)
    }

    /**
     * This is computed on every access rather than stored, so it follows the current type value
     * and is never written to the Parcel.
     */
    val backpackType: BackpackType get() {
        return BackpackType.getBackpackTypeFromString(type)
    }
}
