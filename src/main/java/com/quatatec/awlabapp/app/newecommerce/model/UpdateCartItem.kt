/*
 * Request body that sets the quantity of one cart item by its id.
 */
package com.quatatec.awlabapp.app.newecommerce.model

data class UpdateCartItem(
    val itemId: String,
    val quantity: Int
)
