/*
 * Moves the four arguments of the backpack item screen between typed fields and an Android Bundle.
 * toBundle writes each field under a string key, and fromBundle reads the same keys back, so a key
 * renamed in one method must be renamed in the other. fromBundle throws IllegalArgumentException
 * when a key is missing or holds null. The type field is stored as Parcelable or Serializable,
 * chosen by which interface BackpackType implements.
 */
package com.quatatec.awlabapp.app.ar.air.backpackitem

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.NikeHuntBackpackItem.BackpackType
import java.io.Serializable

/**
 * All four fields are required and non-null and none has a default, so fromBundle succeeds only
 * when every key is present.
 */
data class BackpackItemFragmentArgs(
  val type: BackpackType,
  val isCollected: Boolean,
  val title: String,
  val description: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The test is on the class, not the value, so every call takes the same branch; if
    // BackpackType implements both interfaces, Parcelable wins.
    if (Parcelable::class.java.isAssignableFrom(BackpackType::class.java)) {
      result.putParcelable("type", this.type as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(BackpackType::class.java)) {
      result.putSerializable("type", this.type as Serializable)
    } else {
      // Reached only when BackpackType implements neither interface; nothing else has been written
      // to the bundle yet.
      throw UnsupportedOperationException(BackpackType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putBoolean("isCollected", this.isCollected)
    result.putString("title", this.title)
    result.putString("description", this.description)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BackpackItemFragmentArgs {
      // The bundle needs this app's class loader to rebuild the custom value stored under "type".
      bundle.classLoader = BackpackItemFragmentArgs::class.java.classLoader
      val __type : BackpackType?
      if (bundle.containsKey("type")) {
        if (Parcelable::class.java.isAssignableFrom(BackpackType::class.java) ||
            Serializable::class.java.isAssignableFrom(BackpackType::class.java)) {
          // A value of some other class under "type" makes this cast throw ClassCastException, not
          // the IllegalArgumentException below.
          __type = bundle.get("type") as BackpackType?
          if (__type == null) {
            throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(BackpackType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
      }
      val __isCollected : Boolean
      // The key check matters because getBoolean returns false for a missing key, which would look
      // the same as a stored false.
      if (bundle.containsKey("isCollected")) {
        __isCollected = bundle.getBoolean("isCollected")
      } else {
        throw IllegalArgumentException("Required argument \"isCollected\" is missing and does not have an android:defaultValue")
      }
      val __title : String?
      if (bundle.containsKey("title")) {
        // A key present but holding null, for example from putString with null, gives null here
        // and is rejected just below.
        __title = bundle.getString("title")
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __description : String?
      if (bundle.containsKey("description")) {
        __description = bundle.getString("description")
        if (__description == null) {
          throw IllegalArgumentException("Argument \"description\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
      }
      // The constructor arguments follow the declared field order: type, isCollected, title,
      // description.
      return BackpackItemFragmentArgs(__type, __isCollected, __title, __description)
    }
  }
}
