package com.quatatec.awlabapp.app.storelocator

import androidx.navigation.NavDirections
import com.quatatec.awlabapp.InnerNavGraphDirections
import com.quatatec.awlabapp.data.models.Place

class StoreLocatorFragmentDirections private constructor() {
  companion object {
    fun actionGlobalStoreLocator(place: Place? = null): NavDirections =
        InnerNavGraphDirections.actionGlobalStoreLocator(place)

    fun actionGlobalAwards(id: String? = null): NavDirections = InnerNavGraphDirections.actionGlobalAwards(id)
  }
}
