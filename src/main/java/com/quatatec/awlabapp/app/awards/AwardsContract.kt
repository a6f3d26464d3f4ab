/*
 * Presenter for the awards screen. It requests badges, the ranking, single badges and quizzes from
 * an API client, each in a coroutine started in GlobalScope on the main dispatcher, and passes the
 * results to the attached view. Each request shows its loading indicators before the call and
 * updates them after it. Errors become a toast or a rank error message, using an empty string when
 * there is no description. showSpecificModal sends an action, by its type string, to air-blow
 * navigation, a quiz fetch, or a survey or social modal. The view is read through a nullable
 * reference at every step, so calls made while no view is attached are skipped.
 */
package com.quatatec.awlabapp.app.awards

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AwardsContract {

    interface AwardsView : MvpContract.MvpView {
        fun showToDoShimmer(show: Boolean, shouldAnimate: Boolean = true)
        fun showCollectedSkeleton(show: Boolean)
        fun setAwards(awards: ArrayList<Badge>)
        fun setRank(ranking: Ranking)
        fun showRankError(error: String)
        fun showAwardModal(badge: Badge)
        fun showQuizModal(quiz: Quiz)
        fun showSocialModal(action: ActionToDo)
        fun showSurveyModal(action: ActionToDo)
        fun goToAirBlow(airBlow: AirBlow)
    }

    class AwardsPresenter : MvpContract.MvpPresenter<AwardsView>(){

        /**
         * Holds the last badge list that loaded successfully; a failed request leaves it
         * unchanged.
         */
        private var awards: ArrayList<Badge>? = null
        /**
         * Holds the last ranking that loaded successfully; a failed request leaves it unchanged.
         */
        private var ranking: Ranking? = null

        /**
         * shouldShowLoader only decides whether the loader is turned on. It is turned off at the
         * end either way, so getAwards(false) still calls showLoader(false) once.
         */
        fun getAwards(shouldShowLoader: Boolean) {
            GlobalScope.launch(Dispatchers.Main) {

                view?.showToDoShimmer(true)
                view?.showCollectedSkeleton(true)

                if (shouldShowLoader)
                    view?.showLoader(true)

                val client = Atlas<AWApiClient>()
                when (val result = client.getAwards()) {
                    is Result.Ok -> {
                        // Update list
                        awards = result.value
                        // Passing false as shouldAnimate hides the shimmer without animation when
                        // the list arrives.
                        view?.showToDoShimmer(false, false)
                        view?.setAwards(result.value)
                        view?.showCollectedSkeleton(false)
                    }
                    is Result.Error -> {
                        // Show error
                        view?.showToDoShimmer(true, false)
                        // On failure the to-do shimmer is set to stay visible and the collected
                        // skeleton is never hidden, so the placeholders remain. A null description
                        // gives an empty message.
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
                // Runs after both branches, so the loader ends hidden even when it was never
                // shown.
                view?.showLoader(false)
            }
        }

        /**
         * Shows no loader or shimmer. A failure goes to showRankError instead of a toast.
         */
        fun getRanking() {
            GlobalScope.launch(Dispatchers.Main) {
                val client = Atlas<AWApiClient>()
                when (val result = client.getRanking()) {
                    is Result.Ok -> {
                        // Update ranking
                        ranking = result.value
                        view?.setRank(result.value)
                    }
                    is Result.Error -> {
                        // Show error
                        view?.showRankError(result.error.description ?: "")
                    }
                }
            }
        }

        /**
         * The loader covers the fetch of one badge by id. Success opens the award modal with that
         * badge.
         */
        fun getSingleAward(id: String) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                val client = Atlas<AWApiClient>()
                when (val result = client.getSingleBadge(id)) {
                    is Result.Ok -> {
                        view?.showAwardModal(result.value)
                    }
                    is Result.Error -> {
                        // Show error
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        /**
         * A null action, or a type outside the listed strings, does nothing. Matching is an exact,
         * case-sensitive string comparison: "facebook" opens the social modal, while "Survey"
         * matches no branch.
         */
        fun showSpecificModal(action: ActionToDo? = null) {
            action?.let {
                val actionType = it.type
                when (actionType) {
                    "airblow" -> {
                        openAirBlow(action)
                    }
                    "instantwin" -> {
                        getQuiz(action)
                    }
                    "survey" -> {
                        view?.showSurveyModal(action)
                    }
                    "download",
                    "facebook", "facebookaction", "twitter", "twitteraction", "instagram", "instagramaction",
                    "photo", "video" -> view?.showSocialModal(action)
                    else -> {}
                }
            }
        }

        /**
         * Does nothing when the action has no airBlow.
         */
        private fun openAirBlow(action: ActionToDo) {
            action.airBlow?.let {
                view?.goToAirBlow(it)
            }
        }

        /**
         * When the action's id is null, no coroutine is launched and the loader is never shown.
         */
        private fun getQuiz(actionToDo: ActionToDo) {
            actionToDo.id?.let { id ->
                GlobalScope.launch(Dispatchers.Main) {
                    view?.showLoader(true)
                    val client = Atlas<AWApiClient>()
                    when (val result = client.getQuiz(id)) {
                        is Result.Ok -> {
                            view?.showQuizModal(result.value)
                        }
                        is Result.Error -> {
                            // Show error
                            view?.showErrorToast(result.error.description ?: "")
                        }
                    }
                    view?.showLoader(false)
                }
            }
        }
    }
}
