/*
 * One color option with its id, its color string and the number of items that have that color.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

data class FilterColorItem(
    val id: String,
    val color: String,
    val itemsWithThisColor: Int
)
