/*
 * Carries the required rules string for the onboarding screen. toBundle stores it under "rules",
 * and fromBundle reads it back, throwing IllegalArgumentException if the key is missing or holds
 * null.
 */
package com.quatatec.awlabapp.app.new_hunt.onboarding

import android.os.Bundle

import androidx.navigation.NavArgs

data class NewHuntOnboardingFragmentArgs(
  val rules: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("rules", this.rules)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NewHuntOnboardingFragmentArgs {
      // Uses this class's loader so the bundle unparcels its contents with it.
      bundle.setClassLoader(NewHuntOnboardingFragmentArgs::class.java.classLoader)
      val __rules : String?
      if (bundle.containsKey("rules")) {
        __rules = bundle.getString("rules")
        if (__rules == null) {
          throw IllegalArgumentException("Argument \"rules\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"rules\" is missing and does not have an android:defaultValue")
      }
      return NewHuntOnboardingFragmentArgs(__rules)
    }
  }
}
