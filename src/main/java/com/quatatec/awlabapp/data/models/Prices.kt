/*
 * Carries a product's price data, which Gson reads by the SerializedName keys, and makes it
 * Parcelable by hand. writeToParcel and Creator.createFromParcel must use the same field order and
 * the same null flags. If one changes without the other, every later field is read wrong.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Prices(
        @SerializedName("price")
        val price: Double?,
        @SerializedName("full")
        val full: Double?,
        @SerializedName("discounted")
        val discounted: Boolean,
        @SerializedName("discount")
        val discount: Double,
        @SerializedName("currency")
        val currency: String
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Each nullable Double is written as a flag: 1 followed by the value, or just 0. So a null
        // price writes only 0.
        if (price != null) {
            parcel.writeInt(1)
            parcel.writeDouble(price)
        } else {
            parcel.writeInt(0)
        }
        if (full != null) {
            parcel.writeInt(1)
            parcel.writeDouble(full)
        } else {
            parcel.writeInt(0)
        }
        // Booleans travel as ints. Reading treats any non-zero value as true.
        parcel.writeInt(if (discounted) (1) else (0))
        parcel.writeDouble(discount)
        parcel.writeString(currency)

    }
    class Creator : Parcelable.Creator<Prices> {
        override fun createFromParcel(source: Parcel): Prices {
            // Reads mirror the write order: flag and price, flag and full, then discounted,
            // discount and currency.
            return Prices(
                    price = if (source.readInt() != 0) source.readDouble() else null,
                    full = if (source.readInt() != 0) source.readDouble() else null,
                    discounted = source.readInt() != 0,
                    discount = source.readDouble(),
                    currency = source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Prices?> {
            return arrayOfNulls(size)
        }

    }
    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
