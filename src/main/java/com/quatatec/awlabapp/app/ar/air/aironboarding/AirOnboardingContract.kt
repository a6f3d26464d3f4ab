/*
 * Declares the onboarding screen's view callbacks and its presenter. When the user finishes, the
 * presenter checks a persisted flag: it pops back if onboarding was already completed, otherwise
 * it sets the flag and opens the map.
 */
package com.quatatec.awlabapp.app.ar.air.aironboarding

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.storage.Preferences

object AirOnboardingContract {
    interface View : MvpContract.MvpView {
        fun goToMap()
        fun pop()
    }

    class Presenter : MvpContract.MvpPresenter<View>() {
        fun goNext() {
            if (Preferences.isAirOnBoardingCompleted()) {
                view?.pop()
            } else {
                // The flag is set before navigating, so any later completion takes the pop branch
                // instead.
                Preferences.setAirOnBoardingCompleted(true)
                view?.goToMap()
            }
        }
    }
}
