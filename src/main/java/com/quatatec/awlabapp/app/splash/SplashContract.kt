/*
 * Decides where the app goes after launch. The presenter runs the Atlas setup in a main-thread
 * coroutine. On success it routes by login state and loyalty flag; otherwise it asks the view for
 * a retry button. The job is kept so onStop can cancel an unfinished setup, and initAtlas must be
 * called again to resume.
 */
package com.quatatec.awlabapp.app.splash

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.AWUser
import com.belvadex.atlas.Atlas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object SplashContract {
    interface SplashView : MvpContract.MvpView {
        fun goToOnBoarding()
        fun goToLogin()
        fun goToAirMap()
        fun showErrorButton()
        fun goToHome()
        fun updatePrivacy()
    }

    class SplashPresenter : MvpContract.MvpPresenter<SplashView>() {
        private var job: Job? = null
        fun initAtlas() {
            job = GlobalScope.launch(Dispatchers.Main) {
                if (Atlas.setup()) {
                    getNextScreen()
                } else {
                    view?.showErrorButton()
                }
            }
        }

        private fun getNextScreen() {
            val model: AWUser?
            if (Atlas.isLogged()) {
                model = Atlas.user as? AWUser
                // A logged user that is not an AWUser, or whose flag is null or false, goes to the
                // privacy update.
                if (model?.loyaltycustomer == true) {
                    view?.goToHome()
                } else {
                    view?.updatePrivacy()
                }
            } else {
                view?.goToOnBoarding()
            }
        }

        fun onStop() {
            job?.cancel()
        }

    }
}
