/*
 * Configures a kpermissions request whose outcome handlers read this object's fragment and pin. A
 * grant opens the air camera, and either kind of denial shows the permission dialog.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import com.quatatec.awlabapp.data.models.NikePin
import com.fondesa.kpermissions.dsl.PermissionRequestDSL

internal class CameraPermissionRequest(
    val fragment: AirMapFragment,
    val nikePin: NikePin
) : (PermissionRequestDSL) -> Unit {

    override fun invoke(dsl: PermissionRequestDSL) {
        with(dsl) {
            onAccepted(CameraAcceptedHandler(this@CameraPermissionRequest))
            onDenied(CameraDeniedHandler(this@CameraPermissionRequest))
            onPermanentlyDenied(CameraPermanentlyDeniedHandler(this@CameraPermissionRequest))
        }
    }
}
