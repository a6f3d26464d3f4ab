/*
 * Returns navigation directions to the store locator for a Place or to awards for an id; the
 * private constructor leaves the companion functions as the only entry.
 */
package com.quatatec.awlabapp.app.discovery

import androidx.navigation.NavDirections
import com.quatatec.awlabapp.InnerNavGraphDirections
import com.quatatec.awlabapp.data.models.Place

// Delegates to the global actions of InnerNavGraphDirections.
class DiscoveryFragmentDirections private constructor() {
    companion object {
        fun actionGlobalStoreLocator(place: Place): NavDirections =
            InnerNavGraphDirections.actionGlobalStoreLocator(place)

        fun actionGlobalAwards(id: String): NavDirections =
            InnerNavGraphDirections.actionGlobalAwards(id)
    }
}
