/*
 * Holds the one required "link" string for the air rules screen and converts it to and from a
 * navigation Bundle. toBundle writes it under the "link" key, and fromBundle reads it back,
 * throwing IllegalArgumentException when the key is absent or holds null.
 */
package com.quatatec.awlabapp.app.ar.air.aironboarding

import android.os.Bundle

import androidx.navigation.NavArgs

import kotlin.jvm.JvmStatic

data class AirRulesFragmentArgs(
    val link: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("link", this.link)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AirRulesFragmentArgs {
            bundle.setClassLoader(AirRulesFragmentArgs::class.java.classLoader)
            val __link : String?
            if (bundle.containsKey("link")) {
                __link = bundle.getString("link")
                // A key that is present but holds null is rejected just like a missing key, so the
                // non-null link property is never built from null.
                if (__link == null) {
                    throw IllegalArgumentException("Argument \"link\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"link\" is missing and does not have an android:defaultValue")
            }
            return AirRulesFragmentArgs(__link)
        }
    }
}
