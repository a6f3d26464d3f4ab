/*
 * Declares the Instagram screen's MVP view and a presenter that adds nothing to its base.
 */
package com.quatatec.awlabapp.app.game.academy

import com.quatatec.awlabapp.app.base.MvpContract

object GameInstagramContract {
    interface InstagramView: MvpContract.MvpView

    class GameInstagramPresenter: MvpContract.MvpPresenter<InstagramView>()
}
