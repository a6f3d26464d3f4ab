/*
 * Defines the login screen's MVP pair: a view interface that the presenter drives, and a presenter
 * that checks credentials, signs in, then routes the user. login validates first, then launches a
 * main-thread coroutine that shows the loader, calls signin, and on success records analytics,
 * enables push and chooses home or the privacy update. onStop cancels the sign-in that is running.
 */
package com.quatatec.awlabapp.app.login

import android.util.Patterns
import androidx.core.os.bundleOf
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.network.PushUtils
import com.quatatec.awlabapp.data.storage.Preferences
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object LoginContract {
    interface LoginView : MvpContract.MvpView {
        fun setUserId()

        fun showErrorEmail()

        fun showPasswordError()

        fun goToHome()

        fun goToAgreements()

        fun updatePrivacy()

        fun goToRecoverPassword()

        fun goToSignup()
    }

    class LoginPresenter : MvpContract.MvpPresenter<LoginView>() {

        /**
         * Holds only the latest sign-in coroutine; each login call overwrites it, so onStop
         * cancels just that one.
         */
        private var job: Job? = null

        fun onStop() {
            job?.cancel()
        }

        fun forgotPassword() {
            view?.goToRecoverPassword()
        }

        fun signup() {
            view?.goToSignup()
        }

        fun login(
            username: String,
            password: String,
        ) {
            // Because || short-circuits, an invalid email stops the check before the password, so
            // only the email error is shown.
            if (!isValidEmail(username) || !isValidPassword(password)) return
            job =
                GlobalScope.launch(Dispatchers.Main) {
                    view?.showLoader(true)

                    // The client is created reflectively through its no-arg constructor
                    val client = Class.forName(AuthApiClient::class.java.name).newInstance() as AuthApiClient
                    val result = client.signin(username, password)
                    when (result) {
                        is Result.Ok -> {
                            val params = bundleOf().apply { putString("method", "email") }
                            TrackerManager.sendEvent("login", params)
                            view?.setUserId()
                            Preferences.setPushEnabled(true)
                            PushUtils.pushLoginEvent(username)
                            // The safe cast yields null when there is no user or it is not an
                            // AWUser, and null == true is false, so those users go to
                            // updatePrivacy.
                            if ((Atlas.getUser() as? AWUser)?.loyaltycustomer == true) {
                                view?.goToHome()
                            } else {
                                view?.updatePrivacy()
                            }
                        }
                        is Result.Error -> view?.showErrorToast(result.error.description ?: "")
                    }
                    // Runs after both branches, so the loader is hidden on success and on error
                    // alike.
                    view?.showLoader(false)
                }
        }

        private fun isValidEmail(email: String): Boolean {
            // A blank string fails before the pattern is tried, so "" returns false and shows the
            // email error.
            return (email.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()).also {
                if (!it) view?.showErrorEmail()
            }
        }

        private fun isValidPassword(password: String) = password.isNotBlank().also { if (!it) view?.showPasswordError() }
    }
}
