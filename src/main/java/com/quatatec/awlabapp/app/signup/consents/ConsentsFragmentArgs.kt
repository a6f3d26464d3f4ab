/*
 * Carries the required Signup argument between navigation and the consents fragment. It is written
 * under the key "signup" and read back with checks.
 */
package com.quatatec.awlabapp.app.signup.consents

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.Signup

data class ConsentsFragmentArgs(val signup: Signup) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Prefers Parcelable when Signup is both Parcelable and Serializable; if it is neither,
        // converting throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(Signup::class.java)) {
            result.putParcelable("signup", this.signup as Parcelable)
        } else if (java.io.Serializable::class.java.isAssignableFrom(Signup::class.java)) {
            result.putSerializable("signup", this.signup as java.io.Serializable)
        } else {
            throw UnsupportedOperationException(Signup::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConsentsFragmentArgs {
            // Sets the class loader so unparcelling can load Signup from this app's classes.
            bundle.classLoader = ConsentsFragmentArgs::class.java.classLoader
            val __signup : Signup?
            if (bundle.containsKey("signup")) {
                if (Parcelable::class.java.isAssignableFrom(Signup::class.java) ||
                        java.io.Serializable::class.java.isAssignableFrom(Signup::class.java)) {
                    // The cast succeeds only when the stored value is a Signup; another type
                    // throws ClassCastException.
                    __signup = bundle.get("signup") as Signup?
                } else {
                    throw UnsupportedOperationException(Signup::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__signup == null) {
                    throw IllegalArgumentException("Argument \"signup\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"signup\" is missing and does " +
                        "not have an android:defaultValue")
            }
            return ConsentsFragmentArgs(__signup)
        }
    }
}
