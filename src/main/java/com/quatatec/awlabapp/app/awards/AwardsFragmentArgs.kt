/*
 * Navigation arguments for the awards screen. They carry one nullable id, written to and read from
 * a Bundle under the key "id".
 */
package com.quatatec.awlabapp.app.awards

import android.os.Bundle
import androidx.navigation.NavArgs

data class AwardsFragmentArgs(
    val id: String?
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // putString stores the key even when id is null, so toBundle output always passes the key
        // check in fromBundle.
        result.putString("id", this.id)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AwardsFragmentArgs {
            bundle.setClassLoader(AwardsFragmentArgs::class.java.classLoader)
            // The key must be present but its value may be null. A bundle with "id" mapped to null
            // gives AwardsFragmentArgs(null), while a bundle without the key throws
            // IllegalArgumentException.
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return AwardsFragmentArgs(__id)
        }
    }
}
