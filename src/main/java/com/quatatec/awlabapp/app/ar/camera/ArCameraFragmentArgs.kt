/*
 * Holds the five arguments for the AR camera destination and converts them to and from a Bundle
 * whose keys match the property names. toBundle writes every field, including a null gameId.
 * fromBundle reads the fields back and throws IllegalArgumentException when a required key is
 * missing or a non-null string is null. Only stepId falls back to 0.
 */
package com.quatatec.awlabapp.app.ar.camera

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * stepId is the only field with a default, so its key is the only one that may be absent from a
 * bundle.
 */
data class ArCameraFragmentArgs(
  val id: Int,
  val gameType: String,
  val gameId: String?,
  val stepId: Int = 0,
  val markerType: String,
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("id", this.id)
    result.putString("gameType", this.gameType)
    // gameId is written even when it is null, which keeps the key present so fromBundle accepts
    // the bundle.
    result.putString("gameId", this.gameId)
    result.putInt("stepId", this.stepId)
    result.putString("markerType", this.markerType)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ArCameraFragmentArgs {
      // Sets the loader the bundle uses to unparcel its contents, before any value is read.
      bundle.setClassLoader(ArCameraFragmentArgs::class.java.classLoader)
      val __id : Int
      if (bundle.containsKey("id")) {
        __id = bundle.getInt("id")
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __gameType : String?
      if (bundle.containsKey("gameType")) {
        __gameType = bundle.getString("gameType")
        if (__gameType == null) {
          throw IllegalArgumentException("Argument \"gameType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"gameType\" is missing and does not have an android:defaultValue")
      }
      // gameId may be null, but its key must still be present; if the key is missing, this throws
      // instead of yielding null.
      val __gameId : String?
      if (bundle.containsKey("gameId")) {
        __gameId = bundle.getString("gameId")
      } else {
        throw IllegalArgumentException("Required argument \"gameId\" is missing and does not have an android:defaultValue")
      }
      val __stepId : Int
      // A missing stepId is not an error. For example, a bundle holding only id, gameType, gameId
      // and markerType yields stepId 0.
      if (bundle.containsKey("stepId")) {
        __stepId = bundle.getInt("stepId")
      } else {
        __stepId = 0
      }
      val __markerType : String?
      if (bundle.containsKey("markerType")) {
        __markerType = bundle.getString("markerType")
        if (__markerType == null) {
          throw IllegalArgumentException("Argument \"markerType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"markerType\" is missing and does not have an android:defaultValue")
      }
      return ArCameraFragmentArgs(__id, __gameType, __gameId, __stepId, __markerType)
    }
  }
}
