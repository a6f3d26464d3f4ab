package com.quatatec.awlabapp.app.new_hunt.map

import com.quatatec.awlabapp.data.models.NikePin
import com.fondesa.kpermissions.dsl.PermissionRequestDSL

internal typealias MicPermissionRequestLambda = MicPermissionRequestLambdaFactory

internal class MicPermissionRequestLambdaFactory(
    private val fragment: NewHuntMapFragment,
    private val nikePin: NikePin
) : (PermissionRequestDSL) -> Unit {
    /**
     * Registers all three kpermissions outcomes. Both denial paths show the same dialog, and only
     * acceptance navigates onward with nikePin.
     */
    override operator fun invoke(receiver: PermissionRequestDSL) {
        receiver.onAccepted(MicPermissionAcceptedLambda(fragment, nikePin))
        receiver.onDenied(MicPermissionDeniedLambda(fragment))
        receiver.onPermanentlyDenied(MicPermissionPermanentlyDeniedLambda(fragment))
    }
}
