/*
 * Pairs a payment method with a mutable selection flag.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.model

import com.quatatec.awlabapp.data.models.PaymentMethod

data class PaymentMethodItem(
    var paymentMethod: PaymentMethod,
    var isSelected: Boolean = false
)
