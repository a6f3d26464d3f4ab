/*
 * Declares the check-email view interface and a presenter that adds no behaviour beyond the base
 * MVP presenter.
 */
package com.quatatec.awlabapp.app.recoverpassword.checkemail

import com.quatatec.awlabapp.app.base.MvpContract

object CheckEmailContract {
    interface CheckEmailView : MvpContract.MvpView

    class CheckEmailPresenter : MvpContract.MvpPresenter<CheckEmailView>() {

    }
}
