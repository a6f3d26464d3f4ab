/*
 * Request body naming the payment method to set on the cart.
 */
package com.quatatec.awlabapp.app.newecommerce.model

data class SetCartPaymentMethod(
    val paymentMethodId: String
)
