/*
 * Immutable entry holding an id, label and item count per type.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

data class FilterTypeItem(val id: String, val type: String, val itemsWithThisType: Int)
