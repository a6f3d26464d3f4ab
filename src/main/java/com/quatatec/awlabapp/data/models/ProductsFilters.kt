/*
 * Pairs a product where-filter with a skip offset for queries.
 */
package com.quatatec.awlabapp.data.models

import com.google.gson.annotations.SerializedName

data class ProductsFilters(
        @SerializedName("where")
        val where: ProductFiltersWhere,
        @SerializedName("skip")
        val skip: Int
)
