/*
 * Pairs an empty live-ranking presenter with its view interface, both built on the shared MVP base
 * types.
 */
package com.quatatec.awlabapp.app.liveranking

import com.quatatec.awlabapp.app.base.MvpContract

object LiveRankingContract {

  class LiveRankingPresenter : MvpContract.MvpPresenter<LiveRankingView>(){

  }

  interface LiveRankingView : MvpContract.MvpView {

  }
}
