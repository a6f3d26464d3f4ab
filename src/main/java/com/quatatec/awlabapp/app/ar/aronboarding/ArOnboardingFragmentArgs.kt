/*
 * Carries the required HuntContest navigation argument for the onboarding fragment. toBundle
 * stores it under the key "contest" as Parcelable or Serializable. fromBundle reads it back and
 * rejects a missing or null value with IllegalArgumentException. Both throw
 * UnsupportedOperationException when HuntContest implements neither interface.
 */
package com.quatatec.awlabapp.app.ar.aronboarding

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.HuntContest
import java.io.Serializable

data class ArOnboardingFragmentArgs(
    val contest: HuntContest
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both is stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(HuntContest::class.java)) {
            result.putParcelable("contest", this.contest as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HuntContest::class.java)) {
            result.putSerializable("contest", this.contest as Serializable)
        } else {
            throw UnsupportedOperationException(HuntContest::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ArOnboardingFragmentArgs {
            // Sets this class's loader so the stored contest can be unmarshalled into app classes.
            bundle.classLoader = ArOnboardingFragmentArgs::class.java.classLoader
            val __contest : HuntContest?
            if (bundle.containsKey("contest")) {
                if (Parcelable::class.java.isAssignableFrom(HuntContest::class.java) ||
                        Serializable::class.java.isAssignableFrom(HuntContest::class.java)) {
                    // get returns whichever form was stored; a value of another type under the key
                    // fails the cast with ClassCastException.
                    __contest = bundle.get("contest") as HuntContest?
                } else {
                    throw UnsupportedOperationException(HuntContest::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__contest == null) {
                    throw IllegalArgumentException("Argument \"contest\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contest\" is missing and does not have an android:defaultValue")
            }
            return ArOnboardingFragmentArgs(__contest)
        }
    }
}
