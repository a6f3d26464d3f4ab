/*
 * Models a shop basket or order as a tree of immutable data classes and lets the whole tree be
 * sent through an Android Parcel. Cart.writeToParcel writes its fields in a fixed order and hands
 * each nested object to that type's writeToParcel. Each companion CREATOR reads the same fields
 * back in the same order and calls the nested CREATORs at the matching points. Nullable numbers,
 * lists and nested objects are preceded by an int flag (1 present, 0 null), and lists also carry
 * their size. Because a Parcel holds no field names, the write and read sequences of every type
 * must stay aligned field for field.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import android.os.Parcel
import android.os.Parcelable
import com.quatatec.awlabapp.data.models.EcommerceProduct
import java.util.Date

/**
 * Groups header ids, status strings, Float totals and the nested shipment, discount, item and
 * payment data of one basket or order. All fields are vals, so an updated cart is a new instance
 * built with copy or the constructor. creationDate is the only parameter with a default.
 */
data class Cart(
    /* ---------- header ---------- */
    val basketId: String?,
    val orderNo: String?,
    val orderToken: String?,
    val customerInfo: CustomerInfo,
    val customerName: String?,

    /* ---------- status ---------- */
    val status: String?,
    val confirmationStatus: String?,
    val exportStatus: String?,
    val paymentStatus: String?,

    /* ---------- totals ---------- */
    val merchandizeTotalTax: Float?,
    val productSubTotal: Float?,
    val productTotal: Float?,

    /* ---------- shipping ---------- */
    val shipments: List<Shipment>?,
    val shippingStatus: String?,
    val shippingTotal: Float?,
    val shippingTotalTax: Float?,

    /* ---------- discounts ---------- */
    val orderPriceAdjustments: List<OrderPriceAdjustments>?,
    val orderTotal: Float?,

    /* ---------- items ---------- */
    val couponItems: List<DiscountItem>?,
    val productItems: List<ProductItem>?,

    /* ---------- payment ---------- */
    val billingAddress: BillingAddress?,
    val paymentInstruments: List<PaymentInstruments>?,

    /* ---------- miscellaneous ---------- */
    val detailStatus: DetailStatus?,
    val creationDate: Date? = null
): Parcelable {
    // The accessor form the shop home calls
    @JvmName("productItemsOf") fun getProductItems() = productItems

    /**
     * Holds the shared empty cart and the Parcel creator that rebuilds a Cart from the stream
     * written by writeToParcel.
     */
    companion object {
        /**
         * Built on first access by lazy, after which every access returns the same instance. Data
         * class equality compares all fields, so a cart read back from a Parcel with the same
         * values equals EMPTY_CART.
         */
        val EMPTY_CART: Cart by lazy {
            // Arguments are positional in declaration order: three ids, a CustomerInfo with no
            // customer number or name, five status strings, then merchandizeTotalTax,
            // productSubTotal and productTotal set to 0F. After that come null shipments and
            // shippingStatus, 0F shipping totals, null adjustments and 0F orderTotal. Coupons,
            // items, billing and payments are null, and the last argument is detailStatus. Totals
            // are zero rather than null, so parceling this cart writes flag 1 followed by 0.0 for
            // each total.
            return@lazy Cart(null,null,null, CustomerInfo("","", null, null),
                null,null,
                null,null,
                null,0F,0F,
                0F, null,null,0F,
                0F,null,0F, null, null,
                null,null,DetailStatus.EMPTY_DETAIL_STATUS)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Cart> {
            // Kotlin evaluates arguments left to right, so each read takes the next value from the
            // parcel. The argument list must follow writeToParcel exactly: one missing or extra
            // read shifts every later field onto the wrong bytes.
            override fun createFromParcel(parcel: Parcel) = Cart(
                parcel.readString(),parcel.readString(),parcel.readString(),
                CustomerInfo.CREATOR.createFromParcel(parcel),parcel.readString(),
                parcel.readString(),parcel.readString(),parcel.readString(),
                parcel.readString(),if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) {
                    // The size is read only after a flag of 1. For example, two shipments arrive
                    // as 1, 2, shipment, shipment, while a null list arrives as a single 0.
                    val size = parcel.readInt()
                    // A size of 0 yields an empty ArrayList rather than null, so an empty list and
                    // a null list stay distinct after the round trip.
                    ArrayList<Shipment>(size).apply {
                        // Each Shipment consumes its own fields in full before the next one
                        // starts, so the element count must equal what the writer looped over.
                        repeat(size) { add(Shipment.CREATOR.createFromParcel(parcel)) }
                    }
                } else null, parcel.readString(),
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) {
                    // Same flag, size, elements layout, here for order price adjustments.
                    val size = parcel.readInt()
                    ArrayList<OrderPriceAdjustments>(size).apply {
                        repeat(size) { add(OrderPriceAdjustments.CREATOR.createFromParcel(parcel)) }
                    }
                } else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) {
                    // Same flag, size, elements layout, here for coupon items.
                    val size = parcel.readInt()
                    ArrayList<DiscountItem>(size).apply {
                        repeat(size) { add(DiscountItem.CREATOR.createFromParcel(parcel)) }
                    }
                } else null,
                if (parcel.readInt() != 0) {
                    // Same flag, size, elements layout, here for product items.
                    val size = parcel.readInt()
                    ArrayList<ProductItem>(size).apply {
                        repeat(size) { add(ProductItem.CREATOR.createFromParcel(parcel)) }
                    }
                } else null,
                if (parcel.readInt() != 0)
                    BillingAddress.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) {
                    // Same flag, size, elements layout, here for payment instruments.
                    val size = parcel.readInt()
                    ArrayList<PaymentInstruments>(size).apply {
                        repeat(size) { add(PaymentInstruments.CREATOR.createFromParcel(parcel)) }
                    }
                } else null,
                if (parcel.readInt() != 0)
                    DetailStatus.CREATOR.createFromParcel(parcel) else null,
                parcel.readSerializable() as Date?
            )
            // Returns a null-filled array of the requested length, as Parcelable.Creator requires
            // for typed array support.
            override fun newArray(size: Int): Array<Cart?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * 0 declares that no special objects such as file descriptors are embedded.
     */
    override fun describeContents(): Int = 0
    /**
     * Writes scalars directly and nested objects in place, using the presence-flag and list-size
     * layouts that CREATOR mirrors. Any new field must be added at the same position in both
     * methods.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(basketId)
        dest.writeString(orderNo)
        dest.writeString(orderToken)
        // customerInfo is non-null, so it is written inline with no flag, and the reader calls
        // CustomerInfo.CREATOR directly at this position.
        customerInfo.writeToParcel(dest,0)
        dest.writeString(customerName)
        dest.writeString(status)
        dest.writeString(confirmationStatus)
        dest.writeString(exportStatus)
        dest.writeString(paymentStatus)
        // For example, merchandizeTotalTax of 3.5 writes int 1 then float 3.5, while null writes
        // only int 0. The reader tests the flag before calling readFloat, so it never reads a
        // float that was not written.
        if (merchandizeTotalTax != null) {
            dest.writeInt(1)
            dest.writeFloat(merchandizeTotalTax)
        } else {
            dest.writeInt(0)
        }
        if (productSubTotal != null) {
            dest.writeInt(1)
            dest.writeFloat(productSubTotal)
        } else {
            dest.writeInt(0)
        }
        if (productTotal != null) {
            dest.writeInt(1)
            dest.writeFloat(productTotal)
        } else {
            dest.writeInt(0)
        }
        // Writes the flag, then the element count, then each shipment in list order; an empty list
        // writes 1 and 0 with no elements.
        if (shipments != null) {
            dest.writeInt(1)
            dest.writeInt(shipments.size)
            for (shipment in shipments) shipment.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // Strings go through writeString, which can store null itself, so shippingStatus needs no
        // flag of its own.
        dest.writeString(shippingStatus)
        if (shippingTotal != null) {
            dest.writeInt(1)
            dest.writeFloat(shippingTotal)
        } else {
            dest.writeInt(0)
        }
        if (shippingTotalTax != null) {
            dest.writeInt(1)
            dest.writeFloat(shippingTotalTax)
        } else {
            dest.writeInt(0)
        }
        // Adjustments use the same flag, count, elements layout that CREATOR reads at the matching
        // position.
        if (orderPriceAdjustments != null) {
            dest.writeInt(1)
            dest.writeInt(orderPriceAdjustments.size)
            for (adjustments in orderPriceAdjustments) adjustments.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (orderTotal != null) {
            dest.writeInt(1)
            dest.writeFloat(orderTotal)
        } else {
            dest.writeInt(0)
        }
        if (couponItems != null) {
            dest.writeInt(1)
            dest.writeInt(couponItems.size)
            for (item in couponItems) item.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (productItems != null) {
            dest.writeInt(1)
            dest.writeInt(productItems.size)
            for (item in productItems) item.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // A present billing address writes flag 1 followed by its nine strings; a null one writes
        // only 0.
        if (billingAddress != null) {
            dest.writeInt(1)
            billingAddress.writeToParcel(dest,0)
        } else {
            dest.writeInt(0)
        }
        if (paymentInstruments != null) {
            dest.writeInt(1)
            dest.writeInt(paymentInstruments.size)
            for (instruments in paymentInstruments) instruments.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // detailStatus is optional here, even though EMPTY_CART always supplies one.
        if (detailStatus != null) {
            dest.writeInt(1)
            detailStatus.writeToParcel(dest,0)
        } else {
            dest.writeInt(0)
        }
        // writeSerializable can encode null, and the reader casts the result to Date?, so a
        // missing creationDate comes back as null.
        dest.writeSerializable(creationDate)
    }

    /**
     * One shipment of the cart, with optional tax and total figures plus an optional address and
     * method. shipmentId, shipmentTotal, shippingStatus and gift are non-null and are written
     * without flags.
     */
    data class Shipment(
        val adjustedMerchandizeTotalTax: Float?,
        val adjustedShippingTotalTax: Float?,
        val gift: Boolean,
        val merchandizeTotalTax: Float?,
        val productSubTotal: Float?,
        val productTotal: Float?,
        val shipmentId: String,
        val shipmentTotal: Float,
        val shippingStatus: String,
        val shippingTotal: Float?,
        val shippingTotalTax: Float?,
        val taxTotal: Float?,
        val shippingAddress: ShippingAddress?,
        val shippingMethod: ShippingMethod?
    ): Parcelable {
        override fun describeContents(): Int = 0
        /**
         * Uses the same presence-flag convention as Cart. The exact order of nullable and non-null
         * fields here fixes the order that CREATOR must read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (adjustedMerchandizeTotalTax != null) {
                dest.writeInt(1)
                dest.writeFloat(adjustedMerchandizeTotalTax)
            } else {
                dest.writeInt(0)
            }
            if (adjustedShippingTotalTax != null) {
                dest.writeInt(1)
                dest.writeFloat(adjustedShippingTotalTax)
            } else {
                dest.writeInt(0)
            }
            // The Boolean is stored as int 1 or 0 and read back as readInt() != 0.
            dest.writeInt(if (gift) {1} else {0})
            if (merchandizeTotalTax != null) {
                dest.writeInt(1)
                dest.writeFloat(merchandizeTotalTax)
            } else {
                dest.writeInt(0)
            }
            if (productSubTotal != null) {
                dest.writeInt(1)
                dest.writeFloat(productSubTotal)
            } else {
                dest.writeInt(0)
            }
            if (productTotal != null) {
                dest.writeInt(1)
                dest.writeFloat(productTotal)
            } else {
                dest.writeInt(0)
            }
            // These three are non-null, so they are written bare, without flags, and read bare in
            // the same position.
            dest.writeString(shipmentId)
            dest.writeFloat(shipmentTotal)
            dest.writeString(shippingStatus)
            if (shippingTotal != null) {
                dest.writeInt(1)
                dest.writeFloat(shippingTotal)
            } else {
                dest.writeInt(0)
            }
            if (shippingTotalTax != null) {
                dest.writeInt(1)
                dest.writeFloat(shippingTotalTax)
            } else {
                dest.writeInt(0)
            }
            if (taxTotal != null) {
                dest.writeInt(1)
                dest.writeFloat(taxTotal)
            } else {
                dest.writeInt(0)
            }
            if (shippingAddress != null) {
                dest.writeInt(1)
                shippingAddress.writeToParcel(dest,0)
            } else {
                dest.writeInt(0)
            }
            if (shippingMethod != null) {
                dest.writeInt(1)
                shippingMethod.writeToParcel(dest,0)
            } else {
                dest.writeInt(0)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Shipment> {
                // Reads the three flagged taxes, the gift int, three more flagged totals and the
                // three bare fields. It then reads three flagged totals and the two flagged nested
                // objects, mirroring writeToParcel.
                override fun createFromParcel(parcel: Parcel) = Shipment(
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    parcel.readString(), parcel.readFloat(), parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    if (parcel.readInt() != 0) ShippingAddress.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) ShippingMethod.CREATOR.createFromParcel(parcel) else null
                )
                override fun newArray(size: Int): Array<Shipment?> {
                    return arrayOfNulls(size)
                }
            }
        }
        /**
         * Address of a shipment. c_isStore and c_isValidated defaults apply only to direct
         * construction, because the parcel always carries both flags.
         */
        data class ShippingAddress(
            val address1: String?,
            val city: String?,
            val countryCode: String?,
            val firstName: String?,
            val fullName: String?,
            val lastName: String?,
            val phone: String?,
            val postalCode: String?,
            val stateCode: String?,
            val c_isStore: Boolean = false,
            val c_isValidated: Boolean = true
        ):Parcelable {

            /**
             * Method for convenience as string for shipping address
             * @return a string with format: "address1, city" followed by "stateCode, postalCode" on a new line
             */
            fun toAddressText(): String {
                // With address1 A, city B, stateCode C and postalCode D, this yields "A, B" then
                // "C, D" on the next line.
                return "$address1, $city\n$stateCode, $postalCode"
            }

            /**
             * Method for convenience as string for shipping address
             * @return a string with format: "address1, city, stateCode, postalCode" followed by
             * the country and the phone number on a new line
             */
            fun toOrderAddressText(): String {
                // The country text is always the literal Italia whatever countryCode holds, and
                // phone is inserted without a fallback.
                return "$address1, $city, $stateCode, $postalCode\nItalia, Tel: $phone"
            }

            override fun describeContents(): Int = 0

            /**
             * Nine strings followed by the two Booleans as ints, in the same order that CREATOR
             * reads.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(address1)
                dest.writeString(city)
                dest.writeString(countryCode)
                dest.writeString(firstName)
                dest.writeString(fullName)
                dest.writeString(lastName)
                dest.writeString(phone)
                dest.writeString(postalCode)
                dest.writeString(stateCode)
                dest.writeInt(if (c_isStore) {1} else {0})
                dest.writeInt(if (c_isValidated) {1} else {0})
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<ShippingAddress> {
                    // Reads nine strings and then two flags; the defaults in the constructor are
                    // never used on this path.
                    override fun createFromParcel(source: Parcel) = ShippingAddress(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt() != 0,
                        source.readInt() != 0
                    )
                    override fun newArray(size: Int): Array<ShippingAddress?> = arrayOfNulls(size)
                }
            }
        }
        /**
         * Shipping option attached to a shipment. Price is a bare Float and the three feature
         * switches are Booleans.
         */
        data class ShippingMethod(
            val description: String,
            val id: String,
            val name: String,
            val price: Float,
            val c_shortDescription: String,
            val c_storePickupEnabled: Boolean = false,
            val c_timeSlotsEnabled: Boolean = false,
            val c_useParcelShopCode: Boolean = false
        ): Parcelable {
            override fun describeContents() = 0

            /**
             * Strings and price first, then the three Booleans as 1 or 0 ints, matching the
             * reader's order.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(description)
                dest.writeString(id)
                dest.writeString(name)
                dest.writeFloat(price)
                dest.writeString(c_shortDescription)
                dest.writeInt(if (c_storePickupEnabled) {1} else {0})
                dest.writeInt(if (c_timeSlotsEnabled) {1} else {0})
                dest.writeInt(if (c_useParcelShopCode) {1} else {0})
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<ShippingMethod> {
                    // Mirrors writeToParcel: three strings, the price, the short description, then
                    // three flag ints compared with 0.
                    override fun createFromParcel(source: Parcel) = ShippingMethod(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readFloat(),
                        source.readString(),
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readInt() != 0
                    )
                    override fun newArray(size: Int): Array<ShippingMethod?> = arrayOfNulls(size)
                }
            }
        }
    }
    /**
     * One payment on the cart: amount, instrument and method ids, and an optional card.
     */
    data class PaymentInstruments(
        val amount: Float,
        val paymentInstrumentId: String,
        val paymentMethodId: String,
        val paymentCard: PaymentCard?
    ): Parcelable {
        /**
         * The card is optional, so it is preceded by a 1 or 0 flag after the three bare fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeFloat(amount)
            dest.writeString(paymentInstrumentId)
            dest.writeString(paymentMethodId)
            if (paymentCard != null) {
                dest.writeInt(1)
                paymentCard.writeToParcel(dest,0)
            } else {
                dest.writeInt(0)
            }
        }

        override fun describeContents(): Int = 0
        /**
         * Card details of a payment instrument. The expiry month and year are plain ints, and the
         * expired state is a Boolean.
         */
        data class PaymentCard(
            val cardType: String,
            val creditCardExpired: Boolean,
            val expirationMonth: Int,
            val expirationYear: Int,
            val holder: String,
            val maskedNumber: String,
            val numberLastDigits: String
        ):Parcelable {
            override fun describeContents(): Int = 0
            /**
             * The Boolean is written as an int between cardType and the expiry fields, and CREATOR
             * reads it at that same slot.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(cardType)
                dest.writeInt(if (creditCardExpired){1}else{0})
                dest.writeInt(expirationMonth)
                dest.writeInt(expirationYear)
                dest.writeString(holder)
                dest.writeString(maskedNumber)
                dest.writeString(numberLastDigits)
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<PaymentCard> {
                    // Reads one string, the expired flag, month, year, then three strings, in
                    // write order.
                    override fun createFromParcel(parcel: Parcel) = PaymentCard(
                        parcel.readString(),parcel.readInt() != 0,parcel.readInt(),
                        parcel.readInt(),parcel.readString(),parcel.readString(),
                        parcel.readString()
                    )
                    override fun newArray(size: Int): Array<PaymentCard?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PaymentInstruments> {
                // Reads the amount and two ids, then builds the card only when the flag is
                // nonzero.
                override fun createFromParcel(parcel: Parcel) = PaymentInstruments(
                    parcel.readFloat(),parcel.readString(),parcel.readString(),
                    if (parcel.readInt() != 0)
                        PaymentCard.CREATOR.createFromParcel(parcel) else null
                )
                override fun newArray(size: Int): Array<PaymentInstruments?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
    /**
     * One product line of the cart, with quantity, prices, tax figures, size guide data and an
     * optional productBase.
     */
    data class ProductItem(
        val itemId: String,
        val itemText: String,
        val productId: String,
        val productName: String?,
        val quantity: Int,
        val basePrice: Float,
        val adjustedTax: Float,
        val gift: Boolean,
        val priceAfterItemDiscount: Float,
        val priceAfterOrderDiscount: Float,
        val tax: Float,
        val taxBasis: Float,
        val taxClassId: String?,
        val taxRate: Float,
        val c_sizeGuide: String,
        val c_sizeGuideTable: String,
        val productBase: EcommerceProduct?
    ): Parcelable {
        /**
         * Sixteen fields are written bare, with gift as an int. Only productBase is flagged,
         * because it is the single nullable nested object.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(itemId)
            dest.writeString(itemText)
            dest.writeString(productId)
            dest.writeString(productName)
            dest.writeInt(quantity)
            dest.writeFloat(basePrice)
            dest.writeFloat(adjustedTax)
            dest.writeInt(if (gift){1}else{0})
            dest.writeFloat(priceAfterItemDiscount)
            dest.writeFloat(priceAfterOrderDiscount)
            dest.writeFloat(tax)
            dest.writeFloat(taxBasis)
            dest.writeString(taxClassId)
            dest.writeFloat(taxRate)
            dest.writeString(c_sizeGuide)
            dest.writeString(c_sizeGuideTable)
            // The nested product writes itself; the reader calls EcommerceProduct.CREATOR at this
            // point, so both sides depend on that type keeping its own layout.
            if (productBase != null) {
                dest.writeInt(1)
                productBase.writeToParcel(dest,0)
            } else {
                dest.writeInt(0)
            }
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ProductItem> {
                // The reads follow write order: three ids and the name, quantity, basePrice,
                // adjustedTax and the gift flag. Then come four Float price and tax fields,
                // taxClassId, taxRate, the two size guide strings and the flagged productBase.
                override fun createFromParcel(parcel: Parcel) = ProductItem(
                    parcel.readString(),parcel.readString(),parcel.readString(),
                    parcel.readString(),parcel.readInt(),parcel.readFloat(),
                    parcel.readFloat(),parcel.readInt() != 0,parcel.readFloat(),
                    parcel.readFloat(),parcel.readFloat(),parcel.readFloat(),
                    parcel.readString(),parcel.readFloat(),parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        EcommerceProduct.CREATOR.createFromParcel(parcel)
                    } else {null}
                )
                override fun newArray(size: Int): Array<ProductItem?> = arrayOfNulls(size)
            }
        }
    }
    /**
     * Customer identity carried inline in Cart; customerNo and customerName may be null.
     */
    data class CustomerInfo(
        val customerId: String,
        val email: String,
        val customerNo: String? = null,
        val customerName: String? = null
    ): Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Four strings, with no flags needed because writeString records null itself.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(customerId)
            dest.writeString(email)
            dest.writeString(customerNo)
            dest.writeString(customerName)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CustomerInfo> {
                // Reads the four strings in write order; a null customerNo or customerName comes
                // back as null.
                override fun createFromParcel(source: Parcel) = CustomerInfo(
                    source.readString(),source.readString(),
                        source.readString() ,source.readString())
                override fun newArray(size: Int): Array<CustomerInfo?> = arrayOfNulls(size)
            }
        }
    }
    /**
     * Billing address of the cart; every field may be null.
     */
    data class BillingAddress(
        val address1: String?,
        val city: String?,
        val countryCode: String?,
        val firstName: String?,
        val fullName: String?,
        val lastName: String?,
        val phone: String?,
        val postalCode: String?,
        val stateCode: String?
    ): Parcelable {
        /**
         * Method for convenience as string for billing address
         * @return a string with format: "address1, city, stateCode, postalCode" followed by
         * the country and the phone number (empty when missing) on a new line
         */
        fun toOrderAddressText(): String {
            // Same layout as the shipping order text, except that a null phone is replaced with an
            // empty string, so the line ends with "Tel: ".
            return "$address1, $city, $stateCode, $postalCode\nItalia, Tel: ${phone ?: ""}"
        }

        override fun describeContents(): Int = 0

        /**
         * Nine strings in declaration order, the order that CREATOR reads back.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(address1)
            dest.writeString(city)
            dest.writeString(countryCode)
            dest.writeString(firstName)
            dest.writeString(fullName)
            dest.writeString(lastName)
            dest.writeString(phone)
            dest.writeString(postalCode)
            dest.writeString(stateCode)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BillingAddress> {
                // Reads nine strings in the same order they were written.
                override fun createFromParcel(source: Parcel): BillingAddress = BillingAddress(
                    source.readString(),source.readString(),source.readString(),
                    source.readString(),source.readString(),source.readString(),
                    source.readString(),source.readString(),source.readString()
                )
                override fun newArray(size: Int): Array<BillingAddress?> = arrayOfNulls(size)
            }
        }

    }
    /**
     * One discount on the order, holding its applied amount and the coupon code that triggered it.
     */
    data class OrderPriceAdjustments(
        val appliedDiscount: AppliedDiscount,
        val couponCode: String
    ): Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // appliedDiscount is non-null, so it is written inline without a flag before
            // couponCode, and the reader follows the same order.
            appliedDiscount.writeToParcel(dest,0)
            dest.writeString(couponCode)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<OrderPriceAdjustments> {
                // Rebuilds the discount first, which consumes its one double, and then reads
                // couponCode.
                override fun createFromParcel(parcel: Parcel): OrderPriceAdjustments = OrderPriceAdjustments(
                    AppliedDiscount.CREATOR.createFromParcel(parcel),
                    parcel.readString()
                )
                override fun newArray(size: Int): Array<OrderPriceAdjustments?> = arrayOfNulls(size)
            }
        }
    }
    /**
     * Discount amount stored as a Double, unlike the Float totals elsewhere in the cart.
     */
    data class AppliedDiscount(val amount: Double) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Writes exactly one double, and AppliedDiscount.CREATOR reads exactly one double back.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeDouble(amount)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AppliedDiscount> {
                override fun createFromParcel(parcel: Parcel): AppliedDiscount = AppliedDiscount(
                    parcel.readDouble()
                )
                override fun newArray(size: Int): Array<AppliedDiscount?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
