/*
 * Asks for the fine location permission through kpermissions and maps the outcome onto one of
 * three OnLocationPermissionUpdate callbacks. Only acceptance touches isPermissionGranted, which
 * LocationModel reads before requesting updates, and denial never sets it back to false. onResume
 * asks again, so a permission granted from system settings is picked up when the screen returns.
 */
package com.quatatec.awlabapp.app.newecommerce.neareststore.model

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder

class LocationPermissionModel (private val activity: Activity,
                               private val onLocationPermissionUpdate: OnLocationPermissionUpdate) {

    interface OnLocationPermissionUpdate {
        fun onAccepted()
        fun onDenied()
        fun onPermanentlyDenied()
    }

    var isPermissionGranted = false

    fun checkLocationPermission(){
        activity.permissionsBuilder(ACCESS_FINE_LOCATION).build().run {
            listeners {
                onAccepted {
                    isPermissionGranted = true
                    onLocationPermissionUpdate.onAccepted()
                }

                onDenied {
                    onLocationPermissionUpdate.onDenied()
                }

                onPermanentlyDenied{
                    onLocationPermissionUpdate.onPermanentlyDenied()
                }
            }
            send()
        }
    }

    fun onResume(){
        checkLocationPermission()
    }
}
