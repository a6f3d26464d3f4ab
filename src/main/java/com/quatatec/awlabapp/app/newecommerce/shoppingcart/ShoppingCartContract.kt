/*
 * Presenter for a shopping cart screen: it loads the cart when a view attaches, sends item
 * quantity and size changes to the API client, and hands each returned cart to the view. Every
 * operation launches a coroutine on the main dispatcher, shows the view's loader, calls the client
 * and branches on Result.Ok or Result.Error before hiding the loader again. The last cart received
 * is kept in a field, and the quantity and size methods check it first to skip requests that would
 * change nothing. Cart loads and quantity-zero updates also send analytics events through
 * TrackerManager.
 */
package com.quatatec.awlabapp.app.newecommerce.shoppingcart

import androidx.core.os.bundleOf

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.data.models.Size
import com.quatatec.awlabapp.data.network.AWApiClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.belvadex.atlas.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ShoppingCartContract {

    /**
     * Receives every cart the presenter obtains, including Cart.EMPTY_CART when a load or quantity
     * update gets a 404.
     */
    interface ShoppingCartView: MvpContract.MvpView {
        fun onCartLoaded(cart: Cart)
    }

    class ShoppingCartPresenter: MvpContract.MvpPresenter<ShoppingCartView>() {

        /**
         * Last cart from any successful call; stays null until one succeeds and is read only by
         * the two isUpdate checks.
         */
        private var cart: Cart? = null

        private var isShoppingCartReceived = false

        /**
         * Attaching starts a load, and getCart's flag keeps repeated attaches without a detach
         * from fetching twice.
         */
        override fun onViewAttach() {
            super.onViewAttach()
            getCart()
        }

        // A new view (the cart shown again, e.g. after a cancelled order) fetches the cart again.
        override fun onViewDetach() {
            super.onViewDetach()
            isShoppingCartReceived = false
        }

        private fun getCart() {
            // The flag is set before the launch, so each view fetches the cart once.
            if (!isShoppingCartReceived) {
                isShoppingCartReceived = true

                GlobalScope.launch(Dispatchers.Main) {
                    // The view is read with ?. at each step because it may detach while the
                    // request runs, and its callbacks are then skipped.
                    view?.showLoader(true)
                    // API client is instantiated reflectively
                    val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                    when (val result = client.cart()) {
                        is Result.Ok -> {
                            // A null value in Ok leaves the cached cart unchanged, sends no event
                            // and ends with only the loader hidden.
                            val value = result.value as Cart?
                            if (value != null) {
                                cart = value

                                val bundle = bundleOf()
                                bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR")
                                // The value falls back to 0 when orderTotal is null, and the items
                                // array is null when productItems is null.
                                bundle.putFloat(FirebaseAnalytics.Param.VALUE, value.orderTotal ?: 0F)
                                bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, value.productItems?.toTypedArray())
                                TrackerManager.sendEvent(FirebaseAnalytics.Event.VIEW_CART, bundle)

                                view?.onCartLoaded(value)
                            }
                        }
                        is Result.Error -> {
                            if (result.response?.code() == 404) { // 404 is shown as an empty cart
                                view?.onCartLoaded(Cart.EMPTY_CART)
                            } else {
                                view?.showErrorToast(result.error.description ?: "")
                            }
                        }
                    }
                    // Placed after both branches so the loader is hidden on success and on
                    // failure.
                    view?.showLoader(false)
                }
            }
        }

        /**
         * Quantity 0 is the removal case for analytics; the call is skipped when the cached cart
         * already shows this quantity.
         */
        fun updateItemQuantity(itemId: String, quantity: Int) {
            if (isUpdateNeeded(itemId, quantity)) {
                GlobalScope.launch(Dispatchers.Main) {
                    view?.showLoader(true)

                    val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                    when (val result = client.updateCartItem(itemId, quantity)) {
                        is Result.Ok -> {
                            val value = result.value as Cart?
                            if (value != null) {
                                cart = value

                                // The remove event carries the updated cart's total and items, not
                                // the removed item.
                                if (quantity == 0) {
                                    val bundle = bundleOf()
                                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR")
                                    bundle.putFloat(FirebaseAnalytics.Param.VALUE, value.orderTotal ?: 0F)
                                    bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, value.productItems?.toTypedArray())
                                    TrackerManager.sendEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, bundle)
                                }

                                view?.onCartLoaded(value)
                            }
                        }
                        is Result.Error -> {
                            if (result.response?.code() == 404) { // 404 is shown as an empty cart
                                view?.onCartLoaded(Cart.EMPTY_CART)
                            } else {
                                view?.showErrorToast(result.error.description ?: "")
                            }
                        }
                    }
                    view?.showLoader(false)
                }
            }
        }

        /**
         * Example: with item "A" cached at quantity 2, ("A", 2) gives false and ("A", 3) gives
         * true; an unknown id or no cart yet gives true, so the request is sent.
         */
        private fun isUpdateNeeded(itemId: String, quantity: Int): Boolean {
            val cachedItem = cart?.productItems?.firstOrNull { productItem ->
                productItem.itemId == itemId
            }

            return cachedItem == null || cachedItem.quantity != quantity
        }

        /**
         * Unlike the quantity path, a 404 here is not turned into an empty cart; every error shows
         * a toast.
         */
        fun changeItemSize(item: Cart.ProductItem, newSize: Size) {
            if (isUpdateSizeNeeded(item.itemId, newSize)) {
                GlobalScope.launch(Dispatchers.Main) {
                    view?.showLoader(true)

                    val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                    when (val result = client.changeSizeCartItem(item, newSize)) {
                        is Result.Ok -> {
                            val value = result.value as Cart?
                            if (value != null) {
                                cart = value
                                view?.onCartLoaded(value)
                            }
                        }
                        is Result.Error -> {
                            view?.showErrorToast(result.error.description ?: "")
                        }
                    }
                    view?.showLoader(false)
                }
            }
        }

        private fun isUpdateSizeNeeded(itemId: String, newSize: Size): Boolean {
            val cachedItem = cart?.productItems?.firstOrNull { productItem ->
                productItem.itemId == itemId
            }

            // An uncached item makes the left side null, so the request is sent unless
            // newSize.name?.EU is null too.
            return cachedItem?.c_sizeGuide != newSize.name?.EU
        }
    }
}
