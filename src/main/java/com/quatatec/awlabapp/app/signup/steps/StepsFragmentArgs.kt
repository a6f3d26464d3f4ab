/*
 * Carries the steps screen's single required signup argument to and from a Bundle under the key
 * signup. It writes the model as Parcelable when Signup implements that interface, otherwise as
 * Serializable, and throws UnsupportedOperationException when it implements neither.
 */
package com.quatatec.awlabapp.app.signup.steps

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.quatatec.awlabapp.data.models.Signup

import java.io.Serializable

data class StepsFragmentArgs(
  val signup: Signup
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(Signup::class.java)) {
      result.putParcelable("signup", this.signup as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Signup::class.java)) {
      result.putSerializable("signup", this.signup as Serializable)
    } else {
      throw UnsupportedOperationException(Signup::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): StepsFragmentArgs {
      // The class loader is set before reading so the stored Signup class can be resolved.
      bundle.setClassLoader(StepsFragmentArgs::class.java.classLoader)
      val __signup : Signup?
      if (bundle.containsKey("signup")) {
        if (Parcelable::class.java.isAssignableFrom(Signup::class.java) ||
            Serializable::class.java.isAssignableFrom(Signup::class.java)) {
          __signup = bundle.get("signup") as Signup?
          if (__signup == null) {
            throw IllegalArgumentException("Argument \"signup\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(Signup::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"signup\" is missing and does not have an android:defaultValue")
      }
      return StepsFragmentArgs(__signup)
    }
  }
}
