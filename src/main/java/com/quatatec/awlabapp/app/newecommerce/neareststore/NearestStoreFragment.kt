/*
 * Shows a product's name and price, a list of shops, and a map with store pins and the user's
 * position. The presenter pushes shops and markers in through the view methods, while the map
 * arrives later through onMapReady. Store markers asked for before then are kept in pendingStores,
 * and the user pin waits until the map exists. Accepting the location permission starts location
 * updates: the first fix moves the camera and is handed to the presenter, and later fixes only
 * move the user pin. Every lifecycle event is forwarded to the MapView, and any denial closes the
 * activity.
 */
package com.quatatec.awlabapp.app.newecommerce.neareststore

import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseEcommerceFragment
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.app.newecommerce.neareststore.adapter.NearestStoreAdapter
import com.quatatec.awlabapp.app.newecommerce.neareststore.model.LocationModel
import com.quatatec.awlabapp.app.newecommerce.neareststore.model.LocationPermissionModel
import com.quatatec.awlabapp.data.models.Place
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class NearestStoreFragment : BaseEcommerceFragment<NearestStoreContract.NearestStoreView, NearestStoreContract.NearestStorePresenter>(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
    NearestStoreContract.NearestStoreView, NearestStoreAdapter.NearestStoreClickListener, LocationPermissionModel.OnLocationPermissionUpdate, LocationModel.OnUserLocationUpdate {

    /**
     * Stays null until onMapReady. addShopsMarkers, updateUserMarker and onAccepted use it to tell
     * whether the map is ready yet.
     */
    private var googleMap: GoogleMap? = null

    private lateinit var permissionModel: LocationPermissionModel
    private lateinit var locationModel : LocationModel

    var userMarker: Marker? = null
    var storeMarkers: MutableList<Marker> = mutableListOf()
    /**
     * Holds stores received before the map existed. onMapReady drains it, and clearShopsMarkers
     * empties it so that cleared stores don't come back once the map is ready.
     */
    private val pendingStores: MutableList<Place> = mutableListOf()

    companion object {
        // This is where the camera starts before any user location is known, at the zoom 5 set by
        // NearestStoreMapConfiguration.
        val ITALY = LatLng(41.902782, 12.496365)
    }

    override fun createPresenter(): NearestStoreContract.NearestStorePresenter {
        return NearestStoreContract.NearestStorePresenter()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_nearest_store

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)

        // The permission model has to be built first, because the location model takes it.
        permissionModel = LocationPermissionModel(requireActivity() as Activity, this)
        locationModel = LocationModel(permissionModel, requireActivity() as Activity, this)

        // MapView.onCreate has to run before getMapAsync, and it gets the saved state so the map
        // can restore itself.
        view.findViewById<MapView>(R.id.map).onCreate(savedInstanceState)
        view.findViewById<MapView>(R.id.map).getMapAsync(this)
        requireActivity().intent.getParcelableExtra<ProductItem>(NearestStoreActivity.KEY_PRODUCT)?.let { showProductDetails(it) }
    }

    override fun showShops(shopsList: ArrayList<Place>) {
        // Each call builds a new layout manager and adapter instead of updating the old ones;
        // refreshShopList does the same for a plain List.
        requireView().findViewById<RecyclerView>(R.id.shops).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        val adapter = NearestStoreAdapter(this)
        adapter.setList(shopsList)

        requireView().findViewById<RecyclerView>(R.id.shops).adapter = adapter
    }

    override fun refreshShopList(shopsList: List<Place>) {
        requireView().findViewById<RecyclerView>(R.id.shops).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        val adapter = NearestStoreAdapter(this)
        adapter.setList(shopsList)

        requireView().findViewById<RecyclerView>(R.id.shops).adapter = adapter
    }

    override fun addShopsMarkers(storesNearby: List<Place>) {
        // Until the map exists, the stores are kept and their markers are added in onMapReady.
        if(googleMap == null) {
            pendingStores.addAll(storesNearby)
            return
        }
        for(place in storesNearby) {
            // Index 1 is passed as latitude and index 0 as longitude, so coordinates [12.5, 41.9]
            // put the pin at lat 41.9, lng 12.5.
            storeMarkers.add(addMarker(place.position.coordinates[1], place.position.coordinates[0], R.drawable.pin_maps))
        }
    }

    override fun showProductDetails(productItem: ProductItem) {
        requireView().findViewById<TextView>(R.id.productTitle).text = productItem.title

        // On sale with a discount (as the shop's lists decide it), both prices are shown and the
        // regular one is struck through. Otherwise only the regular price is shown, in the accent colour.
        if(productItem.inOnSale && productItem.price != productItem.priceWithDiscount) {
            requireView().findViewById<TextView>(R.id.productRegularPrice).text = productItem.price
            requireView().findViewById<TextView>(R.id.productCurrentPrice).text = productItem.priceWithDiscount
            requireView().findViewById<TextView>(R.id.productRegularPrice).paintFlags = requireView().findViewById<TextView>(R.id.productRegularPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            requireView().findViewById<TextView>(R.id.productCurrentPrice).text = productItem.price
            requireView().findViewById<TextView>(R.id.productCurrentPrice).setTextColor(ContextCompat.getColor(requireContext(), R.color.peacock_blue))
        }
    }

    override fun onShopClicked(item: Place) {
        showShopInfo(item)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        val config = NearestStoreMapConfiguration(googleMap)
        config.setUpWithStartingPoint(ITALY)

        googleMap.setOnMarkerClickListener(this)

        // The list is copied before it is cleared, because the map is now set and addShopsMarkers
        // will place the markers instead of queueing them again.
        val stores = pendingStores.toList()
        pendingStores.clear()
        addShopsMarkers(stores)

        // A fix may have arrived before the map. The camera move made then did nothing, since
        // googleMap was null, so it is redone here without animation and the pin is added.
        if(locationModel.currentUserLocation != null) {
            moveCameraToUserLocation(false)
            updateUserMarker()
        }
    }

    /**
     * With no fix yet, this asks the permission model to check the permission and does not move
     * the camera. Zoom 18 is the highest zoom the configuration allows.
     */
    fun moveCameraToUserLocation(animate: Boolean = true) {
        locationModel.currentUserLocation?.let {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 18f)

            if (animate) {
                googleMap?.animateCamera(cameraUpdate)
            } else {
                googleMap?.moveCamera(cameraUpdate)
            }
        } ?: permissionModel.checkLocationPermission()
    }

    override fun clearShopsMarkers() {
        for(marker in storeMarkers) {
            marker.remove()
        }

        // pendingStores is emptied too, so stores queued before the map existed are dropped as
        // well.
        storeMarkers = mutableListOf()
        pendingStores.clear()
    }

    private fun updateUserMarker() {
        // Before the map exists the pin is skipped; onMapReady adds it.
        if(googleMap == null) return
        locationModel.currentUserLocation?.let {
            // The old pin is removed first, so there is only one user marker at a time.
            userMarker?.let { m -> m.remove() }
            userMarker = addMarker(it.latitude, it.longitude, R.drawable.pin)
        }
    }

    /**
     * This needs googleMap to be set; its callers check for that first. An anchor of 0.5, 0.5
     * centres the icon on the point.
     */
    private fun addMarker(latitude: Double, longitude: Double, pin: Int): Marker {
        return googleMap!!.addMarker(
            MarkerOptions()
                .position(LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromResource(pin))
                .anchor(0.5f, 0.5f)
        )
    }

    override fun onStart() {
        // MapView needs each fragment lifecycle event passed on to it; the overrides below do this
        // in turn.
        requireView().findViewById<MapView>(R.id.map)?.onStart()
        super.onStart()
    }

    /**
     * Called when the Fragment is stopped.
     */
    override fun onStop() {
        requireView().findViewById<MapView>(R.id.map)?.onStop()
        super.onStop()
    }

    override fun onPause() {
        requireView().findViewById<MapView>(R.id.map)?.onPause()
        // Location updates follow the fragment's pause, and permissionModel.onResume runs in
        // onResume.
        locationModel.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // This uses view? because the view may already be gone after onDestroyView.
        view?.findViewById<MapView>(R.id.map)?.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        requireView().findViewById<MapView>(R.id.map)?.onDestroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.map)?.onResume()
        permissionModel.onResume()
    }

    /**
     * Called when the system is running low on memory.
     */
    override fun onLowMemory() {
        requireView().findViewById<MapView>(R.id.map)?.onLowMemory()
        super.onLowMemory()
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        hideSoftKeyboard(view)

        // Only store markers reach the presenter; a click on the user pin is ignored.
        if(storeMarkers.contains(marker)) {
            presenter.onStoreClicked(marker)
        }

        // Returning true consumes the click, so the map's own marker handling does not run.
        return true
    }

    private fun showShopInfo(place: Place) {
        try {
            // With no fragmentManager nothing is shown, and any exception from show is swallowed.
            // The bundle keys have to match what NearestStoreMapDialog reads.
            fragmentManager?.let {
                val fragment = NearestStoreMapDialog()
                val bundle = Bundle()
                bundle.putSerializable("PLACE_KEY", place)
                bundle.putParcelable("USER_POSITION_KEY", locationModel.currentUserLocation)
                fragment.arguments = bundle
                fragment.show(it, "")
            }
        } catch (exception: Exception) {
        }
    }

    override fun onFirstLocationUpdate() {
        // On the first fix the camera jumps to the user without animation, and then the presenter
        // gets the location.
        moveCameraToUserLocation(false)

        locationModel.currentUserLocation?.let {
            presenter.onFirstLocationUpdate(it)
        }
    }

    override fun onLocationUpdate() {
        updateUserMarker()
    }

    override fun onAccepted() {
        locationModel.startLocationUpdates()

        // If the map still hasn't arrived, it is requested again.
        if(googleMap == null) {
            requireView().findViewById<MapView>(R.id.map)?.getMapAsync(this)
        }
    }

    override fun onDenied() {
        // A denial of either kind closes the host activity, since the screen needs the location.
        requireActivity().finish()
    }

    override fun onPermanentlyDenied() {
        requireActivity().finish()
    }
}
