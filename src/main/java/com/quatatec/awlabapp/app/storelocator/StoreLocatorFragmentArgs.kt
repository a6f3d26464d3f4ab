package com.quatatec.awlabapp.app.storelocator

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.Place
import java.io.Serializable

/**
 * The store to show first; null opens the locator on the user's position.
 */
data class StoreLocatorFragmentArgs(
    val place: Place? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Place::class.java)) {
            result.putParcelable("place", this.place as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Place::class.java)) {
            result.putSerializable("place", this.place as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StoreLocatorFragmentArgs {
            bundle.classLoader = StoreLocatorFragmentArgs::class.java.classLoader
            // The argument defaults to null, so a missing key is not an error.
            val __place: Place? = if (bundle.containsKey("place")) bundle.get("place") as Place? else null
            return StoreLocatorFragmentArgs(__place)
        }
    }
}
