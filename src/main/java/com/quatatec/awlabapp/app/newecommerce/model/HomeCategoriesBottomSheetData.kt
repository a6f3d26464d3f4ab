/*
 * Wraps a category item list as one immutable value.
 */
package com.quatatec.awlabapp.app.newecommerce.model

data class HomeCategoriesBottomSheetData(
    val categoryItems: List<HomeCategoryItem>
)
