/*
 * Configures a location permission request: on acceptance it marks the activity's permission flag
 * as granted and then starts location updates, while denial does nothing.
 */
package com.quatatec.awlabapp.app

import com.fondesa.kpermissions.dsl.PermissionRequestDSL

internal class LocationPermissionDsl(
    private val activity: MainActivity
) : (PermissionRequestDSL) -> Unit {
    override fun invoke(build: PermissionRequestDSL) {
        build.onAccepted {
            activity.isPermissionGranted = true
            activity.startLocationUpdates()
        }
        build.onDenied {
            //Not allowed geolocation
        }
    }
}
