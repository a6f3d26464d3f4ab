/*
 * Carries two required navigation arguments, a Ranking and an AirBlow, to and from an Android
 * Bundle under the keys "ranking" and "airblow". toBundle writes each value as Parcelable if its
 * class implements Parcelable, otherwise as Serializable. fromBundle reads the values back by the
 * same keys, so the two methods must keep matching key names. Both throw, rather than return a
 * partial result, when a type is neither kind or a value is missing or null.
 */
package com.quatatec.awlabapp.app.ar.air.airranking

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.Ranking
import java.io.Serializable

/**
 * Both properties are non-null, so toBundle either stores both keys or throws.
 */
data class AirRankingFragmentArgs(
    val ranking: Ranking,
    val airblow: AirBlow
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The Parcelable check comes first, so a type implementing both is stored as Parcelable.
        // The test is on the declared class, so every instance takes the same branch.
        if (Parcelable::class.java.isAssignableFrom(Ranking::class.java)) {
            result.putParcelable("ranking", this.ranking as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
            result.putSerializable("ranking", this.ranking as Serializable)
        } else {
            throw UnsupportedOperationException(Ranking::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
            result.putParcelable("airblow", this.airblow as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
            result.putSerializable("airblow", this.airblow as Serializable)
        } else {
            throw UnsupportedOperationException(AirBlow::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AirRankingFragmentArgs {
            // Setting the class loader before any read lets the bundle unparcel the app's model
            // classes; without it, unparcelling custom types can fail to find their class.
            bundle.classLoader = AirRankingFragmentArgs::class.java.classLoader
            val __ranking : Ranking?
            if (bundle.containsKey("ranking")) {
                if (Parcelable::class.java.isAssignableFrom(Ranking::class.java) ||
                        Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
                    // bundle.get returns whatever was stored under the key, so a value of an
                    // unrelated type makes this cast throw ClassCastException.
                    __ranking = bundle.get("ranking") as Ranking?
                    if (__ranking == null) {
                        throw IllegalArgumentException("Argument \"ranking\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(Ranking::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"ranking\" is missing and does not have an android:defaultValue")
            }
            val __airblow : AirBlow?
            if (bundle.containsKey("airblow")) {
                if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java) ||
                        Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
                    __airblow = bundle.get("airblow") as AirBlow?
                    if (__airblow == null) {
                        throw IllegalArgumentException("Argument \"airblow\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(AirBlow::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"airblow\" is missing and does not have an android:defaultValue")
            }
            // Reached only when both keys were present and both values were non-null.
            return AirRankingFragmentArgs(__ranking, __airblow)
        }
    }
}
