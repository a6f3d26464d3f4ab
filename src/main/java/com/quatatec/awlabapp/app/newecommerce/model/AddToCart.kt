/*
 * Holds the product id, quantity and two size-guide strings for a cart addition.
 */
package com.quatatec.awlabapp.app.newecommerce.model

data class AddToCart(
    val productId: String,
    val quantity: Int,
    val c_sizeGuide: String,
    val c_sizeGuideTable: String
)
