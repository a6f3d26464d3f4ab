/*
 * Drives the home screen's account actions: sign-out, profile update and account deletion each run
 * in a coroutine on the main dispatcher, create an auth client and report back through HomeView.
 * Each operation shows the loader first and hides it once the result is handled. All view calls go
 * through view?, so nothing reaches a detached view.
 */
package com.quatatec.awlabapp.app.home

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.AWUser
import com.belvadex.atlas.AuthApiClient
import com.belvadex.atlas.Result
import com.belvadex.atlas.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object HomeContract {
    class HomePresenter : MvpContract.MvpPresenter<HomeView>() {

        /**
         * On success this calls onLogout; on error it shows the error description in a toast, or
         * an empty string when the description is null.
         */
        fun logout() {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)

                // The auth client is instantiated reflectively from its class name
                val authApiClient =
                    Class.forName(AuthApiClient::class.java.name).newInstance() as AuthApiClient
                when (val result = authApiClient.signout()) {

                    is Result.Ok -> {
                        view?.onLogout()
                    }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        /**
         * The AWUser is cast to UserModel, so it must also be a UserModel or the cast throws; on
         * success there is no view callback besides hiding the loader.
         */
        fun updateUser(user: AWUser) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                val authApiClient =
                    Class.forName(AuthApiClient::class.java.name).newInstance() as AuthApiClient
                when (val result = authApiClient.updateUser(user as UserModel, null)) {
                    is Result.Ok -> {
                    }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        /**
         * Calls signoff rather than signout but handles the result exactly like logout, so
         * deleting the account ends in the same onLogout callback.
         */
        fun deleteAccount() {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)

                val authApiClient =
                    Class.forName(AuthApiClient::class.java.name).newInstance() as AuthApiClient
                when (val result = authApiClient.signoff()) {

                    is Result.Ok -> {
                        view?.onLogout()
                    }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

    }

    interface HomeView : MvpContract.MvpView {
        fun onLogout()
    }
}
