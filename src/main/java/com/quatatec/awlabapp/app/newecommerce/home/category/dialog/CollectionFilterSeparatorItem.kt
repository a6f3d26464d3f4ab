package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

/**
 * A single shared instance marks a divider row and carries no data.
 */
object CollectionFilterSeparatorItem : CollectionFilterItem()
