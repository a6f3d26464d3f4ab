/*
 * Configures a kpermissions request DSL with three outcome handlers: acceptance navigates using
 * the captured NikePin, while denial and permanent denial both show the fragment's dialog.
 */
package com.quatatec.awlabapp.app.new_hunt.map

import com.quatatec.awlabapp.data.models.NikePin
import com.fondesa.kpermissions.dsl.PermissionRequestDSL

internal class MicPermissionRequest(
    private val fragment: NewHuntMapFragment,
    private val nikePin: NikePin
) : (PermissionRequestDSL) -> Unit {
    override operator fun invoke(dsl: PermissionRequestDSL) {
        // Only the accepted handler receives nikePin, because only the navigation step needs it as
        // an argument.
        dsl.onAccepted(MicAcceptedHandler(fragment, nikePin))
        dsl.onDenied(MicDeniedHandler(fragment))
        dsl.onPermanentlyDenied(MicPermanentlyDeniedHandler(fragment))
    }
}
