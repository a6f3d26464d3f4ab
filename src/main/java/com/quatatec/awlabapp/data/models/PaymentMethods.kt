/*
 * Wraps the list of payment methods on offer and parcels it as a count followed by each
 * PaymentMethod written inline. The private constructor reads the count first, then rebuilds that
 * many entries through PaymentMethod.CREATOR.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class PaymentMethods(
    val applicablePaymentMethods: List<PaymentMethod>
): Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethods> = object : Parcelable.Creator<PaymentMethods> {
            override fun createFromParcel(parcel: Parcel) = PaymentMethods(parcel)
            override fun newArray(size: Int): Array<PaymentMethods?> = arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        mutableListOf<PaymentMethod>().apply {
            // A count of zero yields an empty list, and the count must come before the entries or
            // every later read goes out of step.
            val listSize: Int = parcel.readInt()
            for(i in 0 until listSize) {
                add(PaymentMethod.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(applicablePaymentMethods.size)
            // Each method writes its own flags and cards, so the entries vary in length.
            for(method in applicablePaymentMethods) {
                method.writeToParcel(parcel, 0)
            }
        }
    }
}
