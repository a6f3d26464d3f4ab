/*
 * Runs when camera permission is permanently denied and shows the same dialog as a plain denial.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

internal class CameraPermanentlyDeniedHandler(private val parent: CameraPermissionRequest) : (Array<String>) -> Unit {

    override fun invoke(permissions: Array<String>) {
        with(parent) {
            fragment.showCameraPermissionRequiredDialog()
        }
    }
}
