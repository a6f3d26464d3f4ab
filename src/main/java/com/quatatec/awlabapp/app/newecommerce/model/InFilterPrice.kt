/*
 * Gson always writes both bounds, under the JSON keys $lte and $gte.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import com.google.gson.annotations.SerializedName

class InFilterPrice(
    @SerializedName("\$lte")
    val lte: Double,
    @SerializedName("\$gte")
    val gte: Double
)
