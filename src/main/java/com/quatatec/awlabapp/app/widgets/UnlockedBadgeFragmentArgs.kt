/*
 * Holds the unlocked-badge screen's navigation arguments and converts them to and from a Bundle
 * under the keys badge, animate and step. toBundle stores the badge as Parcelable or Serializable,
 * depending on which interface Badge implements. fromBundle reads it back behind the same check.
 * Badge and animate are required, and step defaults to 0.
 */
package com.quatatec.awlabapp.app.widgets

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.Badge
import java.io.Serializable

data class UnlockedBadgeFragmentArgs(
  val badge: Badge,
  val animate: Boolean,
  val step: Int = 0
) : NavArgs {
  /**
   * The casts are guarded by the isAssignableFrom checks, which try Parcelable first if Badge
   * implements both.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(Badge::class.java)) {
      result.putParcelable("badge", this.badge as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Badge::class.java)) {
      result.putSerializable("badge", this.badge as Serializable)
    } else {
      throw UnsupportedOperationException(Badge::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putBoolean("animate", this.animate)
    result.putInt("step", this.step)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UnlockedBadgeFragmentArgs {
      // Sets the app's class loader so the stored Badge can be unmarshalled.
      bundle.classLoader = UnlockedBadgeFragmentArgs::class.java.classLoader
      val __badge : Badge?
      if (bundle.containsKey("badge")) {
        if (Parcelable::class.java.isAssignableFrom(Badge::class.java) ||
            Serializable::class.java.isAssignableFrom(Badge::class.java)) {
          // A missing key or a null value throws IllegalArgumentException instead of giving a
          // default.
          __badge = bundle.get("badge") as Badge?
        } else {
          throw UnsupportedOperationException(Badge::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__badge == null) {
          throw IllegalArgumentException("Argument \"badge\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"badge\" is missing and does not have an android:defaultValue")
      }
      val __animate : Boolean
      if (bundle.containsKey("animate")) {
        __animate = bundle.getBoolean("animate")
      } else {
        throw IllegalArgumentException("Required argument \"animate\" is missing and does not have an android:defaultValue")
      }
      val __step : Int
      // `step` is optional, and when it is absent the screen gets step 0, with no step background.
      if (bundle.containsKey("step")) {
        __step = bundle.getInt("step")
      } else {
        __step = 0
      }
      return UnlockedBadgeFragmentArgs(__badge, __animate, __step)
    }
  }
}
