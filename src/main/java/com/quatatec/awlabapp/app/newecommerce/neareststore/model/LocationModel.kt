/*
 * Wraps the fused location provider so the host receives high-accuracy fixes every six seconds.
 * startLocationUpdates requests nothing unless LocationPermissionModel has already set
 * isPermissionGranted, and onPause removes the same callback to stop updates. Each fix is stored
 * in currentUserLocation and reported through OnUserLocationUpdate, with an extra signal for the
 * first fix.
 */
package com.quatatec.awlabapp.app.newecommerce.neareststore.model

import android.app.Activity
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class LocationModel (private val locationPermissionModel: LocationPermissionModel,
                     private val activity: Activity,
                     private val onUserLocationUpdate: OnUserLocationUpdate){

    private val fusedLocationProviderClient: FusedLocationProviderClient? by lazy { LocationServices.getFusedLocationProviderClient(activity) }
    /**
     * Stays null until a fix arrives and is never reset, so the null check in the callback fires
     * onFirstLocationUpdate only once per instance.
     */
    var currentUserLocation: Location? = null

    interface OnUserLocationUpdate {
        fun onFirstLocationUpdate()
        fun onLocationUpdate()
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            if (locationResult == null) return

            for (location in locationResult.locations) {

                if(currentUserLocation == null){
                    currentUserLocation = location
                    onUserLocationUpdate.onFirstLocationUpdate()
                }else{
                    currentUserLocation = location
                }

                // Runs for every location in the batch, so the first fix triggers
                // onFirstLocationUpdate and then onLocationUpdate.
                onUserLocationUpdate.onLocationUpdate()
            }
        }
    }



    fun startLocationUpdates() {
        if(locationPermissionModel.isPermissionGranted) {
            fusedLocationProviderClient?.requestLocationUpdates(LocationRequest().apply {
                interval = 6000
                // Equal to the 6000 ms interval, so updates are not delivered faster than every
                // six seconds.
                fastestInterval = interval
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }, locationCallback, null)
        }
    }


    fun onPause(){
        fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
    }
}
