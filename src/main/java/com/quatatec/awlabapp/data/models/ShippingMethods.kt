/*
 * Wraps the shipping methods that apply plus the id of the default one, and makes the whole tree
 * parcelable. After the list flag come a count and each ShippingMethod in its own parcel layout,
 * then the default id string, and the constructor reads them back in that order.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class ShippingMethods(
    val applicableShippingMethods: List<ShippingMethod>? = ArrayList(),
    val defaultShippingMethodId: String? = ""
) : Parcelable {
    // The list is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            // An empty list writes flag 1 and size 0, so it comes back as an empty list rather
            // than null.
            val size = parcel.readInt()
            ArrayList<ShippingMethod>(size).apply {
                repeat(size) { add(ShippingMethod.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (applicableShippingMethods != null) {
            parcel.writeInt(1)
            parcel.writeInt(applicableShippingMethods.size)
            for (method in applicableShippingMethods) {
                method.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(defaultShippingMethodId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShippingMethods> {
        override fun createFromParcel(parcel: Parcel): ShippingMethods {
            return ShippingMethods(parcel)
        }

        override fun newArray(size: Int): Array<ShippingMethods?> {
            return arrayOfNulls(size)
        }
    }
}
