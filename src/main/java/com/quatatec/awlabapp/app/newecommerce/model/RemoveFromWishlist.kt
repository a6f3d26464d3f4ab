/*
 * Holds one item id string as a plain data value.
 */
package com.quatatec.awlabapp.app.newecommerce.model

data class RemoveFromWishlist(
    val itemId: String
)
