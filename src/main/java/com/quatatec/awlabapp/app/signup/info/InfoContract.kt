/*
 * Defines the contract for the sign-up details step: the view either shows per-field errors or
 * moves on, and the presenter checks name, surname and email, filling a Signup only when all three
 * pass.
 */
package com.quatatec.awlabapp.app.signup.info

import android.util.Patterns

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.Signup

object InfoContract {
    interface InfoView : MvpContract.MvpView {
        fun goToSteps(signup: Signup)
        fun funShowNameError()
        fun funShowSurnameError()
        fun funShowEmailError()
    }

    class InfoPresenter : MvpContract.MvpPresenter<InfoView>() {
        /**
         * Lives as long as the presenter, so a second successful next() overwrites the same object
         * and passes that same instance on again.
         */
        val signup = Signup()

        /**
         * All three checks run without stopping early, so a single tap reports every bad field;
         * for example, a blank name with a blank email triggers two errors and no navigation.
         * Values are stored untrimmed.
         */
        fun next(name: String, surname: String, email: String) {
            var canGoNext = true
            if (name.isBlank()) {
                canGoNext = false
                view?.funShowNameError()
            }

            if (surname.isBlank()) {
                canGoNext = false
                view?.funShowSurnameError()
            }

            if (!isValidEmail(email)) {
                canGoNext = false
                view?.funShowEmailError()
            }


            if (canGoNext) {
                signup.firstName = name
                signup.lastName = surname
                signup.email = email
                view?.goToSteps(signup)
            }
        }

        /**
         * A blank string is rejected before the pattern is tried. The input is not trimmed, and
         * because matches() must cover the whole string, leading or trailing spaces make it fail.
         */
        private fun isValidEmail(trim: String): Boolean =
            trim.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(trim).matches()
    }
}
