/*
 * Pairs a color option with its selection state; both fields are mutable.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

data class FilterColor(
    var color: FilterColorItem,
    var isSelected: Boolean
)
