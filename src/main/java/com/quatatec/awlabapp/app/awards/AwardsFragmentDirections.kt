/*
 * Navigation actions offered from the awards screen, each passed through to the matching global
 * action in InnerNavGraphDirections.
 */
package com.quatatec.awlabapp.app.awards

import androidx.navigation.NavDirections
import com.quatatec.awlabapp.InnerNavGraphDirections
import com.quatatec.awlabapp.data.models.Place

class AwardsFragmentDirections private constructor() {
  companion object {
        fun actionGlobalStoreLocator(place: Place): NavDirections = InnerNavGraphDirections.actionGlobalStoreLocator(place)

        /**
         * A null id is accepted and passed on unchanged.
         */
        fun actionGlobalAwards(id: String?): NavDirections = InnerNavGraphDirections.actionGlobalAwards(id)
    }
}
