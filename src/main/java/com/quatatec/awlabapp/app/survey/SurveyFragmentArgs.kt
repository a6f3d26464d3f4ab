/*
 * Holds this screen's navigation arguments and converts them to and from a Bundle. The survey id
 * is required, while fromAr and arPinId fall back to false and -1.
 */
package com.quatatec.awlabapp.app.survey

import android.os.Bundle

import androidx.navigation.NavArgs

data class SurveyFragmentArgs(
    val id: String,
    val fromAr: Boolean = false,
    val arPinId: Int = -1
) : NavArgs {

    /**
     * Uses the same keys that fromBundle reads, so the two calls round-trip.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        result.putBoolean("fromAr", this.fromAr)
        result.putInt("arPinId", this.arPinId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SurveyFragmentArgs {
            // Sets the class loader so the Bundle can unpack its values.
            bundle.classLoader = SurveyFragmentArgs::class.java.classLoader
            val id: String?
            if (bundle.containsKey("id")) {
                id = bundle.getString("id")
                if (id == null) throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
            } else throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")

            // Absent keys get the same defaults as the constructor.
            val fromAr = if (bundle.containsKey("fromAr")) bundle.getBoolean("fromAr") else false
            val arPinId = if (bundle.containsKey("arPinId")) bundle.getInt("arPinId") else -1

            return SurveyFragmentArgs(id, fromAr, arPinId)
        }
    }
}
