/*
 * On a denied microphone request, ignores the permissions array and has the fragment show its
 * permission-required dialog.
 */
package com.quatatec.awlabapp.app.new_hunt.map

internal class MicDeniedHandler(
    private val fragment: NewHuntMapFragment
) : (Array<out String>) -> Unit {
    override operator fun invoke(permissions: Array<out String>) {
        fragment.showMicrophonePermissionRequiredDialog()
    }
}
