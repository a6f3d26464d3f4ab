/*
 * Runs when microphone permission is denied and shows the fragment's
 * microphone-permission-required dialog.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

internal class MicDeniedHandler(private val parent: MicPermissionRequest) : (Array<String>) -> Unit {

    override fun invoke(permissions: Array<String>) {
        with(parent) {
            fragment.showMicrophonePermissionRequiredDialog()
        }
    }
}
