/*
 * Builds the navigation action that opens the store locator. actionGlobalStoreLocator wraps an
 * optional Place in a NavDirections with the id R.id.action_global_storeLocator. Its bundle stores
 * the Place under "place", the same key StoreLocatorFragmentArgs.fromBundle reads.
 */
package com.quatatec.awlabapp.app.storelocator

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.data.models.Place
import java.io.Serializable

/**
 * The constructor is private, so actions are created only through the companion factory.
 */
class StoreLocatorFragmentDirections private constructor() {

    private data class ActionGlobalStoreLocator(
        val place: Place? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_global_storeLocator

        override fun getArguments(): Bundle {
            val result = Bundle()
            // A null place is still written, so the locator gets the key with no store.
            if (Parcelable::class.java.isAssignableFrom(Place::class.java)) {
                result.putParcelable("place", this.place as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Place::class.java)) {
                result.putSerializable("place", this.place as Serializable?)
            }
            return result
        }
    }

    companion object {
        fun actionGlobalStoreLocator(place: Place? = null): NavDirections = ActionGlobalStoreLocator(place)
    }
}
