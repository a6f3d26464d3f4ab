/*
 * Packs the one required NikePin argument into a Bundle under the key "nikePin" and rebuilds it
 * from such a Bundle, so both directions must use that same key. toBundle checks at runtime
 * whether NikePin is Parcelable or Serializable to pick how to store it. fromBundle reads the
 * value back with a cast and throws when the key is absent or holds null.
 */
package com.quatatec.awlabapp.app.ar.air.blow

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.NikePin
import java.io.Serializable

data class BlowFragmentArgs(
    val nikePin: NikePin
) : NavArgs {
    /**
     * If NikePin implements both interfaces, Parcelable wins because it is checked first. If it
     * implements neither, the method throws instead of returning a Bundle without the argument.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(NikePin::class.java)) {
            result.putParcelable("nikePin", this.nikePin as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
            result.putSerializable("nikePin", this.nikePin as Serializable)
        } else {
            throw UnsupportedOperationException(NikePin::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BlowFragmentArgs {
            // The class loader is set before any read, so that unparcelling the stored NikePin
            // uses the app's own classes.
            bundle.classLoader = BlowFragmentArgs::class.java.classLoader
            val __nikePin : NikePin?
            if (bundle.containsKey("nikePin")) {
                if (Parcelable::class.java.isAssignableFrom(NikePin::class.java) || Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
                    // The cast is to a nullable type, so a stored null gets through here and is
                    // rejected just below. A stored value of another type fails the cast with
                    // ClassCastException.
                    __nikePin = bundle.get("nikePin") as NikePin?
                } else {
                    throw UnsupportedOperationException(NikePin::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but null is reported apart from a missing key, because the
                // nikePin property cannot hold null.
                if (__nikePin == null) {
                    throw IllegalArgumentException("Argument \"nikePin\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"nikePin\" is missing and does not have an android:defaultValue")
            }
            return BlowFragmentArgs(__nikePin)
        }
    }
}
