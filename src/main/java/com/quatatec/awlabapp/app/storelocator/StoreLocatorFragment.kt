/*
 * Shows stores on a map and in a horizontal list, centred on the user's position, on a typed
 * search or on a place passed in through navigation arguments. onViewCreated wires the search
 * field, the location callback and the list, then asks for fine-location permission. If permission
 * is granted, the map is set up and location updates start; if it is denied, the map is set up and
 * places are loaded without coordinates. The first location fix loads places near the user, and
 * the presenter answers through setPlaces, which refreshes the list and redraws the map markers.
 * Location updates are removed in onPause and requested again in onResume.
 */
package com.quatatec.awlabapp.app.storelocator

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.content.Context
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.setTextString
import com.quatatec.awlabapp.app.ext.textString
import com.quatatec.awlabapp.data.models.Place
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.fragment_store_locator.*

class StoreLocatorFragment : BaseFragment<StoreLocatorContract.StoreLocatorView, StoreLocatorContract.StoreLocatorPresenter>(), StoreLocatorContract.StoreLocatorView, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, StoreLocatorAdapter.ItemClickListener {


    private lateinit var locatorAdapter: StoreLocatorAdapter
    private lateinit var locationCallback: LocationCallback

    // Lazy, so if the fragment has no activity on first access this stays null for the life of the
    // fragment, and every location call on it is skipped.
    private val fusedLocationProviderClient: FusedLocationProviderClient? by lazy {
        activity?.let { LocationServices.getFusedLocationProviderClient(it) }
    }

    private val args: StoreLocatorFragmentArgs by navArgs()

    private var map: GoogleMap? = null
    // Besides holding the latest fix, a non-null value makes startLocationUpdates return early,
    // which is why onResume clears it for a moment.
    private var currentUserLocation: Location? = null

    private var isPermissionGranted: Boolean = false

    // Only used as a gate in onMapReady: when null, no map settings, markers or start camera are
    // applied.
    private val locationManager: LocationManager? by lazy {
        context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }

    private var currentMarker: Marker? = null

    // When a place arrives from navigation, the first fix does not move the camera, so onMapReady
    // can fly to this place instead.
    private val placeFromHome: Place? by lazy {
        args.place
    }

    // Ensures that only the first fix after the instance is created triggers a coordinate-based
    // load; it is never reset, even when the view is destroyed.
    private var firstLoad = true

    override fun getLayoutResId(): Int = R.layout.fragment_store_locator

    override fun createPresenter(): StoreLocatorContract.StoreLocatorPresenter {
        return StoreLocatorContract.StoreLocatorPresenter(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fabLocator.setOnClickListener {
            // Placeholder, replaced at the end of onViewCreated
        }

        hideSoftKeyboard(edSearchLocator)

        // storeList is declared further down but is initialised with the instance, so the adapter
        // starts with the empty list.
        locatorAdapter = StoreLocatorAdapter(storeList, this, context)

        // Returning true consumes only the keyboard's search action; any other action is left to
        // the default handling.
        edSearchLocator.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Manage right search button
        edSearchLocator.setOnTouchListener(View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawables is the right drawable, so a release counts as a tap
                // on the search icon when rawX is at least right minus icon width minus padding;
                // e.g. right=1000, width=48, padding=16 gives rawX ≥ 936.
                if (event.rawX >= (edSearchLocator.right - edSearchLocator.compoundDrawables[2].bounds.width() -
                            edSearchLocator.compoundDrawablePadding)) {
                    performSearch()
                    hideSoftKeyboard(edSearchLocator)
                }
            }
            // Returning false lets the field still handle the touch, so focus and cursor placement
            // keep working.
            return@OnTouchListener false
        })

        locationCallback = object : LocationCallback() {

            override fun onLocationResult(locationResult: LocationResult?) {

                locationResult ?: return
                for (location in locationResult.locations) {

                    // The first fix jumps the camera without animation, unless a navigation place
                    // is shown, in which case only the stored location is updated.
                    if (currentUserLocation == null && placeFromHome == null) {
                        currentUserLocation = location
                        moveCameraToUserLocation(false)
                    } else {
                        currentUserLocation = location
                    }

                    // Runs for every fix, so the adapter and the single user pin follow the user
                    // while updates are active.
                    locatorAdapter.setUserPosition(location)
                    updateUserMarker()

                    if (firstLoad) {
                        firstLoad = false
                        // The presenter takes coordinates as Float, so the Double values are
                        // narrowed here.
                        presenter.getPlaces(null, currentUserLocation!!.latitude.toFloat(), currentUserLocation!!.longitude.toFloat())
                    }

                }
            }
        }

