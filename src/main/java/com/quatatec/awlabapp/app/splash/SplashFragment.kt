/*
 * Drives the splash screen: it starts the presenter's setup when the view is created and turns the
 * presenter's routing calls into navigation actions. Stopping the screen cancels the setup, and
 * setupStopped makes onStart restart it after hiding the retry button. When setup fails, a retry
 * button and an error toast appear, and tapping the button restarts setup.
 */
package com.quatatec.awlabapp.app.splash

import android.os.Bundle
import android.view.View
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_splash.view.*

class SplashFragment : BaseFragment<SplashContract.SplashView, SplashContract.SplashPresenter>(), SplashContract.SplashView {
    /*
    *   LIFE CYCLE METHOD / OVERRIDES
    * */

    /**
     * Creates the presenter of this screen.
     */
    override fun createPresenter(): SplashContract.SplashPresenter {
        return SplashContract.SplashPresenter()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs before onStart, so resetting the flag here stops a recreated view
        // from launching a second setup alongside this one.
        setupStopped = false
        presenter.initAtlas()
    }

    override fun goToOnBoarding() {
        view?.findNavController()?.navigate(R.id.action_splash_to_onboarding)
    }

    override fun goToLogin() {
    }

    override fun goToHome() {
        view?.findNavController()?.navigate(R.id.action_global_home)
    }

    override fun updatePrivacy() {
        view?.findNavController()?.navigate(R.id.action_global_privacyUpdate)
    }
    override fun goToAirMap() {
        val action = SplashFragmentDirections.actionGlobalAirMap(null)
        findNavController().navigate(action)
    }

    /**
     * Returns the layout resource id of this screen.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_splash
    }

    private var setupStopped = false

    override fun onStart() {
        super.onStart()
        // Starts the setup job again if it was cancelled when the fragment stopped.
        if (setupStopped) {
            setupStopped = false
            view?.btnSplashRetry?.visibility = View.GONE
            presenter.initAtlas()
        }
    }

    override fun onStop() {

        // This is set on every stop, even when setup already finished, so each return to this
        // screen runs setup again.
        setupStopped = true
        presenter.onStop()
        super.onStop()
    }

    override fun showErrorButton() {
        view!!.btnSplashRetry.visibility = View.VISIBLE
        val message = resources.getString(R.string.error_atlas_init)
        showErrorToast(message)
        // The listener is set again on each failure, and a tap starts a new setup before hiding
        // the button.
        view!!.btnSplashRetry.setOnClickListener {
            presenter.initAtlas()
            view!!.btnSplashRetry.visibility = View.GONE
        }
    }
}
