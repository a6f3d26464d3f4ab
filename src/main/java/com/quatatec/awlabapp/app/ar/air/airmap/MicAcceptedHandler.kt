/*
 * Runs when microphone permission is granted and navigates from the air map to the blow screen,
 * passing the parent request's pin.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import androidx.navigation.fragment.findNavController

internal class MicAcceptedHandler(private val parent: MicPermissionRequest) : (Array<String>) -> Unit {

    override fun invoke(permissions: Array<String>) {
        with(parent) {
            fragment
              .findNavController()
              .navigate(AirMapFragmentDirections.actionAirMapToBlow(nikePin))
        }
    }
}
