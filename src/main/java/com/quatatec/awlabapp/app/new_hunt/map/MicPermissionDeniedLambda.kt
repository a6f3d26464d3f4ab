package com.quatatec.awlabapp.app.new_hunt.map

internal typealias MicPermissionDeniedLambda = MicPermissionDeniedLambdaFactory

internal class MicPermissionDeniedLambdaFactory(
    private val fragment: NewHuntMapFragment
) : (Array<out String>) -> Unit {
    /**
     * Runs on a denial that can still be asked again; it shows the explanation dialog.
     */
    override operator fun invoke(receiver: Array<out String>) {
        fragment.showMicrophonePermissionRequiredDialog()
    }
}
