/*
 * Holds the three navigation arguments for the air camera screen and converts them to and from a
 * Bundle. toBundle writes each value under a fixed key, and fromBundle reads the same keys back,
 * so the key strings in both methods must match. For each model class, the code checks at runtime
 * which interface it implements to choose between the Parcelable and Serializable forms.
 * fromBundle throws if any key is absent or if nikePin is null; airblow may be null, but its key
 * must still be present.
 */
package com.quatatec.awlabapp.app.ar.air.aircamera

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.NikePin
import java.io.Serializable

data class AirCameraFragmentArgs(
    val nikePin: NikePin,
    val bubblesCost: Int,
    val airblow: AirBlow?
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class that implements both interfaces is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(NikePin::class.java)) {
            result.putParcelable("nikePin", this.nikePin as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
            result.putSerializable("nikePin", this.nikePin as Serializable)
        } else {
            throw UnsupportedOperationException(NikePin::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putInt("bubblesCost", this.bubblesCost)
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
            // A null airblow is still written under its key, so fromBundle finds the key and
            // returns null instead of throwing.
            result.putParcelable("airblow", this.airblow as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
            result.putSerializable("airblow", this.airblow as Serializable?)
        } else {
            throw UnsupportedOperationException(AirBlow::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AirCameraFragmentArgs {
            // Setting the class loader lets the Bundle find this app's model classes when it
            // unmarshals them.
            bundle.classLoader = AirCameraFragmentArgs::class.java.classLoader
            val nikePin : NikePin?
            if (bundle.containsKey("nikePin")) {
                if (Parcelable::class.java.isAssignableFrom(NikePin::class.java) || Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
                    // Reading by key returns whichever form toBundle stored, and the cast back to
                    // NikePin works for either form.
                    nikePin = bundle["nikePin"] as NikePin?
                    if (nikePin == null) {
                        throw IllegalArgumentException("Argument \"nikePin\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(NikePin::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"nikePin\" is missing and does not have an android:defaultValue")
            }
            // getInt returns 0 for an absent key, so the containsKey check is what separates a
            // missing cost from a cost of 0.
            val bubblesCost: Int = if (bundle.containsKey("bubblesCost")) {
                bundle.getInt("bubblesCost")
            } else {
                throw IllegalArgumentException("Required argument \"bubblesCost\" is missing and does not have an android:defaultValue")
            }
            val airblow: AirBlow?
            if (bundle.containsKey("airblow")) {
                if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java) || Serializable::class.java.isAssignableFrom(
                        AirBlow::class.java)) {
                    // Unlike nikePin, a null value here is accepted.
                    airblow = bundle["airblow"] as AirBlow?
                } else {
                    throw UnsupportedOperationException(AirBlow::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"airblow\" is missing and does not have an android:defaultValue")
            }
            return AirCameraFragmentArgs(nikePin, bubblesCost, airblow)
        }
    }
}
