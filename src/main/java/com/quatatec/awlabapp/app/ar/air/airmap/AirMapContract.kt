/*
 * Drives a map screen for a hunt contest, fetching the contest state, nearby pins, ranking and
 * quiz data through the API client in coroutines on the main dispatcher and handing each result to
 * the View. The state and pin loads each set a completion flag, and the shared loader is hidden
 * only once both flags are true. The state from the last successful load is cached and later read
 * by the backpack lookup, shoe scan and bonus quiz methods, so these do nothing or yield null
 * before it arrives. Whether the bonus quiz modal opens by itself depends on a push date stored in
 * Preferences.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import android.text.format.DateUtils
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.AirAward
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.NikeHuntBackpackItem
import com.quatatec.awlabapp.data.models.NikeHuntInfo
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date

object AirMapContract {

    class Presenter : MvpContract.MvpPresenter<View>() {
        /**
         * Cached state from the last successful load; null until the first one succeeds.
         */
        var state: AirBlow? = null

        /**
         * Neither flag is ever reset, so once pins have loaded, a later state load hides the
         * loader by itself.
         */
        var stateLoaded: Boolean = false
        var pinLoaded: Boolean = false
        /**
         * Starts at 0, so a first load with score 120 reports a changed score and then stores 120.
         */
        var latestPoints = 0

        fun checkCovidDialog() {
            // The flag is stored before the dialog opens, so the dialog appears only while the
            // flag is unset.
            if (!Preferences.isCovidModalShown()) {
                Preferences.setCovidModalShown()
                view?.showCovidDialog()
            }
        }

        fun calculateCostInBubble(distance: Int) {}

        fun getContestState(fromOnBoarding: Boolean) {
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                val result = Atlas.with<AWApiClient>().getNikeHuntState()
                when (result) {
                    is Result.Ok -> {
                        result.value?.also {
                            state = it
                            // The score comparison must run before latestPoints is overwritten
                            // below, or it would compare the score against itself.
                            view?.populateState(it, latestPoints != it.score)
                            handleBonusQuiz(it.info, fromOnBoarding)
                            // A null score is stored as 0.
                            latestPoints = it.score ?: 0
                            view?.showBase()
                        }
                    }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                        view?.goBack()
                    }
                }
                // Set after both the success and the error branch, so a failed load does not leave
                // the loader waiting on this flag.
                stateLoaded = true
                hideLoader()
            }
        }

        private fun handleBonusQuiz(info: NikeHuntInfo?, fromOnBoarding: Boolean) {
            // Hides the quiz unless info exists, prompting is enabled, the quiz and its expiry are
            // present, and the expiry is still in the future.
            if (info == null || !info.shouldPromptBonusQuiz || info.bonusQuiz == null || info.bonusQuizExpiresAt == null || !info.bonusQuizExpiresAt!!.after(Date())) {
                view?.hideBonusQuiz()
            } else {
                val lastPushed = Preferences.getLastBonusQuizPushed()
                view?.showBonusQuizButton()
                // The button is shown whenever the quiz is valid, but the modal opens by itself
                // only when no push is recorded for today and the call did not come from
                // onboarding.
                if ((lastPushed == null || !DateUtils.isToday(lastPushed.time)) && !fromOnBoarding) {
                    view?.showBonusQuizModal(info.bonusQuiz, info.bonusQuizExpiresAt, info.bonusQuizRules)
                    // Recording now makes the isToday check above skip the automatic modal for the
                    // rest of the day.
                    Preferences.setLastBonusQuizPushed(Date())
                }
            }
        }

        fun getPins(lat: Double, lng: Double) {
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                val result = Atlas.with<AWApiClient>().getNikePins(lat, lng)
                when (result) {
                    is Result.Ok -> {
                        result.value?.also {
                            view?.populatePins(it)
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

        private fun hideLoader() {
            // If the state finishes first, the flags are true and false, so the loader stays until
            // the pins also finish.
            if (stateLoaded && pinLoaded) {
                view?.showLoader(false)
            }
        }

        fun onMarkerModalButtonClicked(nikePin: NikePin) {
            // Bubble and Sneaker pins get their own flows, and every other pin type goes to pin
            // collection.
            when (nikePin.pinType) {
                NikePin.PinType.Bubble -> view?.startBubbleFlow(nikePin)
                NikePin.PinType.Sneaker -> view?.startSneakerFlow(nikePin)
                else -> view?.startPinCollection(nikePin)
            }
        }

        /**
         * Gives the name and description of the first backpack item of the given type, or null
         * when there is no state, no backpack or no match.
         */
        fun getBackpackItemInfo(type: NikeHuntBackpackItem.BackpackType): Pair<String?, String?>? {
            state?.backpack?.let {
                val item = it.find { item -> item?.backpackType == type }
                if (item != null) return Pair(item.name, item.description)
            }

            return null
        }

        fun onShoeScanned(nikePin: NikePin) {
            // The award is null if no state has loaded yet.
            view?.openQuiz(nikePin, state?.award)
        }

        fun loadRanking(airblow: AirBlow) {
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                val result = Atlas.with<AWApiClient>().getAirRanking()
                when (result) {
                    is Result.Ok -> {
                        result.value?.also {
                            view?.goToRanking(it, airblow)
                        }
                    }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                    }
                    is Result.Exception -> view?.showErrorToast(result.exception.localizedMessage ?: "")
                }
                // The loader is hidden directly here, without the load flags.
                view?.showLoader(false)
            }
        }

        fun startBonusQuizFlow(quizId: String) {
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                val result = Atlas.with<AWApiClient>().getQuiz(quizId)
                when (result) {
                    is Result.Ok -> {
                        result.value?.also {
                            // Copies the bonus points from the cached state onto the quiz before
                            // navigating, and leaves the quiz's own value when the state has none.
                            state?.info?.bonusQuizPoints?.also { points -> it.bonusQuizPoints = points }
                            view?.goToBonusQuiz(it)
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
            state?.also {
                // Reopens the modal on request, without the daily check and without updating the
                // stored push date.
                if (it.info?.bonusQuiz != null) {
                    view?.showBonusQuizModal(it.info?.bonusQuiz, it.info?.bonusQuizExpiresAt, it.info?.bonusQuizRules)
                }
            }
        }
    }

    interface View : MvpContract.MvpView {
        fun showBase()
        fun goBack()
        fun populateState(huntState: AirBlow, isScoreChanged: Boolean)
        fun populatePins(pins: ArrayList<NikePin>)
        fun showBonusQuizButton()
        fun hideBonusQuiz()
        fun showBonusQuizModal(bonusQuiz: String?, bonusQuizExpiresAt: Date?, bonusQuizRules: String?)
        fun startPinCollection(nikePin: NikePin)
        fun openQuiz(nikePin: NikePin, award: AirAward? = null)
        fun showCovidDialog()
        fun startSneakerFlow(nikePin: NikePin)
        fun startBubbleFlow(nikePin: NikePin)
        fun goToBonusQuiz(it: Quiz)
        fun goToRanking(ranking: Ranking, airblow: AirBlow)
    }

}
