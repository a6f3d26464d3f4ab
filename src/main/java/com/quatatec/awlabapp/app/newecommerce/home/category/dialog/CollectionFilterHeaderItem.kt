/*
 * Header row of the collection filter list, with a title and an image URL.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

data class CollectionFilterHeaderItem(
    val title: String,
    val imageUrl: String
) : CollectionFilterItem()
