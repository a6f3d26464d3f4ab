/*
 * Defines the MVP pair for the wishlist screen: a view that receives the item list or a share
 * request, and a presenter that talks to the API. The presenter loads the wishlist as soon as a
 * view attaches and again through removeItem. Both paths run on the main dispatcher, show the
 * loader, create an AWApiClient, map customerProductListItems into WishlistProductItem and then
 * push either the list or an error toast. Every view call is null-safe, so results arriving with
 * no view attached are dropped.
 */
package com.quatatec.awlabapp.app.newecommerce.favourites

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.model.WishlistProductItem
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FavouritesContract {

    interface FavouritesView : MvpContract.MvpView {

        fun onWishlistLoaded(items: List<WishlistProductItem>)
        fun shareFavouriteList(sharedSubject: String, sharedMessage: String)
    }

    class FavouritesPresenter : MvpContract.MvpPresenter<FavouritesView>() {

        override fun onViewAttach() {
            super.onViewAttach()

            loadWishlist()
        }

        private fun loadWishlist() {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                // A new client is built by reflection through its no-argument constructor on every
                // request.
                val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                when(val result = client.wishlist()) {
                    is Result.Ok -> {
                        val wishlist = result.value
                        // A null wishlist or null item list becomes an empty list, which the view
                        // shows as its empty state.
                        view?.onWishlistLoaded(wishlist?.customerProductListItems?.map { WishlistProductItem.from(it) } ?: listOf())
                    }
                    is Result.Error -> view?.showErrorToast(result.error.description ?: "")
                    is Result.Exception -> view?.showErrorToast(result.exception.localizedMessage ?: "")
                }
                // The loader is hidden after every outcome, including Result.Exception.
                view?.showLoader(false)
            }
        }

        fun removeItem(wishlistId: String) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                // The removal response carries the updated wishlist, so the list is refreshed from
                // it without a second wishlist call.
                when(val result = client.removeFromWishlist(wishlistId)) {
                    is Result.Ok -> {
                        val wishlist = result.value
                        view?.onWishlistLoaded(wishlist?.customerProductListItems?.map { WishlistProductItem.from(it) } ?: listOf())
                    }
                    is Result.Error -> view?.showErrorToast(result.error.description ?: "")
                    is Result.Exception -> view?.showErrorToast(result.exception.localizedMessage ?: "")
                }
                view?.showLoader(false)
            }
        }

        fun onShareClicked() {
        }
    }
}
