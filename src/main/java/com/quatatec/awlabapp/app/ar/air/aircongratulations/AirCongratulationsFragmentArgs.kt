/*
 * Carries the single required AirBlow argument between a navigation Bundle and a typed value,
 * stored under the key "airblow".
 */
package com.quatatec.awlabapp.app.ar.air.aircongratulations

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.AirBlow
import java.io.Serializable

data class AirCongratulationsFragmentArgs(
  public val airblow: AirBlow
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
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
    fun fromBundle(bundle: Bundle): AirCongratulationsFragmentArgs {
      // The class loader is set before reading so the stored AirBlow class can be resolved when
      // unpacked.
      bundle.setClassLoader(AirCongratulationsFragmentArgs::class.java.getClassLoader())
      val __airblow : AirBlow?
      if (bundle.containsKey("airblow")) {
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java) ||
            Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
          // bundle.get covers both storage forms, so one cast reads either a Parcelable or a
          // Serializable value.
          __airblow = bundle.get("airblow") as AirBlow?
        } else {
          throw UnsupportedOperationException(AirBlow::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A present key holding null is rejected just like a missing key; only a non-null AirBlow
        // builds the args.
        if (__airblow == null) {
          throw IllegalArgumentException("Argument \"airblow\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"airblow\" is missing and does not have an android:defaultValue")
      }
      return AirCongratulationsFragmentArgs(__airblow)
    }
  }
}
