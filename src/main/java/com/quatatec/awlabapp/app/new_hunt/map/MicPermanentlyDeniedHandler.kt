/*
 * On a permanently denied microphone request, shows the same permission-required dialog as plain
 * denial, ignoring the permissions array.
 */
package com.quatatec.awlabapp.app.new_hunt.map

internal class MicPermanentlyDeniedHandler(
    private val fragment: NewHuntMapFragment
) : (Array<out String>) -> Unit {
    override operator fun invoke(permissions: Array<out String>) {
        fragment.showMicrophonePermissionRequiredDialog()
    }
}
