/*
 * Holds the two required navigation arguments and converts them to and from a Bundle under the
 * keys "nikePin" and "airblow". toBundle checks at runtime whether each model type is Parcelable
 * or Serializable and stores it with the matching put call, and fromBundle reads the same keys
 * back. Either direction throws UnsupportedOperationException for a type that is neither.
 * fromBundle also throws IllegalArgumentException when a key is absent or holds null.
 */
package com.quatatec.awlabapp.app.ar.air.lab

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.NikePin
import java.io.Serializable

data class AirLabFragmentArgs(
  val nikePin: NikePin,
  val airblow: AirBlow
) : NavArgs {
  /**
   * This silences the warning that these casts can never succeed. Each cast runs only after
   * isAssignableFrom has confirmed the type.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a type implementing both is stored as Parcelable.
    if (Parcelable::class.java.isAssignableFrom(NikePin::class.java)) {
      result.putParcelable("nikePin", this.nikePin as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
      result.putSerializable("nikePin", this.nikePin as Serializable)
    } else {
      throw UnsupportedOperationException(NikePin::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
      result.putParcelable("airblow", this.airblow as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
      result.putSerializable("airblow", this.airblow as Serializable)
    } else {
      throw UnsupportedOperationException(AirBlow::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): AirLabFragmentArgs {
      // Lets the bundle unparcel the app's own model classes.
      bundle.setClassLoader(AirLabFragmentArgs::class.java.classLoader)
      val __nikePin : NikePin?
      if (bundle.containsKey("nikePin")) {
        if (Parcelable::class.java.isAssignableFrom(NikePin::class.java) ||
            Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
          // bundle.get returns the stored value whichever put call wrote it, so one read covers
          // both cases.
          __nikePin = bundle.get("nikePin") as NikePin?
        } else {
          throw UnsupportedOperationException(NikePin::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A present key holding null is rejected like a missing one, because both properties are
        // non-null.
        if (__nikePin == null) {
          throw IllegalArgumentException("Argument \"nikePin\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"nikePin\" is missing and does not have an android:defaultValue")
      }
      val __airblow : AirBlow?
      if (bundle.containsKey("airblow")) {
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java) ||
            Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
          // The same read-and-cast is used for airblow, with the same exceptions as for nikePin.
          __airblow = bundle.get("airblow") as AirBlow?
        } else {
          throw UnsupportedOperationException(AirBlow::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__airblow == null) {
          throw IllegalArgumentException("Argument \"airblow\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"airblow\" is missing and does not have an android:defaultValue")
      }
      return AirLabFragmentArgs(__nikePin, __airblow)
    }
  }
}
