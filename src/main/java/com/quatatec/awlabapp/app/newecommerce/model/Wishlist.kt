/*
 * Wishlist response that holds its items, each carrying the full product alongside list metadata.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import com.quatatec.awlabapp.data.models.EcommerceProduct

data class Wishlist(
    val customerProductListItems: List<WishlistItem>
) {
    /**
     * The type field is the only nullable field in an item.
     */
    data class WishlistItem(
        val id: String,
        val priority: Int,
        val productId: String,
        val public: Boolean,
        val quantity: Int,
        val type: String?,
        val productBase: EcommerceProduct
    )
}
