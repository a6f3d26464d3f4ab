/*
 * Pairs an empty view interface with a presenter typed to that view.
 */
package com.quatatec.awlabapp.app.ar.air.airranking

import com.quatatec.awlabapp.app.base.MvpContract

object AirRankingContract {

    interface View : MvpContract.MvpView {

    }

    class Presenter : MvpContract.MvpPresenter<View>() {

    }

}
