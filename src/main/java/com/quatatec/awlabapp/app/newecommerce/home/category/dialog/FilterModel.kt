/*
 * Holds a category filter's price range and selection lists, and tests whether it is cleared.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

import com.quatatec.awlabapp.app.newecommerce.model.FilterBrandItem
import com.quatatec.awlabapp.app.newecommerce.model.ProductDetailsBottomSheetData

data class FilterModel(
    var priceMin: Int?,
    var priceMax: Int?,
    var sizes: MutableList<ProductDetailsBottomSheetData.Size>?,
    var colors: MutableList<FilterColor>?,
    var type: MutableList<FilterType>?,
    var collection: MutableList<CollectionFilterItem>?,
    var brands: MutableList<FilterBrandItem>?
) {

    fun isClearFilter(priceMinimum: Int, priceMaximum: Int): Boolean {
        // Clear when no color is unselected, sizes are empty, no brand is selected and both prices
        // match the limits; null lists pass.
        return colors?.any { !it.isSelected } != true &&
                sizes.isNullOrEmpty() &&
                brands?.any { it.isSelected } != true &&
                priceMin == priceMinimum && priceMax == priceMaximum
    }


    companion object {
        /**
         * Null prices make isClearFilter false here.
         */
        var EMPTY_FILTER = FilterModel(null, null, null, null, null,null,null)
    }
}
