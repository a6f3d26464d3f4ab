/*
 * Carries the AR map screen's navigation arguments, a numeric id and a title, and converts them to
 * and from a Bundle under the keys "id" and "title".
 */
package com.quatatec.awlabapp.app.ar.map

import android.os.Bundle
import androidx.navigation.NavArgs

data class ArMapFragmentArgs(
  val id: Int,
  val title: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("id", this.id)
    result.putString("title", this.title)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ArMapFragmentArgs {
      bundle.classLoader = ArMapFragmentArgs::class.java.classLoader
      val __id : Int
      if (bundle.containsKey("id")) {
        __id = bundle.getInt("id")
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      return ArMapFragmentArgs(__id, __title)
    }
  }
}
