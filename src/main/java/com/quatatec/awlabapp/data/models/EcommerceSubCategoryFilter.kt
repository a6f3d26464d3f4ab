/*
 * Combines a where condition and a sort order, which Gson writes under the keys where and sort.
 */
package com.quatatec.awlabapp.data.models

import com.google.gson.annotations.SerializedName

data class EcommerceSubCategoryFilter(
    @SerializedName("where")
    val where: EcommerceSubCategoryFilterWhere,
    @SerializedName("sort")
    val sort: EcommerceSubCategoryFilterSort
)
