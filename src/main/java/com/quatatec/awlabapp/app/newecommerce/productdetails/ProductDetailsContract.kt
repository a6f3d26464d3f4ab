/*
 * Defines the product-details screen's MVP contract: a view interface the screen implements and a
 * presenter that fetches data through AWApiClient and pushes it into that view. setUpProduct
 * fetches one product, logs a view-item analytics event, then fills images, details, variants,
 * bottom sheet, infos, share button and add-to-cart state, while related products load in a second
 * coroutine. The presenter keeps the loaded product and the related list so later taps can reuse
 * them. Cart, product and wishlist requests each run in a main-dispatcher coroutine bracketed by
 * showLoader(true) and showLoader(false).
 */
package com.quatatec.awlabapp.app.newecommerce.productdetails

import androidx.core.os.bundleOf
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.app.newecommerce.model.ProductColorVariantItem
import com.quatatec.awlabapp.app.newecommerce.model.ProductDetailsBottomSheetData
import com.quatatec.awlabapp.app.newecommerce.model.ProductDetailsData
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.app.newecommerce.model.ProductSize
import com.quatatec.awlabapp.data.models.EcommerceProduct
import com.quatatec.awlabapp.data.models.Infos
import com.quatatec.awlabapp.data.network.AWApiClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import com.kochava.base.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ProductDetailsContract {

    interface ProductDetailsView : MvpContract.MvpView {

        fun setUpImages(images: List<String>)

        fun hideRecommendations()

        fun setUpView(productDetailsData: ProductDetailsData)

        fun setUpRecommendations(products: List<ProductItem>)

        fun setUpVariants(colorVariants: List<ProductColorVariantItem>)

        fun setInfos(infos: List<Infos>)

        fun setUpBottomSheet(productDetails: ProductDetailsBottomSheetData)

        /**
         * showAdd is true only when the product has exactly one size; size is the first size, or
         * null when there are none.
         */
        fun showAddToCart(showAdd: Boolean, size: ProductSize?, data: ProductDetailsBottomSheetData)

        fun showProductsInCartIndicator()

        fun onProductAddedToCart(cart: Cart)

        fun showAddedToWishlist()

        fun setShareButton(share: EcommerceProduct)

        fun showFindNearestStoreDialog(product: ProductItem?)
    }

    /**
     * The view may be detached at any moment, so every view call goes through view?.
     */
    class ProductDetailsPresenter : MvpContract.MvpPresenter<ProductDetailsView>() {

        /**
         * Holds the id last passed to setUpProduct.
         */
        private var currentProductExternalId: String? = null

        /** The product shown once loaded, handed on to the nearest-store screen. */
        private var product: ProductItem? = null

        /** The related products shown under "Ti potrebbe piacere". */
        private var relatedProducts = listOf<EcommerceProduct>()

        fun setUp() {

        }

        override fun onViewAttach() {
            super.onViewAttach()

            // Re-reads the server cart on every attach so the in-cart indicator matches it.
            refreshCartState()
        }

        fun refreshCartState() {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)

                when (val result = Atlas.newInstance<AWApiClient>().cart()) {
                    is Result.Ok -> {
                        val cart = result.value

                        // The indicator is only ever shown here, never hidden: a null cart, null
                        // item list or empty list leaves it as it was.
                        if (cart != null && cart.productItems?.isNotEmpty() == true) {
                            view?.showProductsInCartIndicator()
                        }
                    }
                    is Result.Error -> view?.showLoader(false)
                }

                view?.showLoader(false)
            }
        }

        fun onProductClicked(product: ProductItem) {
            // Matches on _id but reloads the page with the product's externalId, as a colour
            // variant's tap does.
            relatedProducts.firstOrNull { it._id == product.id }?.let { setUpProduct(it.externalId) }
        }

        fun onCheckAvailabilityClicked() {
            // Passes null when no product has loaded yet.
            view?.showFindNearestStoreDialog(product)
        }

        
        fun setUpProduct(productId: String) {
            currentProductExternalId = productId

            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)

                // An Ok result with a null value leaves the screen unchanged apart from hiding the
                // loader.
                when (val result = Atlas.newInstance<AWApiClient>().getProductDetail(productId)) {
                    is Result.Ok -> result.value?.let { product ->
                        setUpView(product)
                    }
                    is Result.Error -> view?.showLoader(false)
                }

                view?.showLoader(false)
            }
        }

        private fun setUpView(product: EcommerceProduct) {
            // Stored first so the nearest-store action can use it as soon as the view starts
            // filling.
            this.product = ProductItem.from(product)
            val bundle = bundleOf()
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR")
            // A missing price is reported as 0.0.
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, product.prices?.price ?: 0.0)
            bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf(product))

            TrackerManager.sendEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)

            // Images with no link become empty strings, so the list length still equals the image
            // count.
            view?.setUpImages(product.images.map { it.link ?: "" })
            view?.setUpView(ProductDetailsData.from(product))

            // Related products are loaded one by one; one that fails to load is left out.
            if (product.relatedProducts.isNullOrEmpty()) {
                view?.hideRecommendations()
            } else GlobalScope.launch(Dispatchers.Main) {
                // Fetches run one after another; mapNotNull drops both Error results and Ok
                // results with a null value. Since this coroutine is dispatched rather than run
                // inline, the list is replaced only after the rest of setUpView has finished, and
                // until then onProductClicked searches the previous list.
                relatedProducts = product.relatedProducts.mapNotNull { (Atlas.newInstance<AWApiClient>().getProductDetail(it) as? Result.Ok)?.value }
                view?.setUpRecommendations(relatedProducts.map { ProductItem.from(it) })
            }

            view?.let {
                // Every variant starts unselected; null colors give an empty list.
                val colorVariants = product.colors?.map { color ->
                    ProductColorVariantItem(color, false)
                }

                it.setUpVariants(colorVariants ?: listOf())
            }

            val bottomSheetData = ProductDetailsBottomSheetData.from(product)

            view?.setUpBottomSheet(bottomSheetData)
            view?.setInfos(product.infos)
            view?.setShareButton(product)

            // With sizes [42] this passes true and ProductSize(42, false); with [41, 42] it passes
            // false but still the first size; with no sizes, false and null.
            view?.showAddToCart(bottomSheetData.sizes.size == 1, bottomSheetData.sizes.getOrNull(0)?.let { ProductSize(it, false) }, bottomSheetData)
        }

        fun addToCart(size: ProductSize) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)

                // Always adds a quantity of 1 with the fixed "EU" argument.
                val result = Atlas.newInstance<AWApiClient>().addToCart(size.size.productId, 1, size.size.size, "EU")

                when (result) {
                    is Result.Ok -> {
                        val cart = result.value

                        if (cart != null) {
                            val bundle = bundleOf()
                            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR")
                            // The value is the whole cart's orderTotal, not the added product's
                            // price, and 0f when it is null.
                            bundle.putFloat(FirebaseAnalytics.Param.VALUE, cart.orderTotal ?: 0f)
                            bundle.putParcelableArray(
                                FirebaseAnalytics.Param.ITEMS,
                                cart.productItems?.map { it }?.toTypedArray()
                            )

                            TrackerManager.sendEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle)

                            // Sent only on success with a non-null cart, like the event above.
                            Tracker.sendEvent(Tracker.Event(2))

                            view?.onProductAddedToCart(cart)
                        }
                    }
                    is Result.Error -> view?.showErrorToast(result.error.description ?: "")
                }

                view?.showLoader(false)
            }
        }

        /**
         * productPrice is reported as given, a string, unlike the numeric values of the other
         * events.
         */
        fun addToWishlist(productId: String, productPrice: String) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)

                when (val result = Atlas.newInstance<AWApiClient>().addProductToWishlist(productId)) {
                    is Result.Ok -> {
                        val bundle = bundleOf()
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR")
                        bundle.putString(FirebaseAnalytics.Param.VALUE, productPrice)
                        // The event lists only the product id, not a full product object.
                        bundle.putStringArray(FirebaseAnalytics.Param.ITEMS, arrayOf(productId))
                        TrackerManager.sendEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle)

                        view?.showAddedToWishlist()
                    }
                    is Result.Error -> view?.showErrorToast(result.error.description ?: "")
                }

                view?.showLoader(false)
            }
        }
    }
}
