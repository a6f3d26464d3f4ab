/*
 * Drives a category product listing. It loads the first page of products and the sub-category
 * tabs, pages in more products, and re-queries when a tab, sort or filter changes. It also maps
 * product clicks back to ids. Every product query goes through the private getProducts(skip,
 * callback), which reads the current category, sort and filter model when its coroutine runs. A
 * generation counter, raised on each first-page request, drops replies from superseded requests. A
 * category must be set through setUpSubCategories first: while category is null, getProducts sends
 * nothing.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.FilterModel
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.app.newecommerce.search.model.SortBy
import com.quatatec.awlabapp.app.newecommerce.search.model.SortingOption
import com.quatatec.awlabapp.data.models.EcommerceCategory
import com.quatatec.awlabapp.data.models.EcommerceProduct
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object EcommerceCategoryContract {

    interface EcommerceCategoryView : MvpContract.MvpView {

        fun updateAdapter(list: List<ProductItem>)

        fun setUpProducts(products: List<ProductItem>)

        fun setUpSubCategories(list: List<String>)

        fun setUpSortingOptions(options: List<SortingOption>)

        fun showFilterDialog()

        fun goToProductDetails(productId: String)

    }

    class EcommerceCategoryPresenter : MvpContract.MvpPresenter<EcommerceCategoryView>() {

        private var category: EcommerceProductCategory? = null

        var isLoading = false

        /**
         * Each request captures this value and delivers its result only if it still matches. For
         * example, a sort clicked while page two is loading raises it from 3 to 4, so the page-two
         * reply tagged 3 is discarded.
         */
        private var pageGeneration = 0

        /**
         * Tab model: index 0 is a synthetic entry built from the parent category, followed by the
         * API's sub-categories, so onTabSelected can index tabs directly.
         */
        private var subcateggories: MutableList<EcommerceCategory> = mutableListOf()

        /**
         * Products behind the current list, used to turn a clicked ProductItem into its
         * externalId. First pages replace it; later pages append to it.
         */
        private var filteredProducts: MutableList<EcommerceProduct> = mutableListOf()

        private var currentSort = SortBy.SEQ
        private var currentFilterModel: FilterModel = FilterModel.EMPTY_FILTER

        /**
         * The first SortBy constant is left out of the options. The selected flag is computed
         * once, at construction, by comparing text with the initial currentSort, so it does not
         * follow later sort clicks.
         */
        private val sortingOptions = SortBy.values()
            .copyOfRange(1, SortBy.values().size)
            .map { SortingOption(it, it.text == currentSort.text) }

        override fun onViewAttach() {
            super.onViewAttach()
            getView()?.setUpSortingOptions(sortingOptions)
        }

        fun setUpSubCategories(category: EcommerceProductCategory) {
            this.category = category
            GlobalScope.launch(Dispatchers.Main) {
                // getProducts launches its own coroutine, so the product request does not wait for
                // the sub-category request below.
                getProducts(category)
                val result = AWApiClient::class.java.newInstance().getEcommerceSubCategories(category.externalId)
                if (result is Result.Ok) {
                    (result.value as List<EcommerceCategory>?)?.let { subCategories ->
                        subcateggories.clear()
                        // Inserted at index 0 so the first tab reloads the parent category itself.
                        subcateggories.add(
                            0,
                            EcommerceCategory(
                                category._id,
                                category.id,
                                category.externalId,
                                "Tutte",
                                "",
                                "",
                                "",
                                ""
                            )
                        )
                        subcateggories.addAll(subCategories)
                        getView()?.setUpSubCategories(subcateggories.mapNotNull { it.name })
                    }
                }
            }
        }

        private fun getProducts(category: EcommerceProductCategory) {
            this.category = category
            getProducts(0) {
                filteredProducts = it.toMutableList()
                getView()?.setUpProducts(it.map { ProductItem.from(it) })
            }
        }

        /**
         * isLoading stops a second page request from starting while it is true. This method sets
         * it, and it is cleared when the page arrives or a first page is requested.
         */
        fun onMoreShow(skip: Int) {
            // A page request is ignored while another is pending. This guard is cleared on arrival
            // of the page or by any first-page request.
            if (!isLoading) {
                isLoading = true
                // getProducts drops a page that a newer first page has replaced.
                getProducts(skip) {
                    isLoading = false
                    filteredProducts.addAll(it)
                    getView()?.updateAdapter(it.map { ProductItem.from(it) })
                }
            }
        }

        /**
         * An out-of-range position leaves category unchanged, so that category is simply reloaded
         * from the start.
         */
        fun onTabSelected(position: Int) {
            subcateggories.getOrNull(position)?.let {
                // Converts the chosen sub-category into the type getProducts reads; missing id,
                // name or thumbnail become empty strings.
                this.category = EcommerceProductCategory(
                    it._id,
                    it.id ?: "",
                    it.externalId,
                    it.name ?: "",
                    it.thumbnail ?: "",
                    it.createdAt,
                    it.updatedAt,
                    ""
                )
            }
            getProducts(0) {
                filteredProducts = it.toMutableList()
                getView()?.setUpProducts(it.map { ProductItem.from(it) })
            }
        }

        fun onSortOptionClicked(item: SortingOption) {
            this.currentSort = item.by
            getProducts(0) {
                filteredProducts = it.toMutableList()
                getView()?.setUpProducts(it.map { ProductItem.from(it) })
            }
        }

        fun onFiltersClicked() {
            getView()?.showFilterDialog()
        }

        fun onProductClicked(item: ProductItem) {
            // Matches on _id; a click on an item not in filteredProducts does nothing.
            val product = filteredProducts.firstOrNull { it._id == item.id }
            product?.let {
                getView()?.goToProductDetails(it.externalId)
            }
        }

        /**
         * Only stores the model; filterProducts must be called afterwards to run the query with
         * it.
         */
        fun updateFilterProducts(data: FilterModel) {
            currentFilterModel = data
        }

        fun filterProducts() {
            getProducts(0) {
                filteredProducts = it.toMutableList()
                getView()?.setUpProducts(it.map { ProductItem.from(it) })
            }
        }

        private fun getProducts(skip: Int, onResultOk: (List<EcommerceProduct>) -> Unit) {
            // A skip of 0 starts a new listing. It bumps the generation and clears isLoading, so
            // paging of the new listing is not blocked by a request from the old one.
            if (skip == 0) {
                pageGeneration++
                isLoading = false
            }
            val generation = pageGeneration
            GlobalScope.launch(Dispatchers.Main) {
                category?.let { category ->
                    val result = AWApiClient::class.java.newInstance().getProductsInCategory(
                        catId = category.externalId,
                        skip = skip,
                        sortBy = currentSort,
                        // Brands and colors are only sent when not every entry is selected
                        filterBrands = if (currentFilterModel.brands?.any { !it.isSelected } == true) {
                            // With brands A, B and C where only B is selected, ["B"] is sent. If
                            // all are selected, null is sent and no brand filter applies. If none
                            // are selected, an empty list is sent.
                            currentFilterModel.brands?.filter { it.isSelected }
                                ?.mapNotNull { it.item.name }
                        } else {
                            null
                        },
                        filterSizes = if (!currentFilterModel.sizes.isNullOrEmpty()) {
                            // Sizes are sent as listed whenever the list has entries.
                            currentFilterModel.sizes?.map { it.size }
                        } else {
                            null
                        },
                        filterColors = if (currentFilterModel.colors?.any { !it.isSelected } == true) {
                            currentFilterModel.colors?.filter { it.isSelected }?.map { it.color.color }
                        } else {
                            null
                        },
                        filterPrices = if (currentFilterModel.priceMin != null && currentFilterModel.priceMax != null) {
                            Pair(currentFilterModel.priceMin!!.toDouble(), currentFilterModel.priceMax!!.toDouble())
                        } else {
                            null
                        }
                    )
                    if (result is Result.Ok) {
                        (result.value as List<EcommerceProduct>?)?.let {
                            // A stale reply is dropped without calling the callback. Its isLoading
                            // flag was already cleared by the first-page request that replaced it.
                            if (generation == pageGeneration) onResultOk.invoke(it)
                        }
                    } else if (result is Result.Error) {
                        // Errors are shown whatever the generation, and the callback is not run,
                        // so nothing it would reset changes. A missing description shows an empty
                        // message.
                        getView()?.showErrorToast(result.error.description ?: "")
                    }
                }
            }
        }

    }

}
