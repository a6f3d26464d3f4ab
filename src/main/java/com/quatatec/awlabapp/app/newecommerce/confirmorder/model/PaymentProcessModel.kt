/*
 * Holds the checkout state: the shipping method, the shipping and billing addresses, email, phone,
 * an optional payment method and an optional cart. It offers separate checks for the email, phone,
 * addresses and shipping method. It is Parcelable, so writeToParcel and CREATOR must keep the same
 * field order, with an int marker before each nullable field saying whether it follows.
 * isBillingAddressDifferent is declared outside the constructor, so it is never parcelled and is
 * not part of equals or copy.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Patterns
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.data.models.EcommerceAddress
import com.quatatec.awlabapp.data.models.PaymentMethod
import com.quatatec.awlabapp.data.models.ShippingMethod

data class PaymentProcessModel(
    var shippingMethod: ShippingMethod = ShippingMethod(),
    var shippingAddress: EcommerceAddress = EcommerceAddress(),
    var billingAddress: EcommerceAddress = EcommerceAddress(),
    var email: String = "",
    var phone: String = "",
    var paymentMethod: PaymentMethod? = null,
    var cart: Cart? = null
    ) : Parcelable {

    /**
     * Chooses which address areAddressesValid checks, and it comes back false after parcelling.
     */
    var isBillingAddressDifferent: Boolean = false

    fun isEmailValid(): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun isPhoneValid(): Boolean {
        // The length must be greater than the minimum: with 3, "1234" passes and "123" fails. The
        // characters themselves are never checked.
        return phone.length > MINIMUM_PHONE_NUMBER_LENGTH
    }

    fun areAddressesValid(): Boolean {
        // Only the address chosen by the flag counts. With the flag false, a blank shipping
        // address1 fails even when the billing address is filled.
        if (!shippingAddress.address1.isNullOrBlank() && !isBillingAddressDifferent) return true
        if (!billingAddress.address1.isNullOrBlank() && isBillingAddressDifferent) return true
        return false
    }

    fun isShippingMethodValid(): Boolean {
        return !shippingMethod.id.isNullOrBlank()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        shippingMethod.writeToParcel(parcel, 0)
        shippingAddress.writeToParcel(parcel, 0)
        billingAddress.writeToParcel(parcel, 0)
        parcel.writeString(email)
        parcel.writeString(phone)
        if (paymentMethod != null) {
            parcel.writeInt(1)
            paymentMethod!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (cart != null) {
            parcel.writeInt(1)
            cart!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val MINIMUM_PHONE_NUMBER_LENGTH = 3
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentProcessModel> {
            override fun createFromParcel(parcel: Parcel): PaymentProcessModel {
                // Reads in the same order writeToParcel wrote, with the shipping address before
                // the billing address. A null email or phone read back becomes an empty string.
                return PaymentProcessModel(
                    ShippingMethod.CREATOR.createFromParcel(parcel),
                    EcommerceAddress.CREATOR.createFromParcel(parcel),
                    EcommerceAddress.CREATOR.createFromParcel(parcel),
                    parcel.readString()?:"",
                    parcel.readString()?:"",
                    if (parcel.readInt() != 0) PaymentMethod.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Cart.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<PaymentProcessModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
