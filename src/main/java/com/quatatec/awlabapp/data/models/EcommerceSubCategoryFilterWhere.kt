/*
 * Where condition that matches records by their parentExternalId string.
 */
package com.quatatec.awlabapp.data.models

import com.google.gson.annotations.SerializedName

data class EcommerceSubCategoryFilterWhere(
    @SerializedName("parentExternalId")
    val parentExternalId: String
)
