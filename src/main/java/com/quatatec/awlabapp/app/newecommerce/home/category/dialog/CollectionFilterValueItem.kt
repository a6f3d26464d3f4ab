package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

/**
 * Selectable filter value row with a count, unselected by default; isSelected can be changed in
 * place.
 */
data class CollectionFilterValueItem(
    val title: String,
    val itemsCount: Int,
    var isSelected: Boolean = false
) : CollectionFilterItem()
