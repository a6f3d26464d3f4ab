/*
 * Defines the nearest-store view callbacks and a presenter that loads stores and resolves map
 * marker taps. The presenter fetches places near a coordinate or by a text query on the main
 * dispatcher. It caches the last successful list and pushes it to the view both as a list and as
 * markers. Marker taps are matched against that cache, so they resolve only after a load has
 * filled it.
 */
package com.quatatec.awlabapp.app.newecommerce.neareststore

import android.location.Location
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.data.models.Place
import com.quatatec.awlabapp.data.network.AWApiClient
import com.google.android.gms.maps.model.Marker
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NearestStoreContract {
    interface NearestStoreView : MvpContract.MvpView {
        fun addShopsMarkers(storesNearby: List<Place>)

        fun clearShopsMarkers()

        fun onShopClicked(shop: Place)

        fun refreshShopList(shopsList: List<Place>)

        fun showProductDetails(productItem: ProductItem)

        fun showShops(shops: ArrayList<Place>)
    }

    class NearestStorePresenter : MvpContract.MvpPresenter<NearestStoreView>() {
        /**
         * Replaced on each Ok result, kept on errors, and searched by onStoreClicked.
         */
        private var shops = ArrayList<Place>()

        fun onFirstLocationUpdate(userLocation: Location) {
            getView()?.clearShopsMarkers()
            // Old markers are cleared first; the query stays null so the coordinate search runs,
            // with Double degrees narrowed to Float.
            getPlaces(null, userLocation.latitude.toFloat(), userLocation.longitude.toFloat())
        }

        fun getPlaces(query: String? = null, lat: Float? = null, lng: Float? = null) {
            // View calls run on the main thread; while getView() returns null they are skipped.
            GlobalScope.launch(Dispatchers.Main) {
                getView()?.showLoader(true)
                val apiClient = AWApiClient()

                // Longitude is passed before latitude; when a query is given, lat and lng are
                // ignored.
                val places = if (query == null) {
                    apiClient.places(lng, lat)
                } else apiClient.placesByPlace(query)

                when (places) {
                    is Result.Ok -> {
                        // A value that is not an ArrayList yields an empty list rather than
                        // keeping the previous one.
                        shops = places.value as? ArrayList<Place> ?: ArrayList()
                        getView()?.showShops(shops)
                        getView()?.addShopsMarkers(shops)
                    }

                    is Result.Error -> {
                        getView()?.showErrorToast(places.error.description ?: "")
                    }
                }

                // Hidden after both Ok and Error outcomes.
                getView()?.showLoader(false)
            }
        }

        fun onStoreClicked(marker: Marker?) {
            if (marker != null) {
                // Coordinates are stored as [longitude, latitude]
                val shop = shops.first {
                    // Uses exact Double equality; for example, stored [9.19, 45.46] matches a
                    // marker at latitude 45.46, longitude 9.19.
                    it.position.coordinates[0] == marker.position.longitude &&
                            it.position.coordinates[1] == marker.position.latitude
                }
                getView()?.onShopClicked(shop)
            }
        }
    }
}
