/*
 * Drives a consent screen that a logged-in user must clear by either re-accepting the terms or
 * signing out. The presenter either signs out, or copies both consent choices onto the current
 * user and sends them as an update. Each network action runs in a main-dispatcher coroutine that
 * shows the loader, calls the client, reports success or an error toast, then hides the loader.
 * Every view call is null-safe, so it is skipped if no view is attached when the result arrives.
 */
package com.quatatec.awlabapp.app.login.privacyupdate

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.AWUser
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PrivacyUpdateContract {

    interface PrivacyUpdateView : MvpContract.MvpView {
        fun goToHome()
        fun mandatoryConsentError()
        fun onLogout()
    }

    class PrivacyUpdatePresenter : MvpContract.MvpPresenter<PrivacyUpdateView>() {

        fun logout() {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                // The API client is instantiated reflectively from its class name
                val client = Class.forName(AuthApiClient::class.java.name).newInstance() as AuthApiClient
                when (val result = client.signout()) {
                    is Result.Ok -> {
                        view?.onLogout()
                    }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description.orEmpty())
                    }
                }
                // Placed after the when, so the loader is hidden on both success and error.
                view?.showLoader(false)
            }
        }

        /**
         * Only the first consent is required. With (true, false), agreeTerms becomes true,
         * agreeNewsletter becomes false, and the update is sent. With (false, true), only the
         * error is shown and the second value is ignored. If Atlas.user is null or not an AWUser,
         * nothing happens at all.
         */
        fun checkFields(firstConsent: Boolean, secondConsent: Boolean) {
            if (firstConsent) {
                (Atlas.user as? AWUser)?.apply {
                    // This branch runs only when firstConsent is true, so this always stores true.
                    agreeTerms = firstConsent
                }?.also { user ->
                    user.agreeNewsletter = secondConsent
                    updateUser(user)
                }
            } else {
                view?.mandatoryConsentError()
            }
        }

        private fun updateUser(user: AWUser) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                // The API client is instantiated reflectively from its class name
                val client = Class.forName(AuthApiClient::class.java.name).newInstance() as AuthApiClient
                when (val result = client.updateUser(user, null)) {
                    is Result.Ok -> view?.goToHome()
                    is Result.Error -> view?.showErrorToast(
                        result.error.description.orEmpty()
                    )
                }
                view?.showLoader(false)
            }
        }
    }
}
