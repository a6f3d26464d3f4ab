/*
 * Holds the one required LiveRanking argument for the live-ranking screen and converts it to and
 * from a Bundle under the key "liveRank". toBundle and fromBundle must agree on that key and on
 * storing the value as Parcelable or Serializable.
 */
package com.quatatec.awlabapp.app.liveranking

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.data.models.LiveRanking
import java.io.Serializable

public data class LiveRankingFragmentArgs(
  public val liveRank: LiveRanking,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type that implements both interfaces is stored with
    // putParcelable.
    if (Parcelable::class.java.isAssignableFrom(LiveRanking::class.java)) {
      result.putParcelable("liveRank", this.liveRank as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(LiveRanking::class.java)) {
      result.putSerializable("liveRank", this.liveRank as Serializable)
    } else {
      throw UnsupportedOperationException(LiveRanking::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): LiveRankingFragmentArgs {
      // The class loader is set before reading so that the LiveRanking model class can be resolved
      // while the Bundle is unpacked.
      bundle.classLoader = LiveRankingFragmentArgs::class.java.classLoader
      val __liveRank : LiveRanking?
      if (bundle.containsKey("liveRank")) {
        if (Parcelable::class.java.isAssignableFrom(LiveRanking::class.java) ||
            Serializable::class.java.isAssignableFrom(LiveRanking::class.java)) {
          __liveRank = bundle.get("liveRank") as LiveRanking?
        } else {
          throw UnsupportedOperationException(LiveRanking::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected in the same way as a missing key,
        // because liveRank is non-null.
        if (__liveRank == null) {
          throw IllegalArgumentException("Argument \"liveRank\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"liveRank\" is missing and does not have an android:defaultValue")
      }
      return LiveRankingFragmentArgs(__liveRank)
    }
  }
}
