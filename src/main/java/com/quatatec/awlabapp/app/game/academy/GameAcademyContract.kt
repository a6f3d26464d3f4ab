/*
 * Presenter logic for the game academy screen, defining the view callbacks it drives and how it
 * drives them. Academy rows come from the game configuration and are cached in memory. Quizzes,
 * live quizzes, the ranking and the Instagram check come from the API client. Each network call
 * runs in a coroutine on the main dispatcher and turns the loader on before the request and off
 * after either outcome. The two push-permission prompts are gated by flags read from and written
 * to Preferences.
 */
package com.quatatec.awlabapp.app.game.academy

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.game.config.GameConfigurationObject
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import com.belvadex.dafne.Row
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object GameAcademyContract {

    interface GameAcademyView : MvpContract.MvpView {
        fun setTitle(title: Int)
        fun setDafneList(rows: List<Row>)
        fun showQuizModal(quiz: Quiz?)
        fun showLiveQuizModal(live: LiveQuiz?)
        fun showSkeleton(toShow: Boolean, shouldAnimate: Boolean = true)
        fun showSocialModal(actionSocial: ActionToDo?)
        fun showPushDialog(version: Int)
        fun refreshHome()
        fun goToRanking(ranking: Ranking, airblow: AirBlow)
        fun gotoInstagram()
        fun gotoInstagramUser()
    }

    class GameAcademyPresenter : MvpContract.MvpPresenter<GameAcademyView>() {
        /**
         * Cache of the last successfully loaded academy rows, null until the first load succeeds;
         * later calls reuse it unless a refresh is forced.
         */
        var rows: List<Row>? = null

        fun loadAcademy(forceRefresh: Boolean = false) {
            val res = GameConfigurationObject.getGameConfiguration()
            getView()?.setTitle(res.academyTitle)
            // The cache is used only when it holds rows, so a previously loaded empty list still
            // triggers a new fetch; e.g. rows = emptyList() with forceRefresh false goes to the
            // network.
            if (!forceRefresh && rows?.isNotEmpty() == true) {
                rows?.let {
                    view?.setDafneList(it)
                }
                return
            }

            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                view?.showSkeleton(true)
                // The configuration is fetched again inside the coroutine; null entries in the
                // returned list are dropped before caching.
                when (val result = GameConfigurationObject.getGameConfiguration().accademyBlocks()) {
                    is Result.Ok -> {
                        // If the result value itself is null, neither the cache nor the list is
                        // updated and the skeleton stays visible.
                        result.value?.filterNotNull()?.let { rows ->
                            this@GameAcademyPresenter.rows = rows
                            view?.setDafneList(rows)
                            view?.showSkeleton(false, false)
                        }
                    }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                        // On error the skeleton is kept on screen, without animation, in place of
                        // the missing list.
                        view?.showSkeleton(true, false)
                    }
                }
                // Runs after both branches, so the loader is hidden whatever the outcome.
                view?.showLoader(false)
            }
        }

        fun getQuiz(id: String){
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                when (val result = Atlas.api<AWApiClient>().getQuiz(id)) {
                    is Result.Ok -> {
                        view?.showQuizModal(result.value)
                    }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        fun getLiveQuiz(id: String){
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                when (val result = Atlas.api<AWApiClient>().getLiveQuiz(id)) {
                    is Result.Ok -> {
                        view?.showLiveQuizModal(result.value)
                    }
                    is Result.Error -> {
                        // A failed live quiz asks the view to refresh the home before showing the
                        // error.
                        view?.refreshHome()
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        fun checkPushDialog(){
            if (!Preferences.isFirstPushQuestioned()) {
                // The argument tells the view which prompt to show: 1 for the general prompt, 2
                // for the contest prompt.
                view?.showPushDialog(1)
                // The flag is stored together with the current time in milliseconds.
                Preferences.setFirstPushQuestion(true, Date().time)
            }
        }

        fun checkHuntPushDialog(contestId: String?){
            // A null contest id skips the prompt; the flag is keyed by contest id, so each contest
            // is checked separately.
            contestId?.let {
                if (!Preferences.isSecondPushQuestioned(it)) {
                    view?.showPushDialog(2)
                    Preferences.setSecondPushQuestion(true, it)
                }
            }
        }

        fun loadRanking(airblow: AirBlow){
            // The loader is switched on before the coroutine starts, and the coroutine hides it
            // when the request finishes.
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                // Ok, Error and Exception are each handled; for an exception, its localized
                // message becomes the toast text.
                when (val result = Atlas.api<AWApiClient>().getAirRanking()) {
                    is Result.Ok -> {
                        result.value?.let {
                            view?.goToRanking(it, airblow)
                        }
                    }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                    }
                    is Result.Exception -> view?.showErrorToast(result.exception.localizedMessage ?: "")
                }
                view?.showLoader(false)
            }
        }

        fun checkInstagramUser() {
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                when (val result = Atlas.api<AWApiClient>().checkInstagramUser()) {
                    is Result.Ok -> {
                        result.value?.let {
                            // A non-empty instagram value on the result leads to gotoInstagram; a
                            // null or empty one leads to gotoInstagramUser.
                            if (!it.instagram.isNullOrEmpty()) {
                                view?.gotoInstagram()
                            } else {
                                view?.gotoInstagramUser()
                            }
                        }
                    }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        /**
         * Reads the rules link straight from the game configuration, without a network call or
         * view update.
         */
        fun getLinkRules(): String{
            val config = GameConfigurationObject.getGameConfiguration()
            return config.linkRules
        }
    }
}
