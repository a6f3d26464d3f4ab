/*
 * Holds one shoe's identifier and map coordinates, with optional title and description.
 */
package com.quatatec.awlabapp.data.models

data class Shoe(
    val id: String,
    val lat: Double,
    val lng: Double,
    val title: String? = null,
    val description: String? = null,
)
