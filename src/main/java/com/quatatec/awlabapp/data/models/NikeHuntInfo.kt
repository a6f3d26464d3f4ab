/*
 * Holds one hunt's display data, its schedule dates and its bonus quiz settings, and lets Android
 * pass it between components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and CREATOR.createFromParcel reads them back in that same order. Each nullable Int is written as
 * a presence flag followed by the value. Dates are written as Serializable objects, and the
 * Boolean is written as an int.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class NikeHuntInfo (
    val id: Int? = null,
    val title: String? = "",
    val description: String? = "",
    val expiresAt: Date? = null,
    val startAt: Date? = null,
    val image: String? = null,
    val badge: String? = null,
    val metersToBubblesMultiplier: Int? = null,
    val rules: String? = null,
    val shouldPromptBonusQuiz: Boolean = false,
    val bonusQuiz: String? = null,
    val bonusQuizExpiresAt: Date? = null,
    val bonusQuizRules: String? = null,
    val bonusQuizPoints: String? = null
): Parcelable {
    companion object CREATOR : Parcelable.Creator<NikeHuntInfo> {
        override fun createFromParcel(parcel: Parcel): NikeHuntInfo {
            // Arguments are read by position in exactly the order writeToParcel writes them. If a
            // field is added or moved on only one side, every later value is read from the wrong
            // place.
            return NikeHuntInfo(
                if (parcel.readInt() != 0) parcel.readInt() else null, // id
                parcel.readString(), // title
                parcel.readString(), // description
                parcel.readSerializable() as Date?, // expiresAt
                parcel.readSerializable() as Date?, // startAt
                parcel.readString(),// image
                parcel.readString(), // badge
                if (parcel.readInt() != 0) parcel.readInt() else null, // metersToBubblesMultiplier
                parcel.readString(), //rules
                parcel.readInt() != 0, //shouldPromptBonusQuiz
                parcel.readString(), //bonusQuiz
                parcel.readSerializable() as Date?, //bonusQuizExpiresAt
                parcel.readString(), //bonusQuizRules
                parcel.readString() //bonusQuizPoints

            )
        }

        override fun newArray(size: Int): Array<NikeHuntInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag tells the reader whether a value follows. For example, id 7 writes 1 and then
        // 7, while a null id writes only 0. createFromParcel reads the second int only when the
        // flag is nonzero.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(description)
        // A null Date passes through writeSerializable and comes back as null, so these fields
        // need no presence flag.
        parcel.writeSerializable(expiresAt)
        parcel.writeSerializable(startAt)
        parcel.writeString(image)
        parcel.writeString(badge)
        // This uses the same flag scheme as id, so a missing multiplier is restored as null and
        // not as 0.
        if (metersToBubblesMultiplier != null) {
            parcel.writeInt(1)
            parcel.writeInt(metersToBubblesMultiplier)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(rules)
        // Booleans are written as 1 (true) or 0 (false)
        parcel.writeInt(if (shouldPromptBonusQuiz) 1 else 0)

        parcel.writeString(bonusQuiz)
        parcel.writeSerializable(bonusQuizExpiresAt)
        parcel.writeString(bonusQuizRules)
        parcel.writeString(bonusQuizPoints)
    }

}
