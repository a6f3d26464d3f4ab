/*
 * Reuses the completed-order product adapter for order details, with the separator on by default.
 */
package com.quatatec.awlabapp.app.newecommerce.orderdetails.adapter

import com.quatatec.awlabapp.app.newecommerce.confirmorder.completedorder.CompletedOrderProductAdapter

class OrderDetailsProductAdapter(
    addSeparator: Boolean = true
) : CompletedOrderProductAdapter(addSeparator)
