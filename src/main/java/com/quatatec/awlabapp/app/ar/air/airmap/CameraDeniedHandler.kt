/*
 * Runs when camera permission is denied and shows the fragment's camera-permission-required
 * dialog.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

internal class CameraDeniedHandler(private val parent: CameraPermissionRequest) : (Array<String>) -> Unit {

    override fun invoke(permissions: Array<String>) {
        with(parent) {
            fragment.showCameraPermissionRequiredDialog()
        }
    }
}
