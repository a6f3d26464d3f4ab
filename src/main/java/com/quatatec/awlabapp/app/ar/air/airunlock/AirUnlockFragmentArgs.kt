/*
 * Carries the single airblow navigation argument to and from a `Bundle`. At runtime it checks
 * whether `AirBlow` is Parcelable or Serializable, and uses the matching storage under the
 * "airblow" key. If it is neither, it throws.
 */
package com.quatatec.awlabapp.app.ar.air.airunlock

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.AirBlow
import java.io.Serializable

data class AirUnlockFragmentArgs(
    val airblow: AirBlow?
) : NavArgs {

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both interfaces is stored as a
        // parcelable.
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
            result.putParcelable("airblow", this.airblow as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
            result.putSerializable("airblow", this.airblow as java.io.Serializable?)
        } else {
            throw UnsupportedOperationException(AirBlow::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AirUnlockFragmentArgs {
            // Sets the class loader so the stored `AirBlow` can be unmarshalled with this app's
            // classes.
            bundle.classLoader = AirUnlockFragmentArgs::class.java.classLoader
            val __airblow : AirBlow?
            if (bundle.containsKey("airblow")) {
                if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java) ||
                    Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
                    __airblow = bundle.get("airblow") as AirBlow?
                } else {
                    throw UnsupportedOperationException(AirBlow::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"airblow\" is missing and does " +
                        "not have an android:defaultValue")
            }
            return AirUnlockFragmentArgs(__airblow)
        }
    }
}
