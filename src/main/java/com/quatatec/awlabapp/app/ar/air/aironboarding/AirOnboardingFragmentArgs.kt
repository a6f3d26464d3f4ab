/*
 * Holds the onboarding screen's single navigation argument, a required non-null rules string. It
 * converts this value to and from a Bundle under the key "rules". fromBundle throws
 * IllegalArgumentException when the key is absent or holds null, so a successfully built instance
 * always carries a string.
 */
package com.quatatec.awlabapp.app.ar.air.aironboarding

import android.os.Bundle
import androidx.navigation.NavArgs

data class AirOnboardingFragmentArgs(
    val rules: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("rules", this.rules)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AirOnboardingFragmentArgs {
            bundle.classLoader = AirOnboardingFragmentArgs::class.java.classLoader
            val __rules : String?
            if (bundle.containsKey("rules")) {
                __rules = bundle.getString("rules")
                // The key can be present with a null value, and that case is rejected separately
                // from a missing key.
                if (__rules == null) {
                    throw IllegalArgumentException("Argument \"rules\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"rules\" is missing and does not have an android:defaultValue")
            }
            return AirOnboardingFragmentArgs(__rules)
        }
    }
}
