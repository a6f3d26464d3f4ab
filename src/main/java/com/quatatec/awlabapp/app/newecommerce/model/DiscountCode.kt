/*
 * Wraps one discount code as a string, with no other fields.
 */
package com.quatatec.awlabapp.app.newecommerce.model

data class DiscountCode(
    val code: String
)
