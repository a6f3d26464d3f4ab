/*
 * Carries the one required Ranking argument for the ranking screen through a navigation Bundle.
 * toBundle writes it under the "ranking" key as Parcelable or Serializable, whichever Ranking
 * implements, and fromBundle reads that same key back, so the two must agree on the key.
 */
package com.quatatec.awlabapp.app.ranking

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.Ranking
import java.io.Serializable

data class RankingFragmentArgs(
    val ranking: Ranking
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Ranking::class.java)) {
            result.putParcelable("ranking", this.ranking as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
            result.putSerializable("ranking", this.ranking as Serializable)
        } else {
            // This branch depends only on the Ranking class and not on the value, so it either
            // never throws or throws on every call.
            throw UnsupportedOperationException(Ranking::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RankingFragmentArgs {
            // The class loader is set before reading so the bundle can rebuild a Ranking from the
            // app's own classes.
            bundle.setClassLoader(RankingFragmentArgs::class.java.classLoader)
            val __ranking : Ranking?
            if (bundle.containsKey("ranking"))  {
                if (Parcelable::class.java.isAssignableFrom(Ranking::class.java) ||
                        Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
                    __ranking = bundle.get("ranking") as Ranking?
                } else {
                    throw UnsupportedOperationException(Ranking::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is still rejected, because the ranking
                // field is non-null.
                if (__ranking == null) {
                    throw IllegalArgumentException("Argument \"ranking\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"ranking\" is missing and does not have an android:defaultValue")
            }
            return RankingFragmentArgs(__ranking)
        }
    }
}
