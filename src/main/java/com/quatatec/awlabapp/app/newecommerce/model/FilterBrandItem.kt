/*
 * Pairs a brand with a mutable selection flag that starts false.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import com.quatatec.awlabapp.data.models.EcommerceBrand

data class FilterBrandItem(
    val item: EcommerceBrand,
    var isSelected: Boolean = false
)
