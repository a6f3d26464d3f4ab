/*
 * Carries a Ranking and a SneakerHuntChristmas between navigation destinations by packing them
 * into a Bundle and rebuilding them from one. toBundle writes each value under the keys "ranking"
 * and "airblow", and fromBundle reads the same keys back, so the two methods must keep those
 * strings in step. The storage kind, Parcelable or Serializable, is chosen by checking the model
 * class at runtime. Both arguments are required and non-null: a missing key, a null value or a
 * type that is neither Parcelable nor Serializable ends in an exception rather than a default.
 */
package com.quatatec.awlabapp.app.new_hunt.ranking

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import java.io.Serializable

data class AirSneakRankingFragmentArgs(
        val ranking: Ranking,
        val airblow: SneakerHuntChristmas
) : NavArgs {
    /**
     * The suppression covers the casts to Parcelable and Serializable, which only run after
     * isAssignableFrom has confirmed the class implements that interface.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a class implementing both interfaces is stored with
        // putParcelable.
        if (Parcelable::class.java.isAssignableFrom(Ranking::class.java)) {
            result.putParcelable("ranking", this.ranking as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
            result.putSerializable("ranking", this.ranking as Serializable)
        } else {
            throw UnsupportedOperationException(Ranking::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
            result.putParcelable("airblow", this.airblow as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
            result.putSerializable("airblow", this.airblow as Serializable)
        } else {
            throw UnsupportedOperationException(SneakerHuntChristmas::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AirSneakRankingFragmentArgs {
            // The class loader is set before any read so that Bundle can unparcel the app's own
            // model classes, not only framework types.
            bundle.setClassLoader(AirSneakRankingFragmentArgs::class.java.classLoader)
            val __ranking : Ranking?
            if (bundle.containsKey("ranking")) {
                if (Parcelable::class.java.isAssignableFrom(Ranking::class.java) ||
                        Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
                    // Bundle.get returns the value whichever way it was stored, so one read serves
                    // both paths; a stored value of another type fails this cast with
                    // ClassCastException.
                    __ranking = bundle.get("ranking") as Ranking?
                } else {
                    throw UnsupportedOperationException(Ranking::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // containsKey is true even when the key maps to null, so a null value needs this
                // separate check.
                if (__ranking == null) {
                    throw IllegalArgumentException("Argument \"ranking\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"ranking\" is missing and does not have an android:defaultValue")
            }
            val __airblow : SneakerHuntChristmas?
            if (bundle.containsKey("airblow")) {
                if (Parcelable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java) ||
                        Serializable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
                    __airblow = bundle.get("airblow") as SneakerHuntChristmas?
                } else {
                    throw UnsupportedOperationException(SneakerHuntChristmas::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__airblow == null) {
                    throw IllegalArgumentException("Argument \"airblow\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"airblow\" is missing and does not have an android:defaultValue")
            }
            return AirSneakRankingFragmentArgs(__ranking, __airblow)
        }
    }
}
