/*
 * Pairs an ecommerce address with a mutable selection flag and takes its text from the address.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.model

import com.quatatec.awlabapp.data.models.EcommerceAddress

data class AddressItem(
    val address: EcommerceAddress,
    var isSelected: Boolean = false
) {
    fun toAddressText(): String {
        return address.toAddressText()
    }
}
