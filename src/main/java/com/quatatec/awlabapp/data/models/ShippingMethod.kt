/*
 * Describes one shipping option, with its price, promotions and feature switches, and flattens it
 * into an Android Parcel and back. writeToParcel and the Parcel constructor walk the fields in
 * exactly the same order, so any change to one must be mirrored in the other. The promotions list
 * is stored as a count followed by each ShippingPromotions record written inline. CREATOR is the
 * entry point the platform uses to rebuild an instance.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class ShippingMethod(
    val id: String? = "",
    val name: String? = "",
    val description: String? = "",
    val price: Double? = 0.0,
    val shippingPromotions: List<ShippingPromotions>? = emptyList(),
    val c_orderTrackingLink: String? = "",
    val c_shortDescription: String? = "",
    val c_storePickupEnabled: Boolean? = false,
    val c_timeSlotsEnabled: Boolean? = false,
    val c_useParcelShopCode: Boolean? = false
) : Parcelable {
    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readDouble() else null,
        if (parcel.readInt() != 0) {
            // The count written before the items sizes the list and says how many nested records
            // to read; a size of 2 reads two ShippingPromotions back to back.
            val size = parcel.readInt()
            ArrayList<ShippingPromotions>(size).apply {
                repeat(size) { add(ShippingPromotions.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
        if (price != null) {
            parcel.writeInt(1)
            parcel.writeDouble(price)
        } else {
            parcel.writeInt(0)
        }
        if (shippingPromotions != null) {
            parcel.writeInt(1)
            parcel.writeInt(shippingPromotions.size)
            for (promotions in shippingPromotions) {
                // Each promotion writes its three strings inline, which is exactly what
                // ShippingPromotions.CREATOR consumes on the read side.
                promotions.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(c_orderTrackingLink)
        parcel.writeString(c_shortDescription)
        if (c_storePickupEnabled != null) {
            parcel.writeInt(1)
            // A present Boolean takes two ints: the flag, then 1 for true or 0 for false; true
            // writes 1,1, false writes 1,0, and null writes only 0.
            parcel.writeInt(if (c_storePickupEnabled) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (c_timeSlotsEnabled != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (c_timeSlotsEnabled) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (c_useParcelShopCode != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (c_useParcelShopCode) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShippingMethod> {
        override fun createFromParcel(parcel: Parcel): ShippingMethod {
            return ShippingMethod(parcel)
        }

        override fun newArray(size: Int): Array<ShippingMethod?> {
            return arrayOfNulls(size)
        }
    }
}
