/*
 * Holds the single "url" navigation argument. toBundle writes it under the key "url", and
 * fromBundle reads it back, throwing IllegalArgumentException when the key is missing or holds
 * null.
 */
package com.quatatec.awlabapp.app.webview

import android.os.Bundle
import androidx.navigation.NavArgs

data class GenericWebViewFragmentArgs(
  val url: String,
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    this.putString("url", this@GenericWebViewFragmentArgs.url)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): GenericWebViewFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.classLoader = GenericWebViewFragmentArgs::class.java.classLoader
      val __url : String?
      if (bundle.containsKey("url")) {
        __url = bundle.getString("url")
        // A key that is present but holds null is rejected in the same way as a missing key,
        // because url is non-null.
        if (__url == null) {
          throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
      }
      return GenericWebViewFragmentArgs(__url)
    }
  }
}
