/*
 * Pairs an empty MVP view interface with a presenter that adds nothing to its base.
 */
package com.quatatec.awlabapp.app.ar.air.aircongratulations

import com.quatatec.awlabapp.app.base.MvpContract

object AirCongratulationsContract {

    interface View : MvpContract.MvpView {

    }

    class Presenter : MvpContract.MvpPresenter<View>()
}
