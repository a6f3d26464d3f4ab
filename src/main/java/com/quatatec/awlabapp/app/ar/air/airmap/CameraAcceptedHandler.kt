/*
 * Runs when camera permission is granted and opens the air camera for the parent request's pin.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

internal class CameraAcceptedHandler(private val parent: CameraPermissionRequest) : (Array<String>) -> Unit {

    override fun invoke(permissions: Array<String>) {
        with(parent) {
            fragment.openAirCamera(nikePin)
        }
    }
}
