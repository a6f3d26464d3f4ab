/*
 * Holds a promotion's callout message, id and name, parceled as three nullable strings in
 * declaration order and read back in that same order.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class ShippingPromotions(
    val calloutMsg: String? = "",
    val promotionId: String? = "",
    val promotionName: String? = ""
) : Parcelable {
    /**
     * ShippingMethod also reads this layout inline when it rebuilds its promotions list, so adding
     * or reordering fields here changes that outer format too.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(calloutMsg)
        parcel.writeString(promotionId)
        parcel.writeString(promotionName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShippingPromotions> {
        override fun createFromParcel(parcel: Parcel): ShippingPromotions {
            return ShippingPromotions(parcel)
        }

        override fun newArray(size: Int): Array<ShippingPromotions?> {
            return arrayOfNulls(size)
        }
    }
}
