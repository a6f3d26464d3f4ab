/*
 * Three availability states for an order item, from unavailable to available.
 */
package com.quatatec.awlabapp.app.newecommerce.model

enum class OrderItemState {
    NOT_AVAILABLE,
    VARIANT_NOT_AVAILABLE,
    AVAILABLE
}
