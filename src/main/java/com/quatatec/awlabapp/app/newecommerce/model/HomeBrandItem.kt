package com.quatatec.awlabapp.app.newecommerce.model

data class HomeBrandItem(
    val _id: String,
    val id: String,
    val externalId: String,
    val name: String,
    val imageUrl: String
) {
    /**
     * An empty companion lets extensions be called as HomeBrandItem.someExtension().
     */
    companion object

    // The accessor form the shop home calls
    @JvmName("externalIdOf") fun getExternalId() = externalId
}
