/*
 * Pairs the onboarding view interface with a presenter that forwards each user action to one
 * navigation callback on the attached view. The call is skipped when getView() yields null.
 */
package com.quatatec.awlabapp.app.onboarding

import com.quatatec.awlabapp.app.base.MvpContract

object OnboardingContract {
    interface OnboardingView: MvpContract.MvpView {
        fun goToHome()
        fun goToLogin()
        fun goToSignup()
    }

    class OnboardingPresenter:MvpContract.MvpPresenter<OnboardingView>() {
        fun accessWithEmail() {
            // "Access with email" leads to home, not to an email screen.
            this.getView()?.goToHome()
        }
        fun login() {
            this.getView()?.goToLogin()
        }
        fun signup() {
            this.getView()?.goToSignup()
        }
    }
}
