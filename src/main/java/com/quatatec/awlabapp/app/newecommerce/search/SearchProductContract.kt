/*
 * Defines the search screen's MVP view interface and its presenter. The presenter debounces
 * queries. Each onSearch cancels the pending job and launches a new one on the main dispatcher.
 * That job waits 750 ms, calls the product search API, keeps the results and pushes them to the
 * view as ProductItems. Clicks are matched against those kept results to find the external id to
 * open.
 */
package com.quatatec.awlabapp.app.newecommerce.search

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.data.models.EcommerceProduct
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object SearchProductContract {
    interface SearchProductView : MvpContract.MvpView {
        fun setUpAdapter(products: List<ProductItem>)
        fun goToProductDetails(productId: String)
        fun showTopSearches(topSearches: List<String>)
    }

    class SearchProductPresenter : MvpContract.MvpPresenter<SearchProductView>() {
        /**
         * Holds the last successful search result, and stays empty until a search returns.
         * onProductClicked uses it to map a clicked item's id back to its externalId.
         */
        private var searchedProducts: List<EcommerceProduct> = emptyList()
        override fun onViewAttach() {
            super.onViewAttach()
            view?.showTopSearches(emptyList())
        }

        fun onProductClicked(item: ProductItem) {
            // If no product matches the id, nothing happens.
            searchedProducts.firstOrNull { it.id == item.id }?.let {
                view?.goToProductDetails(it.externalId)
            }
        }

        /**
         * Holds the pending search job so that a newer call or blank text can cancel it.
         */
        private var debounceSearchJob: Job? = null
        fun onSearch(searchText: String, skip: Int, categoryIndex: Int) {
            // Blank text cancels any earlier pending search and returns early.
            if (searchText.isBlank()) {
                debounceSearchJob?.cancel()
                return
            }
            // categoryIndex picks an entry of GenderPreference.ALL, so it must be within that
            // list's bounds.
            val genderPreference = GenderPreference.ALL[categoryIndex].value
            debounceSearchJob?.cancel()
            debounceSearchJob = GlobalScope.launch(Dispatchers.Main) {
                // For example, three keystrokes 200 ms apart cancel the first two jobs during this
                // wait. Only the last text is searched, 750 ms after the final keystroke.
                delay(750)
                val apiClient = AWApiClient::class.java.newInstance()
                val productsResult = apiClient.searchProducts(searchText, skip, genderPreference)
                if (productsResult is Result.Ok) {
                    // A null Ok value leaves both the kept results and the view unchanged.
                    productsResult.value?.let {
                        searchedProducts = it
                        view?.setUpAdapter(it.map { ecommerceProduct -> ProductItem.from(ecommerceProduct, true) }.toMutableList())
                    }
                } else if (productsResult is Result.Error) {
                    // On error, only the loader is hidden. Earlier results stay in place.
                    view?.showLoader(false)
                }
            }
        }
    }
}
