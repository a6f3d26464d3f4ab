/*
 * Holds the validation rules for one card type and serializes them to a Parcel, with writeToParcel
 * and the private constructor agreeing on field order. PaymentMethod embeds these records inline
 * in its own parcel and reads them back through CREATOR.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class PaymentMethodCard(
    val cardType: String = "",
    val name: String = "",
    val checksumVerificationEnabled: Boolean = false,
    val securityCodeLength: Int = 0,
    val numberLengths: List<String> = emptyList(),
    val numberPrefixes: List<String> = emptyList()
): Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethodCard> = object : Parcelable.Creator<PaymentMethodCard> {
            override fun createFromParcel(parcel: Parcel) = PaymentMethodCard(parcel)
            override fun newArray(size: Int): Array<PaymentMethodCard?> = arrayOfNulls(size)
        }
    }

    /**
     * The boolean comes back as true for any non-zero int, and the two string lists are rebuilt as
     * new ArrayLists.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(cardType)
            writeString(name)
            writeInt(if (checksumVerificationEnabled) 1 else 0)
            writeInt(securityCodeLength)
            // Each list is written as its length followed by its strings, which is the layout
            // createStringArrayList reads back.
            writeStringList(numberLengths)
            writeStringList(numberPrefixes)
        }
    }
}
