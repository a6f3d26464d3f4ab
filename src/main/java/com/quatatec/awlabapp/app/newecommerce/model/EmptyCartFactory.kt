/*
 * Supplies a placeholder Cart through the () -> Cart function type, usable wherever a cart
 * supplier is expected.
 */
package com.quatatec.awlabapp.app.newecommerce.model

// Lazy initializer for the empty cart
object EmptyCartFactory : () -> Cart {
    override fun invoke(): Cart {
        // Each call builds a new Cart: empty strings and lists, null everywhere else.
        return Cart(
            "",
            null,
            null,
            Cart.CustomerInfo("", ""),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            emptyList(),
            null,
            emptyList(),
            null,
            null,
            null,
            null
        )
    }
}
