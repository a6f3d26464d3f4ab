// Stands in for the Adyen Checkout drop-in (com.adyen.checkout.dropin), a payment service: a plain stand-in that takes no card and never authorises a payment.
package com.adyen.checkout.dropin

import com.adyen.checkout.base.model.PaymentMethodsApiResponse

object DropIn {

    /** The result codes a drop-in payment ends with. */
    const val AUTHORISED = "Authorised"
    const val REFUSED = "Refused"

    /** Pays [amount] euro for the basket [reference] with one of [paymentMethods]: always refused. */
    @Suppress("UNUSED_PARAMETER")
    fun startPayment(paymentMethods: PaymentMethodsApiResponse, amount: Float, reference: String): String = REFUSED
}
