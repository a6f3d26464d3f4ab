/*
 * Pairs a FilterTypeItem with a selection flag and supplies a fixed sample list of seven category
 * types, each starting selected.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

data class FilterType (
    var type: FilterTypeItem,
    var isSelected: Boolean
){
    companion object{
        /**
         * Returns a new list on each call, so callers can change flags without affecting later
         * calls.
         */
        fun getMockData(): MutableList<FilterType>{
            return mutableListOf(
                FilterType(FilterTypeItem("1", "Nuovi arrivi", 11), true),
                FilterType(FilterTypeItem("2", "Court", 113), true),
                FilterType(FilterTypeItem("3", "Running", 114), true),
                FilterType(FilterTypeItem("4", "Basket", 110), true),
                FilterType(FilterTypeItem("5", "Skate", 11), true),
                FilterType(FilterTypeItem("6", "Ciabatte e infradito", 11), true),
                FilterType(FilterTypeItem("7", "Scarponcini", 14), true),
            )
        }
    }
}
