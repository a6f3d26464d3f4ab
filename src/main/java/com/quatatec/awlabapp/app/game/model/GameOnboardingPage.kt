/*
 * Holds one onboarding page as three resource ids and a flag for the close button. It can be
 * parcelled, so it can travel in fragment arguments and navigation bundles.
 */
package com.quatatec.awlabapp.app.game.model

import android.os.Parcel
import android.os.Parcelable

data class GameOnboardingPage(
    val image: Int,
    val title: Int,
    val abstract: Int,
    val isCloseVisible: Boolean = true
) : Parcelable {

    /**
     * Fields are written in a fixed order that createFromParcel must read back in the same order;
     * reordering either side mixes up the ids.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(image)
        parcel.writeInt(title)
        parcel.writeInt(abstract)
        // The flag is stored as an int, 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (isCloseVisible) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameOnboardingPage> {
        override fun createFromParcel(parcel: Parcel): GameOnboardingPage {
            return GameOnboardingPage(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GameOnboardingPage?> {
            return arrayOfNulls(size)
        }
    }

}
