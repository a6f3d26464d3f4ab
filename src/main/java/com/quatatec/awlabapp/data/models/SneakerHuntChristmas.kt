/*
 * Holds the progress state of a hunt and writes it to a Parcel field by field. Each nullable field
 * is written as a 0 or 1 presence flag followed by its value, and nested parcelables use their own
 * writeToParcel. The Parcel constructor reads everything back in the same order, so the two must
 * change together.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class SneakerHuntChristmas(
    val score: Int? = null,
    val award: AirAward? = null,
    val bubbles: Int? = null,
    val hasStarted: Boolean = false,
    val hasExpired: Boolean = false,
    val info: NikeHuntInfo? = null,
    @get:JvmName("isCompleteFlag") val isComplete: Boolean = false,
    val current: Int = 0,
    val max: Int = 0,
): Parcelable {
    /**
     * Each nullable field costs one extra int. For example, a score of 7 is written as 1 then 7,
     * while a null score is a single 0. The constructor checks that flag before reading the value.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) AirAward.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) NikeHuntInfo.CREATOR.createFromParcel(parcel) else null,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        score?.let { score ->
            parcel.writeInt(1)
            parcel.writeInt(score)
        } ?: run {
            parcel.writeInt(0)
        }

        award?.let { award ->
            parcel.writeInt(1)
            award.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }

        bubbles?.let { bubbles ->
            parcel.writeInt(1)
            parcel.writeInt(bubbles)
        } ?: run {
            parcel.writeInt(0)
        }

        // The two booleans have no presence flag and are stored as a plain 1 or 0.
        parcel.writeInt(if (hasStarted) 1 else 0)
        parcel.writeInt(if (hasExpired) 1 else 0)

        info?.let { info ->
            parcel.writeInt(1)
            info.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }

        // The completion flag, current and max are always written without a flag, so the reader
        // takes them directly.
        parcel.writeInt(if (isComplete) 1 else 0)
        parcel.writeInt(current)
        parcel.writeInt(max)
    }

    override fun describeContents(): Int {
        return 0
    }

    // The call form Discovery uses.
    fun isComplete(): Boolean = isComplete

    companion object CREATOR : Parcelable.Creator<SneakerHuntChristmas> {
        override fun createFromParcel(parcel: Parcel): SneakerHuntChristmas {
            return SneakerHuntChristmas(parcel)
        }

        override fun newArray(size: Int): Array<SneakerHuntChristmas?> {
            return arrayOfNulls(size)
        }
    }

}
