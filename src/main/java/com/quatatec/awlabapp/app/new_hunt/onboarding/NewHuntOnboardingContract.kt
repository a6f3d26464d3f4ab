/*
 * Declares the onboarding view callbacks and a presenter whose goNext pops back if onboarding was
 * already completed, and otherwise stores completion and opens the map.
 */
package com.quatatec.awlabapp.app.new_hunt.onboarding

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.storage.Preferences

object NewHuntOnboardingContract {

    interface View : MvpContract.MvpView {
        fun goToMap()

        fun pop()
    }

    class Presenter : MvpContract.MvpPresenter<View>() {

        fun goNext() {
            if (Preferences.isNewHuntOnBoardingCompleted()) {
                view?.pop()
            } else {
                Preferences.setNewHuntOnBoardingCompleted(true)
                view?.goToMap()
            }
        }
    }
}
