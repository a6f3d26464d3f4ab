/*
 * Defines the ranking view and a presenter that fetches the academy leaderboard for a chosen
 * period and pushes it to the view. loadLeaderBoard picks the period, then launches a
 * main-dispatcher coroutine that shows the loader, awaits the configuration call, shows any
 * ranking and hides the loader. A counter drops the results of superseded requests.
 */
package com.quatatec.awlabapp.app.game.academy.ranking

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.game.config.GameConfigurationObject
import com.quatatec.awlabapp.data.models.Ranking
import com.belvadex.atlas.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object GameRankingContract {

    interface LiveRankingView : MvpContract.MvpView {
        fun showRanking(ranking:Ranking)
    }

    class LiveRankingPresenter: MvpContract.MvpPresenter<LiveRankingView>() {

        var typeLeaderBoard =  LEADER_BOARD_TYPE_DEFAULT

        private var latestRequest = 0

        /**
         * An order of 0 selects week; any other value, negatives included, selects month.
         */
        fun loadLeaderBoard(order:Int){
            when(order){
                0 -> {
                    typeLeaderBoard = LEADER_BOARD_TYPE_WEEK
                }
                else -> {
                    typeLeaderBoard = LEADER_BOARD_TYPE_MONTH
                }
            }
            val request = ++latestRequest
            val type = typeLeaderBoard
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                val game =
                    GameConfigurationObject.gameConfiguration.academyLeaderBoard(type)
                // If a newer call has raised latestRequest, this result is dropped without
                // touching the view. For example, when calls 1 and 2 overlap, only call 2 shows a
                // ranking and hides the loader.
                if (request != latestRequest) return@launch
                when (game) {
                    is Result.Ok -> {
                        // An Ok result with a null value shows nothing, but the loader is still
                        // hidden.
                        game.value?.let {
                            view?.showRanking(it)
                        }
                    }
                    is Result.Error -> {
                        // errors are ignored; the loader is hidden below
                    }
                }
                view?.showLoader(false)
            }
        }

        companion object{
            private const val LEADER_BOARD_TYPE_WEEK = "week"
            private const val LEADER_BOARD_TYPE_MONTH = "month"
            private const val LEADER_BOARD_TYPE_DEFAULT = "month"

        }

    }

}
