/*
 * Pairs a ranking view with a presenter that turns a tab index into a period ("week" for 0,
 * "month" otherwise) and fetches that dancing leaderboard on the main dispatcher. An Ok value goes
 * to showRanking, and the loader is shown around the request.
 */
package com.quatatec.awlabapp.app.adidas.academy.ranking

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DancingRankingContract {

    interface LiveRankingView : MvpContract.MvpView {
        fun showRanking(value: Ranking)
    }

    class LiveRankingPresenter : MvpContract.MvpPresenter<LiveRankingView>() {

        var typeLeaderBoard = "month"

        private var latestRequest = 0

        fun loadLeaderBoard(order: Int) {
            typeLeaderBoard = if (order == 0) "week" else "month"
            val request = ++latestRequest
            val type = typeLeaderBoard
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                val result = AWApiClient::class.java.newInstance()
                    .dancingLeaderBoard(type)
                // A superseded load returns here without touching the view or loader, so only the
                // newest call hides the loader. For example, after tapping 0 then 1, the first
                // response sees 1 against 2 and stops.
                if (request != latestRequest) return@launch
                if (result is Result.Ok) {
                    result.value?.let { leader -> view?.showRanking(leader) }
                }
                view?.showLoader(false)
            }
        }
    }
}
