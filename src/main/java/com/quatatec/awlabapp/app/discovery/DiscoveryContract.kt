/*
 * Drives the discovery home screen: the presenter fetches home blocks, quizzes and rankings
 * through Atlas-run AWApiClient calls launched on the main dispatcher, and hands each result to
 * the attached view. Most requests show the loader before the call and hide it after every
 * outcome. Home rows are filtered by the is64bit flag and cached in rows, so setIs64Bit should run
 * before loadHome for the filter to take effect. The push-permission prompts are gated by flags
 * stored in Preferences, so a prompt is not shown again once its flag is set.
 */
package com.quatatec.awlabapp.app.discovery

import android.location.Location
import android.util.Log

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import com.belvadex.atlas.Result.Error
import com.belvadex.atlas.Result.Ok
import com.belvadex.dafne.Row

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DiscoveryContract {

    /**
     * Screen-side callbacks the presenter drives; every call goes through the nullable view, so
     * results that arrive after detach are dropped.
     */
    interface DiscoveryView : MvpContract.MvpView {
        fun setDafneList(rows: List<Row>)
        fun showQuizModal(quiz: Quiz?)
        fun showLiveQuizModal(live: LiveQuiz?)
        fun refreshHome()
        fun goToRanking(ranking: Ranking, airblow: AirBlow)
        fun goToNewRanking(ranking: Ranking, state: SneakerHuntChristmas)
        fun showPushDialog(version: Int)
        fun showSkeleton(toShow: Boolean, shouldAnimate: Boolean = true)
        fun showSocialModal(actionSocial: ActionToDo?)
    }

    class DiscoveryPresenter : MvpContract.MvpPresenter<DiscoveryView>() {

        /**
         * Filtered home rows from the last successful fetch, reused by loadHome until a forced
         * refresh.
         */
        var rows: List<Row>? = null
        var is64bit = false

        /**
         * Serves the cached rows without a request unless forceRefresh is true or the cache is
         * null or empty. For example, after one successful load, loadHome(loc) redraws from rows
         * while loadHome(loc, true) fetches again.
         */
        fun loadHome(latestLocation: Location?, forceRefresh: Boolean = false) {
            if (!forceRefresh && !rows.isNullOrEmpty()) {
                view?.setDafneList(rows!!)
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    view?.showLoader(true)
                    view?.showSkeleton(true)
                    // The pair is ordered longitude first, then latitude; a null location sends
                    // null to homeBlocks.
                    val location = latestLocation?.let { Pair(it.longitude, it.latitude) }
                    Atlas.run<AWApiClient,Any?>().homeBlocks(location).let {
                        when(it) {
                            is Ok -> it.value?.run {
                                // Storing the filtered list means a later cached loadHome delivers
                                // the same rows without filtering again.
                                rows = getFilterRow(this)
                                view?.setDafneList(getFilterRow(this))
                                view?.showSkeleton(false,shouldAnimate = false)
                            }
                            is Error -> {
                                // A failed fetch leaves rows unchanged and keeps the skeleton
                                // visible without animation instead of an empty list.
                                view?.showErrorToast(it.error.description ?: "")
                                view?.showSkeleton(true,shouldAnimate = false)
                            }
                            else -> {}
                        }
                    }
                    // Runs after every result branch, including an Ok with a null value, so the
                    // loader never stays on.
                    view?.showLoader(false)
                }
            }
        }

        // Drops the dancefloor row unless the device is 64-bit
        private fun getFilterRow(row: List<Row>) : List<Row> {
            Log.i("quatatec","is64bit $is64bit")
            // With is64bit false and rows labelled A and QUATATEC-DANCEFLOOR-HOME, only A is
            // returned; with true, both rows pass.
            return if (is64bit) {
                row
            } else {
                row.filter {
                    Log.i("quatatec","label ${it.label}")
                    !(it.label.equals("QUATATEC-DANCEFLOOR-HOME")) }
            }
        }

        fun getQuiz(id: String) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                Atlas.run<AWApiClient, Quiz>().getQuiz(id).let {
                    when(it) {
                        is Ok -> {view?.showQuizModal(it.value!!)}
                        is Error -> {
                            view?.showErrorToast(it.error.description ?: "")
                        }
                        else -> {}
                    }
                }
                view?.showLoader(false)
            }
        }

        fun getLiveQuiz(id: String) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                Atlas.run<AWApiClient, LiveQuiz>().getLiveQuiz(id).let {
                    when(it) {
                        is Ok -> {
                            view?.showLiveQuizModal(it.value!!)
                        }
                        is Error -> {
                            // A failed live quiz reloads the home screen before showing the error
                            // message.
                            view?.refreshHome()
                            view?.showErrorToast(it.error.description ?: "")
                        }
                        else -> {}
                    }
                }
                view?.showLoader(false)
            }
        }

        fun checkPushDialog() {
            // Shows prompt version 1 and stores the flag with the current time, so it is not asked
            // again.
            if (!Preferences.isFirstPushQuestioned()) {
                view?.showPushDialog(1)
                Preferences.setFirstPushQuestion(true, Date().time)
            }
        }

        fun checkHuntPushDialog(contestId: String?) {
            // A null contest id skips the prompt; otherwise the stored flag is kept per contest
            // id.
            contestId?.run {
                if (!Preferences.isSecondPushQuestioned(contestId)) {
                    view?.showPushDialog(2)
                    Preferences.setSecondPushQuestion(true,contestId)
                }
            }
        }

        fun loadRanking(airblow: AirBlow) {
            // The loader is shown synchronously before the coroutine is launched, not inside it.
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                Atlas.run<AWApiClient, Ranking>().getAirRanking().also {
                    when(it) {
                        is Ok -> it.value?.let { ranking ->
                            view?.goToRanking(ranking, airblow)
                        }
                        is Error -> {
                            view?.showErrorToast(it.error.description ?: "")
                        }
                        is Result.Exception -> view?.showErrorToast(it.exception.localizedMessage ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        fun goToNewRanking(state : SneakerHuntChristmas) {
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
               Atlas.run<AWApiClient, Ranking>().getAirRankingHunt().also {
                    // Results other than Ok and Error, and an Ok with a null ranking, only hide
                    // the loader.
                    when(it) {
                        is Ok -> it.value?.let {ranking ->
                            view?.goToNewRanking(ranking, state)
                        }
                        is Error -> {
                            view?.showErrorToast(it.error.description ?: "")
                        }
                    }
                }
                view?.showLoader(false)
            }
        }

        fun setIs64Bit(isEnabled: Boolean) {
            is64bit = isEnabled
        }
    }

}
