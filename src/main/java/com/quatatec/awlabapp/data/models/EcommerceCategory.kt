package com.quatatec.awlabapp.data.models

/**
 * A shop category (the subcategories of a gender or of another category).
 */
data class EcommerceCategory(
    val _id: String,
    val id: String?,
    val externalId: String,
    val name: String?,
    val thumbnail: String?,
    val createdAt: String,
    val updatedAt: String,
    val parentExternalId: String?,
    val description: String? = null
)
