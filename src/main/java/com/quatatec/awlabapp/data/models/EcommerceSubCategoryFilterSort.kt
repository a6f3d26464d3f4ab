/*
 * Sort spec keyed by name; if no value is passed, the default 1 serializes as "name": 1.
 */
package com.quatatec.awlabapp.data.models

import com.google.gson.annotations.SerializedName

data class EcommerceSubCategoryFilterSort(
    @SerializedName("name")
    val name: Int = 1
)
