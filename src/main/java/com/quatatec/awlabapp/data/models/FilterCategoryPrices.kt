/*
 * Price range bounds as nullable Doubles, so either bound may be null.
 */
package com.quatatec.awlabapp.data.models

import com.google.gson.annotations.SerializedName

data class FilterCategoryPrices(
    @SerializedName("min")
    val min: Double?,
    @SerializedName("max")
    val max: Double?
)
