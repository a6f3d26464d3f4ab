/*
 * Groups one category's filter options: a price model, size and colour strings, and brand entries.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import com.quatatec.awlabapp.data.models.FilterCategoryBrand
import com.quatatec.awlabapp.data.models.FilterCategoryPrices

data class FilterCategoryProducts(
    val prices: FilterCategoryPrices,
    val sizes: List<String>,
    val colors: List<String>,
    val brands: List<FilterCategoryBrand>
)
