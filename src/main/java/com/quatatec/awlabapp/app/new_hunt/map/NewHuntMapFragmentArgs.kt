/*
 * Packs the hunt map screen's two navigation arguments into a Bundle and reads them back. toBundle
 * stores huntState as a Parcelable or a Serializable, depending on which one its class implements,
 * and stores fromOnBoarding as a boolean. fromBundle reads the same two keys back, so both methods
 * must use the same key strings. The huntState key must be present even when its value is null,
 * while fromOnBoarding may be left out.
 */
package com.quatatec.awlabapp.app.new_hunt.map

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import java.io.Serializable

data class NewHuntMapFragmentArgs(
    val huntState: SneakerHuntChristmas?,
    val fromOnBoarding: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is on the class, not the value, so a null huntState is still written under its
        // key and passes fromBundle's required-key check.
        if (Parcelable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
            result.putParcelable("huntState", this.huntState as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
            result.putSerializable("huntState", this.huntState as Serializable?)
        } else {
            throw UnsupportedOperationException(SneakerHuntChristmas::class.java.getName() +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("fromOnBoarding", this.fromOnBoarding)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewHuntMapFragmentArgs {
            // The class loader lets the Bundle unmarshal the custom SneakerHuntChristmas type.
            bundle.setClassLoader(NewHuntMapFragmentArgs::class.java.getClassLoader())
            val huntState: SneakerHuntChristmas?
            if (bundle.containsKey("huntState")) {
                if (!Parcelable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java) && !Serializable::class.java.isAssignableFrom(
                        SneakerHuntChristmas::class.java
                    )
                ) {
                    throw UnsupportedOperationException(
                        SneakerHuntChristmas::class.java.getName() +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }

                // A stored null gives a null huntState, not an error.
                huntState = bundle["huntState"] as SneakerHuntChristmas?
            } else {
                throw IllegalArgumentException("Required argument \"huntState\" is missing and does not have an android:defaultValue")
            }

            // A missing flag falls back to false, the same as the constructor default.
            val fromOnBoarding = if (bundle.containsKey("fromOnBoarding")) {
                bundle.getBoolean("fromOnBoarding")
            } else {
                false
            }

            return NewHuntMapFragmentArgs(huntState, fromOnBoarding)
        }
    }
}
