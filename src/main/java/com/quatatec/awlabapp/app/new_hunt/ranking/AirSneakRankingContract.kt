/*
 * Pairs an empty presenter with an empty view on the base MVP contract.
 */
package com.quatatec.awlabapp.app.new_hunt.ranking

import com.quatatec.awlabapp.app.base.MvpContract

object AirSneakRankingContract {

    class Presenter() : MvpContract.MvpPresenter<View>() {

    }

    interface View : MvpContract.MvpView {
    }
}
