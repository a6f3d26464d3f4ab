/*
 * Builds the where clause of a product query under the SerializedName keys; with Gson's default
 * settings, null filters are left out of the JSON.
 */
package com.quatatec.awlabapp.data.models

import com.google.gson.annotations.SerializedName

data class ProductFiltersWhere(
        @SerializedName("popular")
        val popular: Boolean?,
        @SerializedName("issale")
        val issale: Boolean?,
        @SerializedName("new")
        val neww: Boolean?,
        @SerializedName("externalId")
        val externalId: String?=null,
        @SerializedName("category.externalId")
        val catExternalId: String?=null
)
