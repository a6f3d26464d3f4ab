/*
 * Re-exposes the inner graph's two global actions under this fragment's name, each delegating
 * straight to InnerNavGraphDirections; the private constructor leaves only the companion
 * functions.
 */
package com.quatatec.awlabapp.app.actions

import androidx.navigation.NavDirections
import com.quatatec.awlabapp.InnerNavGraphDirections
import com.quatatec.awlabapp.data.models.Place

class ActionsFragmentDirections private constructor() {
  companion object {
    fun actionGlobalStoreLocator(place: Place?): NavDirections =
        InnerNavGraphDirections.actionGlobalStoreLocator(place)

    fun actionGlobalAwards(id: String?): NavDirections = InnerNavGraphDirections.actionGlobalAwards(id)
  }
}
