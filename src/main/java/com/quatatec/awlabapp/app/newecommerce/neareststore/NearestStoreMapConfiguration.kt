/*
 * Sets up the nearest-store map once from onMapReady. It puts the camera at the starting point at
 * zoom 5, turns on zoom gestures, turns off the toolbar, compass and indoor picker, and limits
 * zoom to 5–18.
 */
package com.quatatec.awlabapp.app.newecommerce.neareststore

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class NearestStoreMapConfiguration(private val googleMap: GoogleMap) {

    fun setUpWithStartingPoint(startingPoint: LatLng) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, 5f))

        googleMap.uiSettings?.isZoomGesturesEnabled = true
        googleMap.uiSettings?.isMapToolbarEnabled = false
        googleMap.uiSettings?.isCompassEnabled = false
        googleMap.uiSettings?.isIndoorLevelPickerEnabled = false

        googleMap.setMaxZoomPreference(18F)
        googleMap.setMinZoomPreference(5F)
    }
}
