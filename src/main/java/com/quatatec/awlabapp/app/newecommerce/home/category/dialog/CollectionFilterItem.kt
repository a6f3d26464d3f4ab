package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

/**
 * Sealed base for collection filter rows, which lets a when expression match the row subtypes
 * exhaustively.
 */
sealed class CollectionFilterItem
