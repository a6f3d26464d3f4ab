/*
 * Connects the e-commerce home screen to its presenter. The view interface lists the callbacks the
 * presenter drives. The presenter fetches banners, new products, recommended products, categories
 * and cart state from the API client, each in its own main-thread coroutine, and pushes mapped UI
 * items back to the view. It also caches the raw models it receives, so later clicks that carry
 * only UI items can be resolved back to full products and categories. Paging of the first tab is
 * guarded by the isLoading flag, and the promo slider runs as one cancellable ticker job.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import android.net.Uri
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreferencesSelectionState
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import com.quatatec.awlabapp.app.newecommerce.model.HomeCategoriesBottomSheetData
import com.quatatec.awlabapp.app.newecommerce.model.ProductCategoryItem
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.data.models.EcommerceBrand
import com.quatatec.awlabapp.data.models.EcommerceProduct
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

object EcommerceHomeContract {
    interface EcommerceHomeView : MvpContract.MvpView {
        /**
         * Appends a further page of items. By contrast, setUpAdapter receives a whole new list
         * each time a tab is loaded from offset 0.
         */
        fun updateAdapter(it: List<ProductItem>)

        fun setUpAdapter(it: List<ProductItem>)

        fun setUpTabs(arrayListOf: ArrayList<String>)

        /**
         * Called on each slider tick with the current promo page count, which stays 0 until the
         * banner request has succeeded.
         */
        fun changeToNextPage(size: Int)

        fun setUpBanner(promoPages: List<EcommerceHomeFragment.PromoSinglePage>)

        fun onLogout()

        fun setUpClubBottomSheet()

        fun goToCategory(it: EcommerceProductCategory)

        fun showCategoriesBottomSheet()

        fun setUpProductCategories(it: List<ProductCategoryItem>)

        fun showShoppingPreferencesBottomSheet()

        fun updateSubCategories(
            it: HomeCategoriesBottomSheetData
        )

        fun goToProductDetails(it: EcommerceProduct)

        fun showBrandsBottomSheet()

        fun showProductsInCartIndicator()

    }

    /**
     * Keeps the last data fetched for each home section so that view events can be answered
     * without a new request.
     */
    class EcommerceHomePresenter : MvpContract.MvpPresenter<EcommerceHomeView>() {
        companion object {
            /**
             * Interval in milliseconds between promo slider ticks, six seconds.
             */
            const val PROMO_SLIDER_DELAY = 6000L
        }

        /**
         * Categories from the last successful home categories request. onProductCategoryClicked
         * looks clicked items up here by id, so a click that comes before this list is filled does
         * nothing.
         */
        private var cat: List<EcommerceProductCategory> = listOf()

        private var brands: List<EcommerceBrand> = listOf()

        /**
         * Products of the first tab. The list is replaced on each initial load and appended to by
         * onMoreShow, so it grows with every page fetched and serves product lookups on click.
         */
        private var popular = mutableListOf<EcommerceProduct>()

        private var popularProducts: List<EcommerceProduct> = emptyList()

        /**
         * Products of the second tab, replaced each time that tab is loaded.
         */
        private var recommended = mutableListOf<EcommerceProduct>()

        /**
         * Mirrors the stored gender preferences as three flags. They are filled on attach and set
         * again by getCurrentPreferences, which only ever sets a flag to true.
         */
        private val genderSelectionState = GenderPreferencesSelectionState(false, false, false)
        private var brandUiList: List<HomeBrandItem> = emptyList()
        /**
         * True while a next-page request runs. While it is true, onMoreShow ignores further calls,
         * so repeated scroll callbacks start no overlapping requests.
         */
        var isLoading: Boolean = false
        /**
         * Null until the banner request succeeds. startPromoSlider reads its size on every tick.
         */
        private var promoPages: List<EcommerceHomeFragment.PromoSinglePage>? = null
        /**
         * Handle of the running slider coroutine, kept so that a restart can cancel the previous
         * ticker first.
         */
        private var promoSliderJob: Job? = null

        override fun onViewAttach() {
            super.onViewAttach()
            val preferences = Preferences.genderPreferences
            genderSelectionState.isWomanChecked =
                preferences.contains(GenderPreference.WOMAN.code)
            genderSelectionState.isManChecked = preferences.contains(GenderPreference.MAN.code)
            genderSelectionState.isChildChecked =
                preferences.contains(GenderPreference.CHILDREN.code)

            // A logged-in user with no stored gender preferences is shown the preferences sheet
            // instead of the home. Otherwise, including when no user is logged in, the home loads
            // at once. The cart check runs in both cases.
            if (Preferences.genderPreferences.isEmpty() && Atlas.isLogged()) {
                getView()?.showShoppingPreferencesBottomSheet()
            } else {
                loadHome()
            }

            refreshCartState()
        }

        fun refreshCartState() {
            GlobalScope.launch(Dispatchers.Main) {
                getView()?.showLoader(true)

                // Creates a fresh client by reflection, which needs a public no-argument
                // constructor. Every request below repeats the same pattern.
                val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                val resp = client.cart()

                when (resp) {
                    is Result.Ok -> {
                        val cart = resp.value
                        // The indicator is only ever shown here. When the cart is null or has no
                        // product items, nothing is sent to the view.
                        if (cart?.getProductItems()?.isNotEmpty() == true) {
                            getView()?.showProductsInCartIndicator()
                        }
                    }
                    is Result.Error -> {
                        getView()?.showLoader(false)
                    }
                }

                getView()?.showLoader(false)
            }
        }

        fun loadHome() {
            getView()?.setUpTabs(arrayListOf("Novità", "Consigliati"))
            getView()?.setUpClubBottomSheet()
            // setUpBanner, setUpNewProducts and setUpCategories each only launch a coroutine and
            // return. The three requests therefore run concurrently, and the showLoader(false)
            // that follows runs before any response arrives.
            getView()?.showLoader(true)
            setUpBanner()
            setUpNewProducts()
            setUpCategories()
            getView()?.showLoader(false)
        }

        private fun setUpCategories() {
            GlobalScope.launch(Dispatchers.Main) {
                val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                val resp = client.getEcommerceHomeCategories()

                when (resp) {
                    is Result.Ok -> {
                        val it = resp.value

                        if (it != null) {
                            // Stored before mapping so that a later click on a ProductCategoryItem
                            // can be matched by id back to the full category.
                            this@EcommerceHomePresenter.cat = it
                            getView()?.setUpProductCategories(
                                it.map { cat ->
                                    ProductCategoryItem(
                                        cat.getId(),
                                        cat.label,
                                        cat.getImage(),
                                        cat.getUri(),
                                    )
                                }
                            )
                        }
                    }
                    is Result.Error -> {
                        getView()?.showLoader(false)
                    }
                }
            }

        }

        /**
         * Builds the gender filter for product requests. Logged-in users get only the genders
         * stored in Preferences, which may be an empty set, and the matching selection flags are
         * raised as a side effect. Anonymous users always get all three genders. Example: stored
         * codes for WOMAN and CHILDREN give {WOMAN, CHILDREN} and leave isManChecked unchanged.
         */
        private fun getCurrentPreferences(): MutableSet<GenderPreference> {
            return if (Atlas.isLogged()) {
                val rawGenderPreferences = Preferences.genderPreferences
                val genderPreferences = mutableSetOf<GenderPreference>()
                if (rawGenderPreferences.contains(GenderPreference.WOMAN.code)) {
                    genderSelectionState.isWomanChecked = true
                    genderPreferences.add(GenderPreference.WOMAN)
                }
                if (rawGenderPreferences.contains(GenderPreference.MAN.code)) {
                    genderSelectionState.isManChecked = true
                    genderPreferences.add(GenderPreference.MAN)
                }
                if (rawGenderPreferences.contains(GenderPreference.CHILDREN.code)) {
                    genderSelectionState.isChildChecked = true
                    genderPreferences.add(GenderPreference.CHILDREN)
                }

                genderPreferences
            } else mutableSetOf(
                GenderPreference.WOMAN,
                GenderPreference.MAN,
                GenderPreference.CHILDREN,
            )
        }

        private fun setUpNewProducts() {
            GlobalScope.launch(Dispatchers.Main) {
                // The stored preferred brand, if there is one, is sent by its external id. When
                // there is none, null is passed.
                val preferredBrand = Preferences.preferredBrand
                val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                val resp = client.getNewProducts(
                    skip = 0,
                    genderPreferences = getCurrentPreferences(),
                    brandExternalId = preferredBrand?.getExternalId()
                )

                when (resp) {
                    is Result.Ok -> {
                        val it = resp.value

                        if (it != null) {
                            // Clear then addAll replaces the cached first page, because a tab
                            // switch or a reload starts again from skip 0.
                            this@EcommerceHomePresenter.popular.clear()
                            this@EcommerceHomePresenter.popular.addAll(it)
                            getView()?.setUpAdapter(it.map { ProductItem.from(it, true) }
                                .toMutableList())
                        }
                    }
                    is Result.Error -> {
                        getView()?.showLoader(false)
                    }
                }
            }
        }

        private fun setUpPopularProducts() {
            getView()?.setUpAdapter(mutableListOf())
        }

        /**
         * Loads the second tab from offset 0 and replaces both the cached recommended list and the
         * adapter content. Unlike the first tab, no gender or brand filter is sent, and the loader
         * is hidden whatever the result.
         */
        private fun setUpRecommendedProducts() {
            getView()?.showLoader(true)

            GlobalScope.launch(Dispatchers.Main) {
                val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                val resp = client.getRecommendedProducts(
                    skip = 0,
                )

                when (resp) {
                    is Result.Ok -> {
                        resp.value?.let {
                            this@EcommerceHomePresenter.recommended.clear()
                            this@EcommerceHomePresenter.recommended.addAll(it)
                            getView()?.setUpAdapter(it.map { ProductItem.from(it) }
                                .toMutableList())
                        }
                    }
                    is Result.Error -> {}
                }

                getView()?.showLoader(false)
            }
        }

        private fun setUpBanner() {
            GlobalScope.launch(Dispatchers.Main) {
                val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                val resp = client.getBannerItems()

                when (resp) {
                    is Result.Ok -> {
                        resp.value?.let {
                            // Each banner item becomes a page holding its image and link. An empty
                            // response gives an empty page list, which is still passed to the
                            // view.
                            this@EcommerceHomePresenter.promoPages = it.map {
                                EcommerceHomeFragment.PromoSinglePage(
                                    it.getImage(),
                                    it.getUri()
                                )
                            }
                            if (this@EcommerceHomePresenter.promoPages != null) {
                                getView()?.setUpBanner(this@EcommerceHomePresenter.promoPages!!)
                            }
                        }
                    }
                    is Result.Error -> {
                        getView()?.showLoader(false)
                    }
                }
            }
        }

        fun startPromoSlider() {
            // Cancelling the earlier job first keeps a single ticker running when this method is
            // called more than once.
            promoSliderJob?.cancel()
            promoSliderJob = GlobalScope.launch(Dispatchers.Main) {
                // With no initial delay the first tick fires at once, then every
                // PROMO_SLIDER_DELAY ms. The loop runs until the coroutine is cancelled, the
                // channel closed or the view detached.
                val channel = ticker(
                    delayMillis = PROMO_SLIDER_DELAY,
                    initialDelayMillis = 0L
                ) // a public API to create tickers

                try {
                    for (event in channel) {
                        // A missing view ends the loop through break. The finally block then
                        // cancels the ticker channel so it stops producing ticks.
                        val view = getView() ?: break
                        view.changeToNextPage(promoPages?.size ?: 0)
                    }
                } finally {
                    // Runs both on break and on job cancellation, so the ticker does not outlive
                    // the loop.
                    channel.cancel()
                }
            }
        }

        /**
         * Loads the next page for the tab at index, with skip passed straight to the API as the
         * offset. Only tab 0 pages; any other index gets an empty list at once. Example: two
         * scroll events with skip 20 in quick succession yield one request, because the second
         * finds isLoading true. The flag is reset after the response, whatever its kind.
         */
        fun onMoreShow(skip: Int, index: Int) {
            if (!isLoading) {
                isLoading = true
                when (index) {
                    0 -> {
                        GlobalScope.launch(Dispatchers.Main) {
                            val preferredBrand = Preferences.preferredBrand
                            val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                            val resp = client.getNewProducts(
                                skip = skip,
                                genderPreferences = getCurrentPreferences(),
                                brandExternalId = preferredBrand?.getExternalId()
                            )
                            when (resp) {
                                is Result.Ok -> {
                                    // A null page counts as empty, so the view still gets an
                                    // update and the cache stays unchanged.
                                    val it = resp.value ?: listOf()

                                    this@EcommerceHomePresenter.popular.addAll(it)
                                    getView()?.updateAdapter(it.map { ProductItem.from(it, true) })
                                }
                                is Result.Error -> {
                                    getView()?.showLoader(false)
                                }
                            }

                            isLoading = false
                        }
                    }
                    else -> {
                        getView()?.updateAdapter(emptyList())
                        isLoading = false
                    }
                }
            }
        }

        /**
         * The special others and brands links open bottom sheets. Any other item is resolved by id
         * in cat, and nothing happens if it is not found. A category with a blank uri is passed on
         * as it is. Otherwise a copy is built whose third field is the uri's last path segment,
         * with the next three fields blank. Example: a uri whose path ends in /shoes gives shoes.
         * If the uri has no last segment, the method returns without navigating.
         */
        fun onProductCategoryClicked(item: ProductCategoryItem) {
            if (isOtherCategory(item)) {
                getView()?.showCategoriesBottomSheet()
            } else if (isBrandCategory(item)) {
                getView()?.showBrandsBottomSheet()
            } else {
                val targetCategory = cat.firstOrNull { cat -> cat.getId() == item.id } ?: return
                if (targetCategory.getUri().isBlank()) {
                    getView()?.goToCategory(targetCategory)
                } else {
                    val targetUri = Uri.parse(targetCategory.getUri()).lastPathSegment ?: return

                    getView()?.goToCategory(
                        EcommerceProductCategory(
                            targetCategory._id,
                            targetCategory.getId(),
                            targetUri,
                            targetCategory.label,
                            "",
                            "",
                            "",
                            targetCategory.getUri(),
                        )
                    )
                }
            }
        }

        private fun isOtherCategory(it: ProductCategoryItem): Boolean {
            // Both spellings of the link, singular and plural, are treated as the others entry.
            return it.uri == "quatatec://category/others" || it.uri == "quatatec://categories/others"
        }

        private fun isBrandCategory(it: ProductCategoryItem): Boolean {
            return it.uri == "quatatec://brands"
        }

        /**
         * Position 0 reloads new products and position 1 reloads recommended ones, each from
         * offset 0. Any other position is ignored.
         */
        fun onTabSelected(position: Int) {
            when (position) {
                0 -> {
                    setUpNewProducts()
                }
                1 -> {
                    setUpRecommendedProducts()
                }
            }
        }

        fun onProductClicked(item: ProductItem) {
            getProductByProductId(item.id)?.let {
                getView()?.goToProductDetails(it)
            }
        }

        /**
         * Searches the first-tab cache, then the recommended cache, then popularProducts, and
         * returns the first product whose _id matches. It returns null if none matches, in which
         * case onProductClicked does nothing.
         */
        private fun getProductByProductId(productId: String): EcommerceProduct? {
            return popular.firstOrNull { it._id == productId }
                ?: recommended.firstOrNull { it._id == productId }
                ?: popularProducts.firstOrNull { it._id == productId }
        }

        fun onBrandClicked(item: HomeBrandItem) {
            val targetProduct = brands.firstOrNull { brand -> brand._id == item.id }
        }

        /**
         * Signs out through a fresh auth client. On success the view handles the logout. On
         * failure the view shows the error description, or an empty message when that is null. The
         * loader is hidden in both cases.
         */
        fun logout() {
            GlobalScope.launch(Dispatchers.Main) {
                getView()?.showLoader(true)

                val client = Class.forName(AuthApiClient::class.java.name).newInstance() as AuthApiClient
                val resp = client.signout()

                when (resp) {
                    is Result.Ok -> {
                        getView()?.onLogout()
                    }
                    is Result.Error -> getView()?.showErrorToast(resp.error.description ?: "")
                }

                getView()?.showLoader(false)
            }
        }
    }
}