        rvLocator.apply {
            adapter = locatorAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            scheduleLayoutAnimation()
        }

        // MapView needs its lifecycle forwarded, starting with onCreate before getMapAsync; the
        // remaining callbacks are forwarded in the lifecycle overrides below.
        mapLocator.onCreate(savedInstanceState)
        checkLocationPermission()

        // Reloads places around the known location, clears the search text and recentres; with no
        // fix yet, the recentre call asks for permission again instead.
        fabLocator.setOnClickListener {
            currentUserLocation?.let {
                presenter.getPlaces(null, it.latitude.toFloat(), it.longitude.toFloat())
            }
            edSearchLocator.setTextString("")
            moveCameraToUserLocation()
        }

    }

    // Removing the old pin first keeps exactly one user pin; map.clear() in addStoreMarkers also
    // removes it, which is why that method calls this afterwards.
    private fun updateUserMarker() {
        currentUserLocation?.let {
            currentMarker?.remove()
            currentMarker = map?.addMarker(
                MarkerOptions()
                    .position(LatLng(it.latitude, it.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin))
            )
        }
    }

    private fun moveCameraToUserLocation(animate: Boolean = true) {
        if (currentUserLocation != null) {
            val latLng = LatLng(currentUserLocation!!.latitude, currentUserLocation!!.longitude)
            if (animate)
                map?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
            else
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        } else {
            checkLocationPermission()
        }
    }

    private fun moveCameraToStore(place: Place) {
        // Coordinates are read as longitude at index 0 and latitude at index 1.
        map?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(LatLng(place.position.coordinates[1], place.position.coordinates[0]), 15f),
            object : GoogleMap.CancelableCallback {
                // The modal opens only when the animation completes; a cancelled animation, for
                // example one interrupted by a gesture, opens nothing.
                override fun onFinish() {
                    showStoreModal(place)
                }

                override fun onCancel() {
                }
            }
        )

    }

    private fun moveCameraToPosition(lat: Double, lng: Double) {
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f))
    }

    private fun startLocationUpdates() {
        // Skips the request while a location is already held or permission is missing, so repeated
        // calls do not register the callback twice.
        if (currentUserLocation != null || !isPermissionGranted)
            return

        fusedLocationProviderClient?.let {
            // Asks for high-accuracy fixes about every 5 s, and accepts them as often as every 4
            // s.
            val locationRequest = LocationRequest().apply {
                interval = 5000L
                fastestInterval = 4000L
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
            it.requestLocationUpdates(locationRequest, locationCallback, null)
        }
    }

    private fun checkLocationPermission() {
        // Each call builds and sends a new request, so callers may use it both to start the flow
        // and to retry after a denial.
        val request = permissionsBuilder(Manifest.permission.ACCESS_FINE_LOCATION).build()
        request.listeners {

            onAccepted {
                isPermissionGranted = true
                // map is only set in onMapReady, so a null value means the map has not been
                // requested or has not answered yet.
                if (map == null) {
                    initMap()
                }
                startLocationUpdates()
            }

            onDenied {
                // Even without permission, the map is shown and places are loaded with the
                // presenter's default arguments.
                initMap()
                presenter.getPlaces()
            }

        }
        request.send()
    }

    private fun initMap() {
        mapLocator?.getMapAsync(this)
    }

    private fun performSearch() {
        presenter.getPlaces(edSearchLocator.textString)
        hideSoftKeyboard(edSearchLocator)
    }

    // Markers are appended in storeList order, so onMarkerClick maps a marker back to its place by
    // position in this list.
    private val markerList = ArrayList<Marker>()

    private fun addStoreMarkers() {
        // clear() removes every marker, the user pin included; the pin is redrawn and the store
        // markers rebuilt from storeList.
        map?.clear()
        updateUserMarker()
        markerList.clear()

        for (place in storeList) {
            val latlng = LatLng(place.position.coordinates[1], place.position.coordinates[0])
            val marker = map?.addMarker(MarkerOptions()
                .position(latlng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker))
            )
            marker?.let {
                markerList.add(it)
            }
        }
    }

    private var storeList = ArrayList<Place>()

    private fun showStoreModal(place: Place) {
        try {
            val storeModal = StoreModal()
            val bundle = Bundle()
            // The place goes in as Serializable and the user location as Parcelable, which may be
            // null when there is no fix yet.
            bundle.putSerializable("PLACE_KEY", place)
            bundle.putParcelable("USER_POSITION_KEY", currentUserLocation)
            storeModal.arguments = bundle

            storeModal.show(childFragmentManager, "PROFILE_MODAL_TAG")

        } catch (e: Exception) {
            // Failures while showing the modal are ignored
        }
    }

    override fun onMapReady(gmap: GoogleMap?) {
        gmap?.let {
            map = it
        }

        // The camera starts at a fixed point at zoom 5, the same as the minimum zoom, with zoom
        // bounded between 5 and 17.
        locationManager?.let {
            val worldLatLng = LatLng(41.902782, 12.496365)
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(worldLatLng, 5f))
            map?.uiSettings?.isZoomGesturesEnabled = true
            map?.uiSettings?.isMapToolbarEnabled = false
            map?.setMaxZoomPreference(17f)
            map?.setMinZoomPreference(5f)
            map?.setOnMarkerClickListener(this)

            addStoreMarkers()
            // A place from navigation is flown to and its modal opened once the map is ready.
            placeFromHome?.let { place ->
                moveCameraToStore(place)
            }
        }
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        markerList.forEachIndexed { index, value ->
            if (value == marker) {
                val place = storeList[index]
                moveCameraToStore(place)
            }
        }
        hideSoftKeyboard(edSearchLocator)

        // Returning true consumes the click, so the map's default behaviour (info window and
        // camera move) does not run.
        return true
    }

    /* ****************************************************************************************************** */
    /* *************************************** ITEM CLICK LISTENER ****************************************** */
    /* ****************************************************************************************************** */
    override fun onStoreClicked(place: Place) {
        moveCameraToStore(place)
        hideSoftKeyboard(edSearchLocator)
    }

    override fun onSearchResult(lat: Double, lng: Double) {
        moveCameraToPosition(lat, lng)
    }

    /* ****************************************************************************************************** */
    /* *********************************** PRESENTER CALLBACKS ********************************************** */
    /* ****************************************************************************************************** */
    override fun setPlaces(value: ArrayList<Place>?) {

        // Animates layout changes under the root but excludes the list, which runs its own layout
        // animation after the data changes.
        TransitionManager.beginDelayedTransition(rootLocator, AutoTransition().apply {
            excludeChildren(rvLocator, true)
        })

        // A null result leaves the list, markers and storeList unchanged.
        value?.let {
            locatorAdapter.setPlacesList(it)
            locatorAdapter.notifyDataSetChanged()
            storeList = it
            addStoreMarkers()
            rvLocator.scheduleLayoutAnimation()
            // After a non-empty result for a typed query, the presenter is also asked to search
            // for the text itself.
            if (it.isNotEmpty() && edSearchLocator.textString.isNotBlank()) {
                hideSoftKeyboard(edSearchLocator)
                presenter.searchPlace(edSearchLocator.textString)
            }
        }
    }

    /* ****************************************************************************************************** */
    /* **************************************** LIFE CYCLE ************************************************** */
    /* ****************************************************************************************************** */
    override fun onResume() {
        super.onResume()
        mapLocator?.onResume()
        // Updates removed in onPause are requested again, keeping the last known location.
        if (isPermissionGranted) {
            // Clearing the location passes the guard in startLocationUpdates so the updates
            // removed in onPause are requested again, then the previous fix is restored so the
            // camera does not jump.
            val lastLocation = currentUserLocation
            currentUserLocation = null
            startLocationUpdates()
            currentUserLocation = lastLocation
        }
    }

    override fun onStart() {
        super.onStart()
        mapLocator?.onStart()
    }

    override fun onStop() {
        mapLocator?.onStop()
        super.onStop()
    }

    override fun onPause() {
        mapLocator?.onPause()
        // Updates stop while the fragment is paused, so the callback does not fire in the
        // background.
        fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
        super.onPause()
    }

    override fun onDestroy() {
        mapLocator?.onDestroy()
        // Dropping the map and location means a later onMapReady and first fix set them up again.
        map = null
        currentUserLocation = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Forwarding onDestroy when the view goes releases the MapView, which belongs to this
        // view; the map reference and location are dropped with it.
        mapLocator?.onDestroy()
        currentUserLocation = null
        map = null
        super.onDestroyView()
    }

    override fun onLowMemory() {
        // Lets the MapView free its caches when the system is low on memory.
        mapLocator?.onLowMemory()
        super.onLowMemory()
    }

}
