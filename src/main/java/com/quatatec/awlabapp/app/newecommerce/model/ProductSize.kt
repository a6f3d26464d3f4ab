/*
 * Pairs a bottom-sheet size with a selection flag that can be changed in place. Because isSelected
 * is a var inside a data class, changing it also changes equality and hash code.
 */
package com.quatatec.awlabapp.app.newecommerce.model

data class ProductSize(
    val size: ProductDetailsBottomSheetData.Size,
    var isSelected: Boolean
) {
    companion object {
        /**
         * Returns eleven unselected sizes from 40 to 50, each built with the same number for both
         * Size arguments.
         */
        fun getMock() = listOf(
            ProductSize(size = ProductDetailsBottomSheetData.Size("40", "40"), isSelected = false),
            ProductSize(size = ProductDetailsBottomSheetData.Size("41", "41"), isSelected = false),
            ProductSize(size = ProductDetailsBottomSheetData.Size("42", "42"), isSelected = false),
            ProductSize(size = ProductDetailsBottomSheetData.Size("43", "43"), isSelected = false),
            ProductSize(size = ProductDetailsBottomSheetData.Size("44", "44"), isSelected = false),
            ProductSize(size = ProductDetailsBottomSheetData.Size("45", "45"), isSelected = false),
            ProductSize(size = ProductDetailsBottomSheetData.Size("46", "46"), isSelected = false),
            ProductSize(size = ProductDetailsBottomSheetData.Size("47", "47"), isSelected = false),
            ProductSize(size = ProductDetailsBottomSheetData.Size("48", "48"), isSelected = false),
            ProductSize(size = ProductDetailsBottomSheetData.Size("49", "49"), isSelected = false),
            ProductSize(size = ProductDetailsBottomSheetData.Size("50", "50"), isSelected = false)
        )
    }
}
