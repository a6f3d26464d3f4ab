/*
 * Holds the required non-null survey id navigation argument and converts it to and from a Bundle
 * under the key "id".
 */
package com.quatatec.awlabapp.app.huarache.survey

import android.os.Bundle
import androidx.navigation.NavArgs

data class HuaracheSurveyFragmentArgs(val id: String) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("id", id)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): HuaracheSurveyFragmentArgs {
      bundle.classLoader = HuaracheSurveyFragmentArgs::class.java.classLoader
      // Throws IllegalArgumentException when the key is absent or maps to null, so every built
      // instance has an id.
      val __id : String?
      if (bundle.containsKey("id")) {
        __id = bundle.getString("id")
        if (__id == null) {
          throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      return HuaracheSurveyFragmentArgs(__id)
    }
  }
}
