/*
 * Declares the view and presenter contract types for the air lab screen.
 */
package com.quatatec.awlabapp.app.ar.air.lab

import com.quatatec.awlabapp.app.base.MvpContract

object AirLabContract {
    interface View : MvpContract.MvpView
    class Presenter : MvpContract.MvpPresenter<View>()
}
