/*
 * Brand filter entry from JSON, where image and label are both nullable and either may be missing.
 */
package com.quatatec.awlabapp.data.models

import com.google.gson.annotations.SerializedName

data class FilterCategoryBrand(
    @SerializedName("image")
    val image: String?,
    @SerializedName("label")
    val label: String?
)
