package com.quatatec.awlabapp.app.new_hunt.map

internal typealias MicPermissionPermanentlyDeniedLambda = MicPermissionPermanentlyDeniedLambdaFactory

internal class MicPermissionPermanentlyDeniedLambdaFactory(
    private val fragment: NewHuntMapFragment
) : (Array<out String>) -> Unit {
    /**
     * Runs when the user has blocked further prompts; it shows the same dialog as a plain denial.
     */
    override operator fun invoke(receiver: Array<out String>) {
        fragment.showMicrophonePermissionRequiredDialog()
    }
}
