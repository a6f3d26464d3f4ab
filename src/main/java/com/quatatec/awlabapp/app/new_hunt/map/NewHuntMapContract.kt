/*
 * Runs the hunt map screen through a view and presenter pair. The presenter fetches hunt state,
 * nearby pins, rankings and bonus quizzes from the API client in coroutines on the main
 * dispatcher, then pushes each result into the view. The game mode, picked in a dialog or restored
 * from Preferences, sets the view's max distance. The state and pin requests run independently,
 * and two flags keep the loader up until both have finished. The last fetched state is kept so
 * that later actions (shoe scan, bonus quiz button, bonus quiz flow) can read its award and info.
 */
package com.quatatec.awlabapp.app.new_hunt.map

import android.text.format.DateUtils

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.new_hunt.map.GameModeDialog.GameMode
import com.quatatec.awlabapp.data.models.AirAward
import com.quatatec.awlabapp.data.models.NikeHuntInfo
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result

import java.util.ArrayList
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NewHuntMapContract {

    interface View : MvpContract.MvpView {
        fun showGameModeDialog()
        fun populatePins(pins: ArrayList<NikePin>)
        fun populateState(huntState: SneakerHuntChristmas, isScoreChanged: Boolean)
        fun goBack()
        fun startBubbleFlow(nikePin: NikePin?)
        fun startGoldFlow(nikePin: NikePin?)
        fun startPinCollection(nikePin: NikePin?)
        fun openQuiz(nikePin: NikePin, airAward: AirAward? = null)
        fun goToRanking(ranking: Ranking, airblow: SneakerHuntChristmas)
        fun hideBonusQuiz()
        fun showBonusQuizButton()
        fun showBonusQuizModal(bonusQuiz: String, bonusQuizExpiresAt: Date?, bonusQuizRules: String?)
        fun setMaxDistance(maxDistance: Int)
        fun goToBonusQuiz(quiz: Quiz)
        fun showBase()
    }

    class Presenter : MvpContract.MvpPresenter<View>() {

        /**
         * Last successfully fetched hunt state. It is null until getContestState succeeds, and
         * onShoeScanned, startBonusQuizFlow and onBonusQuizButtonClicked read it.
         */
        var state: SneakerHuntChristmas? = null
        /**
         * Score from the previous state fetch, used to tell the view whether the score changed. A
         * null score is stored as 0.
         */
        var latestPoints: Int = 0
        var mode: GameMode = GameMode.CITY

        /**
         * Set once the matching request finishes, on success or failure, and never reset. After
         * the first pair of loads, any later completion hides the loader at once.
         */
        var stateLoaded: Boolean = false
        var pinLoaded: Boolean = false

        /**
         * On first use it only asks the view to show the dialog. Otherwise it restores the saved
         * mode and its distance without prompting, and any other enum value leaves mode and
         * distance unchanged.
         */
        fun checkGameModeDialog() {
            if (!Preferences.isGameModeModalShown()) {
                view?.showGameModeDialog()
            } else {
                when (Preferences.getGameMode()) {
                    GameMode.HOME -> {
                        mode = GameMode.HOME
                        view?.setMaxDistance(HOME_MAX_DISTANCE)
                    }

                    GameMode.CITY -> {
                        mode = GameMode.CITY
                        view?.setMaxDistance(CITY_MAX_DISTANCE)
                    }

                    else -> {

                    }
                }
            }
        }

        fun calculateCostInBubble(distance: Int) {

        }

        /**
         * fromOnBoarding is passed on as withOutPushModal, so the daily bonus quiz modal is
         * skipped. On error the screen shows a toast and closes.
         */
        fun getContestState(fromOnBoarding: Boolean) {
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                when (val result = Atlas<AWApiClient>().getNewHuntState()) {
                    is Result.Ok -> {
                        result.value?.let { huntState ->
                            state = huntState

                            // The flag is true when the score is null or differs from
                            // latestPoints. With latestPoints 0, a score of 0 gives false and a
                            // score of 5 gives true.
                            view?.populateState(huntState, huntState.score == null || latestPoints != huntState.score)

                            handleBonusQuiz(huntState.info, fromOnBoarding)

                            // Updated only after populateState, so the comparison above uses the
                            // previous score.
                            latestPoints = huntState.score ?: 0

                            view?.showBase()
                        }
                    }

                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                        view?.goBack()
                    }
                }
                // Set after both branches, including when result.value is null, so hideLoader can
                // still finish.
                stateLoaded = true
                hideLoader()
            }
        }

        private fun handleBonusQuiz(info: NikeHuntInfo?, withOutPushModal: Boolean) {
            // The quiz is offered only if the prompt flag is set, a quiz exists and its expiry
            // lies in the future. Otherwise the button is hidden.
            if (info?.shouldPromptBonusQuiz == true && info.bonusQuiz != null && info.bonusQuizExpiresAt != null && info.bonusQuizExpiresAt.after(
                    Date()
                )
            ) {
                val lastBonusQuizPushed: Date? = Preferences.getLastBonusQuizPushed()
                view?.showBonusQuizButton()
                // The modal appears at most once per calendar day, judged by DateUtils.isToday in
                // local time, and never when coming from onboarding. Saving the push date below is
                // what enforces the daily limit.
                if ((lastBonusQuizPushed == null || !DateUtils.isToday(lastBonusQuizPushed.time)) && !withOutPushModal) {
                    view?.showBonusQuizModal(info.bonusQuiz, info.bonusQuizExpiresAt, info.bonusQuizRules)
                    Preferences.setLastBonusQuizPushed(Date())
                }
            } else {
                view?.hideBonusQuiz()
            }
        }

        /**
         * Error handling matches getContestState: a toast, then goBack.
         */
        fun getPins(lat: Double, lng: Double) {
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                when (val result = Atlas<AWApiClient>().getNewPins(lat, lng)) {
                    is Result.Ok -> {
                        result.value?.let { pinList ->
                            view?.populatePins(pinList)
                        }
                    }

                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                        view?.goBack()
                    }
                }
                pinLoaded = true
                hideLoader()
            }
        }

        /**
         * State and pins load concurrently, so whichever finishes first leaves the loader visible
         * until the other is done.
         */
        private fun hideLoader() {
            if (stateLoaded && pinLoaded) {
                view?.showLoader(false)
            }
        }

        /**
         * Bubble and Gold pins have their own flows, and every other pin type goes to generic
         * collection.
         */
        fun onMarkerModalButtonClicked(nikePin: NikePin) {
            when (nikePin.pinType) {
                NikePin.PinType.Bubble -> {
                    view?.startBubbleFlow(nikePin)
                }

                NikePin.PinType.Gold -> {
                    view?.startGoldFlow(nikePin)
                }

                else -> {
                    view?.startPinCollection(nikePin)
                }
            }
        }

        fun onShoeScanned(nikePin: NikePin) {
            // Passes the award from the last fetched state, or null if none has loaded.
            view?.openQuiz(nikePin, airAward = state?.award)
        }

        /**
         * Unlike the state and pin loads, an error here only shows a toast. The loader is hidden
         * directly, independent of the load flags.
         */
        fun loadRanking(airblow: SneakerHuntChristmas) {
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                when (val result = Atlas<AWApiClient>().getAirRankingHunt()) {
                    is Result.Ok -> {
                        result.value?.let { ranking ->
                            view?.goToRanking(ranking, airblow)
                        }
                    }

                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        fun startBonusQuizFlow(quizId: String) {
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                when (val result = Atlas<AWApiClient>().getQuiz(quizId)) {
                    is Result.Ok -> {
                        result.value?.let { quiz ->
                            state?.info?.bonusQuizPoints?.let { it1 -> quiz.bonusQuizPoints = it1 }
                            view?.goToBonusQuiz(quiz)
                        }
                    }

                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        fun onBonusQuizButtonClicked() {
            // The local copy lets the compiler smart-cast the mutable property after the null
            // check.
            val state = state
            if (state != null && state.info?.bonusQuiz != null) {
                view?.showBonusQuizModal(state.info.bonusQuiz, state.info.bonusQuizExpiresAt, state.info.bonusQuizRules)
            }
        }

        /**
         * Persisting the choice lets checkGameModeDialog restore it without showing the dialog
         * again.
         */
        fun gameModeSelected(mode: GameMode) {
            this.mode = mode
            Preferences.setGameMode(mode)
            when (mode) {
                GameMode.HOME -> {
                    view?.setMaxDistance(HOME_MAX_DISTANCE)
                }

                GameMode.CITY -> {
                    view?.setMaxDistance(CITY_MAX_DISTANCE)
                }

                else -> {

                }
            }
        }
    }

    /**
     * Limits passed to the view's setMaxDistance for CITY and HOME mode. Their unit is not defined
     * here.
     */
    const val CITY_MAX_DISTANCE = 15
    const val HOME_MAX_DISTANCE = 10000
}
