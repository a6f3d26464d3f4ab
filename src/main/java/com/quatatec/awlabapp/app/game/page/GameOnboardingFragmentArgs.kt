/*
 * Moves a GameOnboardingPage into and out of a Bundle under the key "gameOnboardingPage". toBundle
 * and fromBundle must use the same key. fromBundle throws unless the key is present and holds a
 * non-null page.
 */
package com.quatatec.awlabapp.app.game.page

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.app.game.model.GameOnboardingPage
import java.io.Serializable

data class GameOnboardingFragmentArgs(
    val gameOnboardingPage: GameOnboardingPage
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // GameOnboardingPage implements Parcelable, so this first branch is the one that runs and
        // the Serializable branch is never reached.
        if (Parcelable::class.java.isAssignableFrom(GameOnboardingPage::class.java)) {
            result.putParcelable("gameOnboardingPage", this.gameOnboardingPage as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(GameOnboardingPage::class.java)) {
            result.putSerializable("gameOnboardingPage", this.gameOnboardingPage as Serializable)
        } else {
            throw UnsupportedOperationException(GameOnboardingPage::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GameOnboardingFragmentArgs {
            // Setting the class loader lets the bundle find GameOnboardingPage's CREATOR when it
            // unparcels the value.
            bundle.classLoader = GameOnboardingFragmentArgs::class.java.classLoader
            val __gameOnboardingPage : GameOnboardingPage?
            if (bundle.containsKey("gameOnboardingPage")) {
                if (Parcelable::class.java.isAssignableFrom(GameOnboardingPage::class.java) ||
                    Serializable::class.java.isAssignableFrom(GameOnboardingPage::class.java)) {
                    // The value is cast to a nullable type, so a stored null passes this step and
                    // is rejected by the check that follows.
                    __gameOnboardingPage = bundle.get("gameOnboardingPage") as GameOnboardingPage?
                } else {
                    throw UnsupportedOperationException(GameOnboardingPage::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__gameOnboardingPage == null) {
                    throw IllegalArgumentException("Argument \"gameOnboardingPage\" is marked as non-null but was passed a null value.")
                }
            } else {
                // A bundle that lacks the key fails here rather than yielding args with no page.
                throw IllegalArgumentException("Required argument \"gameOnboardingPage\" is missing and does not have an android:defaultValue")
            }
            return GameOnboardingFragmentArgs(__gameOnboardingPage)
        }
    }
}
