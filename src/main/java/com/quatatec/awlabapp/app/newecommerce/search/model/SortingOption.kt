/*
 * One sort choice plus a mutable flag marking it selected.
 */
package com.quatatec.awlabapp.app.newecommerce.search.model

data class SortingOption(val by: SortBy, var isSelected: Boolean = false)
