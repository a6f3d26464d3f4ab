/*
 * Carries the three navigation arguments of the air quiz screen and converts them to and from an
 * Android Bundle under the keys "nikePin", "bubblesCost" and "airblow". toBundle checks at runtime
 * which interface each model class implements and picks putParcelable or putSerializable to match.
 * fromBundle reads the same keys back, so the key names in both methods must stay identical.
 * fromBundle rejects a bundle missing any key, even though airblow itself may be null.
 */
package com.quatatec.awlabapp.app.ar.air.airquiz

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.NikePin
import java.io.Serializable

data class AirQuizFragmentArgs(
    val nikePin: NikePin,
    val bubblesCost: Int,
    val airblow: AirBlow?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a class implementing both interfaces is stored as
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
            // yields null instead of throwing.
            result.putParcelable("airblow", this.airblow as Parcelable?)
        } else {
            if (!Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
                throw UnsupportedOperationException(
                    AirBlow::class.java.name +
                    " must implement Parcelable or Serializable or must be an" +
                    " Enum.")
            }

            result.putSerializable("airblow", this.airblow as Serializable?)
        }

        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AirQuizFragmentArgs {
            // The class loader is set before any read so the bundle can unmarshal the app's own
            // model classes.
            bundle.classLoader = AirQuizFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("nikePin")) {
                throw IllegalArgumentException("Required argument \"nikePin\" is missing and does not have an android:defaultValue")
            } else if (!Parcelable::class.java.isAssignableFrom(NikePin::class.java) && !Serializable::class.java.isAssignableFrom(
                    NikePin::class.java
                )
            ) {
                throw UnsupportedOperationException(NikePin::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            } else {
                // The indexed read works whichever way the value was stored; a stored null is
                // refused because nikePin is non-null.
                val nikePin = bundle["nikePin"] as NikePin? ?: throw IllegalArgumentException("Argument \"nikePin\" is marked as non-null but was passed a null value.")
                return if (!bundle.containsKey("bubblesCost")) {
                    throw IllegalArgumentException("Required argument \"bubblesCost\" is missing and does not have an android:defaultValue")
                } else {
                    // Presence is checked before this read because getInt would otherwise return 0
                    // for a missing key.
                    val bubblesCost = bundle.getInt("bubblesCost")
                    if (!bundle.containsKey("airblow")) {
                        throw IllegalArgumentException("Required argument \"airblow\" is missing and does not have an android:defaultValue")
                    } else if (!Parcelable::class.java.isAssignableFrom(AirBlow::class.java) && !Serializable::class.java.isAssignableFrom(
                            AirBlow::class.java
                        )
                    ) {
                        throw UnsupportedOperationException(AirBlow::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    } else {
                        // The nullable cast turns a stored null into a null airblow rather than an
                        // error.
                        val airblow = bundle["airblow"] as AirBlow?
                        AirQuizFragmentArgs(
                            nikePin,
                            bubblesCost,
                            airblow
                        )
                    }
                }
            }
        }
    }
}
