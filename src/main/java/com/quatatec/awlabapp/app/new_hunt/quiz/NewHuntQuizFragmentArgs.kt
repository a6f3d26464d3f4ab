/*
 * Packs the quiz screen's three arguments into a Bundle and rebuilds them from one, as the NavArgs
 * contract needs. toBundle and fromBundle share the keys "pin", "bubbleCost" and "state", so a
 * Bundle written by one is read back by the other. Each object value is stored as Parcelable when
 * its class implements Parcelable, otherwise as Serializable. Both methods throw
 * UnsupportedOperationException when a class is neither.
 */
package com.quatatec.awlabapp.app.new_hunt.quiz

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * `pin` is required and non-null, `bubbleCost` is a plain Int, and `state` may be null but its key
 * must still be present in the Bundle.
 */
data class NewHuntQuizFragmentArgs(
    val pin: NikePin,
    val bubbleCost: Int,
    val state: SneakerHuntChristmas?
) : NavArgs {
    /**
     * The type checks run on class objects at runtime, so every call takes the same branch. A type
     * implementing both interfaces is always written as Parcelable.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(NikePin::class.java)) {
            // `pin` is non-null here, so the non-null cast cannot receive null.
            result.putParcelable("pin", this.pin as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
            result.putSerializable("pin", this.pin as Serializable)
        } else {
            throw UnsupportedOperationException(NikePin::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Stored as is, so zero or negative costs pass through unchanged.
        result.putInt("bubbleCost", this.bubbleCost)
        if (Parcelable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
            // The nullable cast lets a null state be stored under "state", so the key still exists
            // and fromBundle accepts it.
            result.putParcelable("state", this.state as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
            result.putSerializable("state", this.state as Serializable?)
        } else {
            throw UnsupportedOperationException(SneakerHuntChristmas::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewHuntQuizFragmentArgs {
            // Setting the class loader first lets the Bundle find the app's own classes when it
            // unpacks parceled values.
            bundle.classLoader = NewHuntQuizFragmentArgs::class.java.classLoader
            val __pin : NikePin?
            if (bundle.containsKey("pin")) {
                if (Parcelable::class.java.isAssignableFrom(NikePin::class.java) ||
                    Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
                    // `get` returns the value in whichever form it was stored, and it is cast back
                    // to the pin type. An absent key and a null value raise separate
                    // IllegalArgumentExceptions.
                    __pin = bundle.get("pin") as NikePin?
                    if (__pin == null) {
                        throw IllegalArgumentException("Argument \"pin\" is marked as non-null " +
                                "but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(NikePin::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pin\" is missing and does " +
                        "not have an android:defaultValue")
            }
            val __bubbleCost : Int
            if (bundle.containsKey("bubbleCost")) {
                // This branch runs only when the key exists, so `getInt`'s fallback of 0 never
                // supplies the value.
                __bubbleCost = bundle.getInt("bubbleCost")
            } else {
                throw IllegalArgumentException("Required argument \"bubbleCost\" is missing and " +
                        "does not have an android:defaultValue")
            }
            val __state : SneakerHuntChristmas?
            if (bundle.containsKey("state")) {
                if (Parcelable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java) ||
                    Serializable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
                    // Unlike pin, a null value is accepted here.
                    __state = bundle.get("state") as SneakerHuntChristmas?
                } else {
                    throw UnsupportedOperationException(SneakerHuntChristmas::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // The key is still required, so a Bundle holding "state" mapped to null passes,
                // while one without the key throws.
                throw IllegalArgumentException("Required argument \"state\" is missing and does " +
                        "not have an android:defaultValue")
            }
            return NewHuntQuizFragmentArgs(__pin, __bubbleCost, __state)
        }
    }
}
