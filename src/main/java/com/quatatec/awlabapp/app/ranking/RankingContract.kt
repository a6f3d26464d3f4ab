/*
 * Declares the ranking screen's MVP view and presenter types, which add no members to their base
 * contracts.
 */
package com.quatatec.awlabapp.app.ranking

import com.quatatec.awlabapp.app.base.MvpContract

object RankingContract {

  interface RankingView : MvpContract.MvpView {

  }

  class RankingPresenter : MvpContract.MvpPresenter<RankingView>() {

  }
}
