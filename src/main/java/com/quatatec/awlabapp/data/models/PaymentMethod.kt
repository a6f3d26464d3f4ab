/*
 * Describes one payment option and parcels it by hand: writeToParcel writes the fields in a fixed
 * order, and the private constructor reads them back in that same order. Each nullable field is
 * preceded by an int flag, 1 for present and 0 for absent. Cards are written inline through
 * PaymentMethodCard's own writeToParcel and read back through its CREATOR.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class PaymentMethod(
    val id: String,
    val name: String,
    val paymentProcessorId: String,
    val c_charge: Float?,
    val image: String,
    val cards: List<PaymentMethodCard>?
): Parcelable {
    companion object {
        const val CREDIT_CARD = "AdyenComponent"
        const val CASH_ON_DELIVERY = "CASH_ON_DELIVERY"

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethod> = object : Parcelable.Creator<PaymentMethod> {
            override fun createFromParcel(parcel: Parcel) = PaymentMethod(parcel)
            override fun newArray(size: Int): Array<PaymentMethod?> = arrayOfNulls(size)
        }
    }

    /**
     * The reads must mirror writeToParcel exactly, because swapping two reads would hand every
     * later value to the wrong field.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        parcel.readString()!!,
        if (parcel.readInt() != 0) {
            // The card count follows the presence flag, so flag 1 and size 2 are followed by two
            // card records.
            val cardsSize: Int = parcel.readInt()
            val cardsList: ArrayList<PaymentMethodCard> = ArrayList(cardsSize)
            for (i in 0 until cardsSize) {
                cardsList.add(PaymentMethodCard.CREATOR.createFromParcel(parcel))
            }
            cardsList
        } else null
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(name)
            writeString(paymentProcessorId)

            // For a null charge only the 0 flag is written, and the reader then skips readFloat.
            c_charge?.let {
                writeInt(1)
                writeFloat(it)
            } ?: writeInt(0)

            writeString(image)

            // Null cards writes only 0, while an empty list writes 1 and then 0, so the reader
            // restores an empty list rather than null.
            cards?.let {
                writeInt(1)
                writeInt(cards.size)
                for(card in it) {
                    card.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)
        }
    }
}
