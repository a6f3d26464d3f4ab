/*
 * Checks an email address and tells the view to go to the check-email step or to show an error. It
 * also forwards sign-up requests to the view.
 */
package com.quatatec.awlabapp.app.recoverpassword

import android.util.Patterns

import com.quatatec.awlabapp.app.base.MvpContract

object RecoverPasswordContract {

    interface RecoverPasswordView : MvpContract.MvpView {
        fun goToCheckEmail()
        fun showErrorEmail()
        fun goToSignup()
    }

    class RecoverPasswordPresenter : MvpContract.MvpPresenter<RecoverPasswordView>() {

        fun checkEmail(email: String) {
            if (isValidEmail(email)) {
                view?.goToCheckEmail()
            } else {
                view?.showErrorEmail()
            }
        }

        private fun isValidEmail(email: String): Boolean {
            // Blank input fails at once. Otherwise the whole string must match the platform email
            // pattern, so a surrounding space also fails.
            return email.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        fun signup() {
            view?.goToSignup()
        }
    }
}
