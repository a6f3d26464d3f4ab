/*
 * Wraps the list of preference strings read from the JSON key shoppingPreferences.
 */
package com.quatatec.awlabapp.data.models

import com.google.gson.annotations.SerializedName

data class ShoppingPreferences(
    @SerializedName("shoppingPreferences") val shoppingPreferences: List<String>
)
