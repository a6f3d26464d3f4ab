/*
 * Configures a kpermissions request for the microphone. The grant handler navigates to the blow
 * screen with this object's pin, and both denial outcomes show the fragment's permission dialog.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import com.quatatec.awlabapp.data.models.NikePin
import com.fondesa.kpermissions.dsl.PermissionRequestDSL

internal class MicPermissionRequest(
    val fragment: AirMapFragment,
    val nikePin: NikePin
) : (PermissionRequestDSL) -> Unit {

    override fun invoke(dsl: PermissionRequestDSL) {
        with(dsl) {
            onAccepted(MicAcceptedHandler(this@MicPermissionRequest))
            onDenied(MicDeniedHandler(this@MicPermissionRequest))
            onPermanentlyDenied(MicPermanentlyDeniedHandler(this@MicPermissionRequest))
        }
    }
}
