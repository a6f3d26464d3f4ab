/*
 * Defines the view contract and presenter for a product filter dialog bound to one category. The
 * presenter keeps a FilterModel of the user's current choices. On attach, it loads the category's
 * filter options from the API, stores the full price bounds, colors and brands, and pushes them to
 * the view. Click and range callbacks from the view update the model and hand it back through
 * onFilterDataChanged, and resetFilters rebuilds a clear model. setUp should run before attach so
 * the request uses the category's id.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.model.FilterBrandItem
import com.quatatec.awlabapp.app.newecommerce.model.ProductDetailsBottomSheetData
import com.quatatec.awlabapp.app.newecommerce.model.ProductSize
import com.quatatec.awlabapp.data.models.EcommerceBrand
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FilterDialogContract {

    /**
     * The range pin methods take indices counted from the lowest loaded price, not prices.
     */
    interface FilterDialogView : MvpContract.MvpView {
        fun setUpRangePinsByIndices(defaultPriceMin: Int, defaultPriceMax: Int)
        fun setRangePinsByIndices(defaultPriceMin: Int, defaultPriceMax: Int)
        fun setUpCollections(collection: List<com.quatatec.awlabapp.app.newecommerce.home.category.dialog.CollectionFilterItem>)
        fun setUpType(type: List<FilterType>)
        fun setResetAlpha(alpha: Float)
        fun onFilterDataChanged(filterModel: FilterModel)
        fun setPriceMin(priceMin: String)
        fun setPriceMax(priceMax: String)
        fun selectAllCollection()
        fun setUpBrands(brands: List<FilterBrandItem>)
        fun setUpColors(colors: List<FilterColor>)
        fun unselectAllBrands()
        fun unselectAllColors()
        fun setProductSizeList(sizes: List<ProductSize>)

    }

    class FilterDialogPresenter : MvpContract.MvpPresenter<FilterDialogView>() {

        companion object {
            const val DEFAULT_PRICE_MIN = 0
            const val RESET_ALPHA_ACTIVE = 1f
            const val RESET_ALPHA_INACTIVE = 0.5f
        }

        private var category: EcommerceProductCategory? = null
        /**
         * These are the full price bounds from the last successful filter response, and pin index
         * 0 maps to priceMin. Both stay 0 until a load succeeds, while filterModel holds the range
         * the user picked.
         */
        private var priceMin: Int = 0
        private var priceMax: Int = 0
        /**
         * filterModel receives copies of these lists that hold the same item objects, so selection
         * flags set through one list are seen through the other.
         */
        private var brands: List<FilterBrandItem> = arrayListOf()
        private var colors: List<FilterColor> = arrayListOf()


        /**
         * This runs during construction, so it must stay declared after the fields it reads. At
         * that point colors and brands are still empty and both bounds are 0.
         */
        private var filterModel: FilterModel = getClearFilterModel()

        fun setUp(category: EcommerceProductCategory) {
            this.category = category
        }

        override fun onViewAttach() {
            super.onViewAttach()
            view?.setUpCollections(filterModel.collection ?: arrayListOf())
            view?.setUpType(filterModel.type ?: arrayListOf())
            // The request runs in GlobalScope on the main dispatcher, so its result can arrive
            // after the view is gone. Every view call goes through view?, which skips it in that
            // case.
            GlobalScope.launch(Dispatchers.Main) {
                val rs = Atlas.reify<AWApiClient>().getProductsFilters(category?.externalId ?: "")
                if (rs is Result.Ok) {
                    rs.value?.let { productCategory ->
                        colors = productCategory.colors.map {
                            FilterColor(
                                FilterColorItem("", it, 0), isSelected = true
                            )
                        }
                        filterModel.colors = colors.toMutableList()
                        // Missing bounds become 0, and toInt truncates fractional prices, so 49.99
                        // becomes 49.
                        priceMin = (productCategory.prices.min ?: 0.0).toInt()
                        priceMax = (productCategory.prices.max ?: 0.0).toInt()
                        filterModel.priceMin = priceMin
                        filterModel.priceMax = priceMax
                        brands = productCategory.brands.map {
                            FilterBrandItem(
                                EcommerceBrand(
                                    "",
                                    "",
                                    "",
                                    it.label ?: "",
                                    it.image ?: ""
                                )
                            )
                        }
                        filterModel.brands = brands.toMutableList()
                        // The pins span indices 0..(max - min). For loaded prices 40 to 120, the
                        // bar runs from 0 to 80, and both pins start at the ends.
                        view?.setUpRangePinsByIndices(0, priceMax - priceMin)
                        view?.setRangePinsByIndices(0, priceMax - priceMin)
                        view?.setUpBrands(filterModel.brands ?: arrayListOf())
                        view?.setUpColors(filterModel.colors ?: arrayListOf())
                        view?.setProductSizeList(productCategory.sizes.map {
                            ProductSize(ProductDetailsBottomSheetData.Size("", it), false)
                        })
                        // The model now matches the freshly loaded bounds, so the reset control
                        // starts dimmed.
                        view?.setResetAlpha(RESET_ALPHA_INACTIVE)
                    }
                } else if (rs is Result.Error) {

                }
            }
        }

        // Filter model with all colors selected and the default price range
        private fun getClearFilterModel(): FilterModel {
            // This mutates the shared color objects, so colors held by the previous model are
            // reselected as well.
            colors.forEach {
                it.isSelected = true
            }
            return FilterModel(
                priceMin = priceMin,
                priceMax = priceMax,
                sizes = arrayListOf(),
                colors = colors.toMutableList(),
                type = FilterType.getMockData(),
                collection = mutableListOf(
                    CollectionFilterHeaderItem(
                        "Adidas",
                        ""
                    ),
                    CollectionFilterValueItem(
                        "Adidas gazelle",
                        11,
                        true
                    ),
                    CollectionFilterValueItem("Adidas adilett", 22, true),
                    CollectionFilterValueItem("Adidas supercourt", 33, true),
                    CollectionFilterSeparatorItem,
                    CollectionFilterHeaderItem("Nike", ""),
                    CollectionFilterValueItem("Nike m2k", 2, true),
                    CollectionFilterValueItem("Nike shoz", 3, true),
                    CollectionFilterSeparatorItem
                ),
                brands = brands.toMutableList()
            )
        }

        fun onFilterDataChanged() {
            // The reset control is drawn at 0.5 when the model counts as clear against the loaded
            // price bounds, and at full opacity otherwise.
            if (filterModel.isClearFilter(priceMin, priceMax)) {
                view?.setResetAlpha(RESET_ALPHA_INACTIVE)
            } else {
                view?.setResetAlpha(RESET_ALPHA_ACTIVE)
            }
        }

        fun onTypeClicked(item: FilterType) {
            // Copies the clicked item's flag onto the model entry with the same type. If no type
            // matches, the model is left unchanged but the view is still notified.
            filterModel.type?.firstOrNull { it.type == item.type }?.let {
                it.isSelected = item.isSelected
            }
            view?.onFilterDataChanged(filterModel)
        }

        fun onCollectionClicked(item: CollectionFilterItem) {
            view?.onFilterDataChanged(filterModel)
        }

        fun onBrandClicked(item: FilterBrandItem) {
            // Brands are matched by name, so two brands sharing a name would always update the
            // first one.
            filterModel.brands?.firstOrNull { it.item.name == item.item.name }?.let {
                it.isSelected = item.isSelected

            }
            view?.onFilterDataChanged(filterModel)
        }

        fun onColorClicked(item: FilterColor) {
            view?.onFilterDataChanged(filterModel)
        }

        fun onRangeChangeListener(leftPinIndex: Int, rightPinIndex: Int) {
            // Both pins are offsets from the loaded minimum. With priceMin 40, pins 10 and 60 give
            // a range of 50 to 100, shown as "50€" and "100€".
            filterModel.priceMin = leftPinIndex + priceMin
            filterModel.priceMax = rightPinIndex + priceMin
            view?.setPriceMin("${filterModel.priceMin}€")
            view?.setPriceMax("${filterModel.priceMax}€")
            view?.onFilterDataChanged(filterModel)
        }

        fun onProductSizeClicked(item: ProductSize) {
            // Selecting appends the size and deselecting removes one equal entry. Nothing happens
            // when sizes is null.
            if (item.isSelected)
                filterModel.sizes?.add(item.size)
            else
                filterModel.sizes?.remove(item.size)
            view?.onFilterDataChanged(filterModel)

        }

        fun resetFilters() {
            // The widgets are reset first, using the loaded bounds. The model is rebuilt
            // afterwards, so the colors and types pushed next come from the clear model.
            view?.unselectAllBrands()
            view?.unselectAllColors()
            view?.selectAllCollection()
            view?.setUpRangePinsByIndices(0, priceMax - priceMin)
            view?.setRangePinsByIndices(0, priceMax - priceMin)
            view?.setResetAlpha(RESET_ALPHA_INACTIVE)
            filterModel = getClearFilterModel()
            view?.setUpColors(filterModel.colors ?: arrayListOf())
            view?.setUpType(filterModel.type ?: arrayListOf())
            view?.onFilterDataChanged(filterModel)
        }

    }

}
