/*
 * Moves the three arguments of the badge screen (a Badge, a product URI and a survey id) between a
 * typed object and an Android Bundle. toBundle writes them under the keys "badge", "productUri"
 * and "surveyId", and fromBundle reads those same keys back, so the key strings in both methods
 * must stay identical. All three arguments are required and non-null: fromBundle throws
 * IllegalArgumentException when a key is missing or holds null.
 */
package com.quatatec.awlabapp.app.huarache.badge

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.Badge
import java.io.Serializable

data class HuaracheBadgeFragmentArgs(
	val badge: Badge,
	val productUri: String,
	val surveyId: String
) : NavArgs {
	fun toBundle(): Bundle {
		val result = Bundle()
		// The branch is chosen from the Badge class, not from this instance. If Badge implements
		// Parcelable it is stored as a parcelable, otherwise as a Serializable. A Badge class that
		// is neither makes toBundle throw before any key is written.
		if (Parcelable::class.java.isAssignableFrom(Badge::class.java)) {
			result.putParcelable("badge", this.badge as Parcelable)
		} else if (Serializable::class.java.isAssignableFrom(Badge::class.java)) {
			result.putSerializable("badge", this.badge as Serializable)
		} else {
			throw UnsupportedOperationException(Badge::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
		}
		result.putString("productUri", this.productUri)
		result.putString("surveyId", this.surveyId)
		return result
	}

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): HuaracheBadgeFragmentArgs {
			// Points the Bundle at this class's class loader so that the stored Badge class can be
			// resolved when the value is read back.
			bundle.setClassLoader(HuaracheBadgeFragmentArgs::class.java.classLoader)
			val __badge : Badge
			if (bundle.containsKey("badge")) {
				if (Parcelable::class.java.isAssignableFrom(Badge::class.java) || Serializable::class.java.isAssignableFrom(Badge::class.java)) {
					// get returns whichever form toBundle stored. The cast to Badge? followed by
					// the elvis turns a stored null into an IllegalArgumentException instead of a
					// null field.
					__badge = bundle.get("badge") as Badge? ?: throw IllegalArgumentException("Argument \"badge\" is marked as non-null but was passed a null value.")
				} else {
					throw UnsupportedOperationException(Badge::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
				}
			} else {
				throw IllegalArgumentException("Required argument \"badge\" is missing and does not have an android:defaultValue")
			}
			val __productUri : String
			if (bundle.containsKey("productUri")) {
				__productUri = bundle.getString("productUri") ?: throw IllegalArgumentException("Argument \"productUri\" is marked as non-null but was passed a null value.")
			} else {
				throw IllegalArgumentException("Required argument \"productUri\" is missing and does not have an android:defaultValue")
			}
			val __surveyId : String
			if (bundle.containsKey("surveyId")) {
				__surveyId = bundle.getString("surveyId") ?: throw IllegalArgumentException("Argument \"surveyId\" is marked as non-null but was passed a null value.")
			} else {
				throw IllegalArgumentException("Required argument \"surveyId\" is missing and does not have an android:defaultValue")
			}
			return HuaracheBadgeFragmentArgs(__badge, __productUri, __surveyId)
		}
	}
}
