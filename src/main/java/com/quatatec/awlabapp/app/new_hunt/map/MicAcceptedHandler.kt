/*
 * Runs once microphone permission is granted and navigates from the new-hunt map along the
 * actionNewHuntMapToBlow direction, passing the captured NikePin as its argument.
 */
package com.quatatec.awlabapp.app.new_hunt.map

import androidx.navigation.fragment.findNavController
import com.quatatec.awlabapp.data.models.NikePin

internal class MicAcceptedHandler(
    private val fragment: NewHuntMapFragment,
    private val nikePin: NikePin
) : (Array<out String>) -> Unit {
    /**
     * The permissions array is ignored; findNavController throws if the fragment is not hosted in
     * a navigation graph.
     */
    override operator fun invoke(permissions: Array<out String>) {
        fragment.findNavController().navigate(
            NewHuntMapFragmentDirections.actionNewHuntMapToBlow(nikePin)
        )
    }
}
