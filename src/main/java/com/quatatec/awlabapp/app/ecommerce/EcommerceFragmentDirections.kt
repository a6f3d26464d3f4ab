/*
 * Provides the two global navigation actions by delegating to InnerNavGraphDirections and passing
 * the nullable place or id straight through. The private constructor allows only companion access.
 */
package com.quatatec.awlabapp.app.ecommerce

import androidx.navigation.NavDirections
import com.quatatec.awlabapp.InnerNavGraphDirections
import com.quatatec.awlabapp.data.models.Place

class EcommerceFragmentDirections private constructor() {
  companion object {
    fun actionGlobalStoreLocator(place: Place?): NavDirections =
        InnerNavGraphDirections.actionGlobalStoreLocator(place)

    fun actionGlobalAwards(id: String?): NavDirections = InnerNavGraphDirections.actionGlobalAwards(
        id)
  }
}
