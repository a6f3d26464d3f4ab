/*
 * Wraps a brand item list; the empty companion lets extension members attach.
 */
package com.quatatec.awlabapp.app.newecommerce.model

data class HomeBrandsBottomSheetData(
    val brandItems: List<HomeBrandItem>
) {
    companion object
}
