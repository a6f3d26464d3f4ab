/*
 * Describes one map pin: its text, coordinates, counts and cost, and its game and backpack
 * identifiers. Like the hunt model, it is a Parcelable whose writeToParcel and
 * CREATOR.createFromParcel must walk the fields in the same order. Each nullable number is written
 * with a 1/0 presence flag first. Two computed properties turn the raw type strings into enums.
 * pinType maps type to PinType, and backpackType passes backpack_type to
 * NikeHuntBackpackItem.BackpackType.getBackpackTypeFromString. Neither computed property is a
 * constructor field, so neither is parceled or included in equals or copy.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class NikePin (
    val id: Int? = null,
    val title: String? = null,
    val description: String? = null,
    val type: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val thumbnail: String? = null,
    val count: Int? = null,
    val cost: Int? = null,
    val game_id: String? = null,
    val game_type: String? = null,
    val backpack_type: String? = null
): Parcelable {
    companion object CREATOR : Parcelable.Creator<NikePin> {
        override fun createFromParcel(parcel: Parcel): NikePin {
            // lat, lng, count and cost each consume a flag int before their value, matching
            // writeToParcel. The final readString fills backpack_type.
            return NikePin(
                if (parcel.readInt() != 0) parcel.readInt() else null, //id
                parcel.readString(), //title
                parcel.readString(), //description
                parcel.readString(), //type
                if (parcel.readInt() != 0) parcel.readDouble() else null, //lat
                if (parcel.readInt() != 0) parcel.readDouble() else null, //lng
                parcel.readString(), //thumbnail
                if (parcel.readInt() != 0) parcel.readInt() else null, //count
                if (parcel.readInt() != 0) parcel.readInt() else null, //cost
                parcel.readString(), //game_id
                parcel.readString(), //game_type
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<NikePin?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(type)
        // The coordinates use writeDouble behind the same flag, so a pin without a position comes
        // back with null lat and lng and not 0.0.
        if (lat != null) {
            parcel.writeInt(1)
            parcel.writeDouble(lat)
        } else {
            parcel.writeInt(0)
        }
        if (lng != null) {
            parcel.writeInt(1)
            parcel.writeDouble(lng)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(thumbnail)
        if (count != null) {
            parcel.writeInt(1)
            parcel.writeInt(count)
        } else {
            parcel.writeInt(0)
        }
        if (cost != null) {
            parcel.writeInt(1)
            parcel.writeInt(cost)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(game_id)
        parcel.writeString(game_type)
        parcel.writeString(backpack_type)
    }

    /**
     * Each entry carries the exact string expected in type. Undefined is the fallback that pinType
     * returns.
     */
    enum class PinType(val type: String) {
        Sneaker("sneaker"),
        Object("object"),
        Free("free"),
        Bubble("bubble"),
        Spades("spades"),
        Cat("cat"),
        Stain("stain"),
        Banana("banana"),
        Horseshoe("horseshoe"),
        Gold("gold"),
        Pumpkin("pumpkin"),
        Christmas("christmas"),
        Undefined("")
    }

    /**
     * Compares type against each entry's string by exact, case-sensitive equality. So "gold" gives
     * Gold, while "Gold", null, an empty string or any unknown value such as "dragon" falls
     * through to Undefined. A new PinType entry also needs its own branch here, or it will map to
     * Undefined.
     */
    val pinType: PinType get() {
        return when (this.type) {
            PinType.Sneaker.type -> PinType.Sneaker
            PinType.Object.type -> PinType.Object
            PinType.Free.type -> PinType.Free
            PinType.Bubble.type -> PinType.Bubble
            PinType.Spades.type -> PinType.Spades
            PinType.Stain.type -> PinType.Stain
            PinType.Cat.type -> PinType.Cat
            PinType.Banana.type -> PinType.Banana
            PinType.Horseshoe.type -> PinType.Horseshoe
            PinType.Gold.type -> PinType.Gold
            PinType.Pumpkin.type -> PinType.Pumpkin
            PinType.Christmas.type -> PinType.Christmas
            else -> PinType.Undefined
        }
    }

    /**
     * This is recomputed on every access and not cached. How a null or unknown backpack_type is
     * handled is decided entirely by getBackpackTypeFromString.
     */
    val backpackType: NikeHuntBackpackItem.BackpackType get() {
        return NikeHuntBackpackItem.BackpackType.getBackpackTypeFromString(backpack_type)
    }

}
