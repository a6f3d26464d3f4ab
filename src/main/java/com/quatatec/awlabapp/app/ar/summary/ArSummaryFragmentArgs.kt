/*
 * Carries the summary fragment's single required argument, a HuntContest, and converts it to and
 * from a Bundle under the key "contest". Both directions check the contest type by reflection at
 * runtime. Parcelable takes priority over Serializable when writing, and a type that implements
 * neither throws UnsupportedOperationException.
 */
package com.quatatec.awlabapp.app.ar.summary

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.HuntContest
import java.io.Serializable

data class ArSummaryFragmentArgs(
    val contest: HuntContest
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(HuntContest::class.java)) {
            result.putParcelable("contest", this.contest as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HuntContest::class.java)) {
            result.putSerializable("contest", this.contest as Serializable)
        } else {
            throw UnsupportedOperationException(HuntContest::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ArSummaryFragmentArgs {
            // The class loader is set so the bundle can instantiate the contest class when it is
            // read back.
            bundle.classLoader = ArSummaryFragmentArgs::class.java.classLoader
            val __contest : HuntContest?
            if (bundle.containsKey("contest")) {
                if (Parcelable::class.java.isAssignableFrom(HuntContest::class.java) || Serializable::class.java.isAssignableFrom(
                        HuntContest::class.java)) {
                    // bundle.get returns either stored form, and the result is cast straight to
                    // HuntContest?.
                    __contest = bundle.get("contest") as HuntContest?
                } else {
                    throw UnsupportedOperationException(HuntContest::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected just like a missing key, so
                // fromBundle never returns with a null contest.
                if (__contest == null) {
                    throw IllegalArgumentException("Argument \"contest\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contest\" is missing and does not have an android:defaultValue")
            }
            return ArSummaryFragmentArgs(__contest)
        }
    }
}
