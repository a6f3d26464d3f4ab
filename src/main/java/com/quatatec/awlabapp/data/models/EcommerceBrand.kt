package com.quatatec.awlabapp.data.models

/**
 * A brand: a category whose parent is "brands".
 */
data class EcommerceBrand(
    val _id: String?,
    val id: String?,
    val externalId: String?,
    val name: String?,
    val image: String?
)
