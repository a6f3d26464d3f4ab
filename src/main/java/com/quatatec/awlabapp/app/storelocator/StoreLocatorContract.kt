package com.quatatec.awlabapp.app.storelocator

import android.content.Context
import android.location.Geocoder
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.Place
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

object StoreLocatorContract {

    interface StoreLocatorView : MvpContract.MvpView {
        fun setPlaces(value: ArrayList<Place>?)
        fun onSearchResult(lat: Double, lng: Double)
    }

    /**
     * The context is used only to geocode the searched text.
     */
    class StoreLocatorPresenter(private val context: Context?) : MvpContract.MvpPresenter<StoreLocatorView>() {

        fun getPlaces(query: String? = null, lat: Float? = null, lng: Float? = null) {
            GlobalScope.launch(Dispatchers.Main) {
                getView()?.showLoader(true)
                val apiClient = AWApiClient()
                // As in the nearest-store search: only a null query searches by position
                // (longitude first); any other query, even empty, searches by text.
                val places = if (query == null) apiClient.places(lng, lat) else apiClient.placesByPlace(query)
                when (places) {
                    is Result.Ok -> getView()?.setPlaces(places.value as? ArrayList<Place>)
                    is Result.Error -> getView()?.showErrorToast(places.error.description ?: "")
                }
                getView()?.showLoader(false)
            }
        }

        /**
         * Geocodes the searched text (a city, an address) and reports its position; nothing is
         * reported when the text is not found.
         */
        fun searchPlace(query: String) {
            val geocoder = context?.let { Geocoder(it) } ?: return
            GlobalScope.launch(Dispatchers.Main) {
                val address = withContext(Dispatchers.IO) {
                    try {
                        geocoder.getFromLocationName(query, 1)?.firstOrNull()
                    } catch (e: IOException) {
                        null
                    }
                }
                address?.let { getView()?.onSearchResult(it.latitude, it.longitude) }
            }
        }
    }
}
