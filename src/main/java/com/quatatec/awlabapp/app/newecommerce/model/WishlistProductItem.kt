/*
 * Slimmer wishlist entry that keeps only the id, product id, quantity and product.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import com.quatatec.awlabapp.data.models.EcommerceProduct

class WishlistProductItem(
    val id: String,
    val productId: String,
    val quantity: Int,
    val productBase: EcommerceProduct
) {
    companion object {
        /**
         * Copies four fields from a WishlistItem and drops priority, public and type.
         */
        fun from(product: Wishlist.WishlistItem) = WishlistProductItem(
            id = product.id,
            productId = product.productId,
            quantity = product.quantity,
            productBase = product.productBase
        )
    }
}
