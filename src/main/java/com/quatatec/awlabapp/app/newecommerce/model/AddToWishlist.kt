/*
 * Wraps a single product id, the only data a wishlist addition carries.
 */
package com.quatatec.awlabapp.app.newecommerce.model

data class AddToWishlist(
    val productId: String
)
