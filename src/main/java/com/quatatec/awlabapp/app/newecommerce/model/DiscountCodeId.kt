/*
 * Wraps a coupon id string, kept apart from the code text in DiscountCode.
 */
package com.quatatec.awlabapp.app.newecommerce.model

data class DiscountCodeId(
    val couponId: String
)
