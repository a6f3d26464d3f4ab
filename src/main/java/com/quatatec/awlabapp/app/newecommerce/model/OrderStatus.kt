/*
 * Order lifecycle states; OrderItem parcels them by constant name, so renaming one breaks reading.
 */
package com.quatatec.awlabapp.app.newecommerce.model

enum class OrderStatus {
    DELIVERED,
    RETURNED,
    READY_TO_SHIP,
    ARRIVAL_EXPECTED
}
