/*
 * Describes one size of a product as read from JSON, and writes it to and reads it back from a
 * Parcel in a fixed field order. The nested size names are handed to SizeName's own parcel code.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Size(
    @SerializedName("orderable") val orderable: Boolean,
    @SerializedName("productId") val productId: String,
    @SerializedName("value") val value: String?,
    @SerializedName("names") val name: SizeName?,
    @SerializedName("code") val code: String?,
) : Parcelable {
    /**
     * The read order must match writeToParcel exactly: orderable as 0 or 1, productId, value, a
     * presence flag, then the names, then code.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() != 0) SizeName.CREATOR.createFromParcel(parcel) else null,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (orderable) 1 else 0)
        parcel.writeString(productId)
        parcel.writeString(value)
        // Presence flag followed by the nested size names
        if (name != null) {
            parcel.writeInt(1)
            name.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Size> {
        override fun createFromParcel(parcel: Parcel): Size {
            return Size(parcel)
        }

        override fun newArray(size: Int): Array<Size?> {
            return arrayOfNulls(size)
        }
    }

}
