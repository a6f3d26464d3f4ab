package com.quatatec.awlabapp

import android.os.Bundle
import androidx.navigation.NavDirections
import com.quatatec.awlabapp.data.models.Place

/**
 * Global actions of the inner nav graph (HomeFragment's inner_nav_host_fragment).
 */
class InnerNavGraphDirections private constructor() {
  private data class ActionGlobalStoreLocator(val place: Place? = null) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_storeLocator

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Place is Serializable; null is written too, so the key is always present.
      result.putSerializable("place", this.place)
      return result
    }
  }

  private data class ActionGlobalAwards(val id: String? = null) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_awards

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      return result
    }
  }

  companion object {
    fun actionGlobalStoreLocator(place: Place? = null): NavDirections = ActionGlobalStoreLocator(place)

    fun actionGlobalAwards(id: String? = null): NavDirections = ActionGlobalAwards(id)
  }
}
