/*
 * Carries the air map screen's navigation arguments, a nullable AirBlow under the key huntState
 * and an onboarding flag, to and from a Bundle. toBundle and fromBundle must use the same keys. On
 * reading, huntState must be present in the bundle but may hold null, while fromOnBoarding falls
 * back to false when the key is absent.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.AirBlow
import java.io.Serializable

data class AirMapFragmentArgs(
  val huntState: AirBlow?,
  val fromOnBoarding: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The storage method is chosen by reflection at runtime. Parcelable is tested first, so a type
    // implementing both interfaces is stored as Parcelable.
    if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
      result.putParcelable("huntState", this.huntState as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
      result.putSerializable("huntState", this.huntState as Serializable?)
    } else {
      throw UnsupportedOperationException(AirBlow::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putBoolean("fromOnBoarding", this.fromOnBoarding)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AirMapFragmentArgs {
      // Lets the Bundle unparcel AirBlow with this app's class loader.
      bundle.classLoader = AirMapFragmentArgs::class.java.classLoader
      val __huntState : AirBlow?
      if (bundle.containsKey("huntState")) {
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java) ||
            Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
          __huntState = bundle.get("huntState") as AirBlow?
        } else {
          throw UnsupportedOperationException(AirBlow::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // A missing key fails here, unlike a key that is present but holds null.
        throw IllegalArgumentException("Required argument \"huntState\" is missing and does not have an android:defaultValue")
      }
      val __fromOnBoarding : Boolean
      if (bundle.containsKey("fromOnBoarding")) {
        __fromOnBoarding = bundle.getBoolean("fromOnBoarding")
      } else {
        __fromOnBoarding = false
      }
      return AirMapFragmentArgs(__huntState, __fromOnBoarding)
    }
  }
}
