/*
 * Builds NavDirections objects for leaving the quiz screen. There is one screen-specific action to
 * a ranking destination, plus companion functions that forward to NavGraphDirections' global
 * actions with the same parameters and defaults. A caller hands the returned object to a
 * NavController: its action id picks the route and getArguments supplies the Bundle. The private
 * constructor means the class is used only through its companion object.
 */
package com.quatatec.awlabapp.app.new_hunt.quiz

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.quatatec.awlabapp.NavGraphDirections
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.LiveRanking
import com.quatatec.awlabapp.data.models.NikeHuntBackpackItem
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import java.io.Serializable

class NewHuntQuizFragmentDirections private constructor() {
    /**
     * Being a data class gives equality over `ranking` and `airblow`. Being private, it can only
     * be created through the factory in the companion.
     */
    private data class ActionNewHuntQuizFragmentToAirSneakRanking(
        val ranking: Ranking,
        val airblow: SneakerHuntChristmas
    ) : NavDirections {
        /**
         * This id must match an action declared in the navigation graph resources, or navigating
         * with it fails.
         */
        override fun getActionId(): Int =
            R.id.action_newHuntQuizFragment_to_airSneakRanking

        /**
         * Uses the same Parcelable-first, then Serializable, else throw rule as the argument
         * class. The keys "ranking" and "airblow" must match the argument names the destination
         * reads.
         */
        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Ranking::class.java)) {
                // `ranking` is non-null by its declared type, so the cast receives a real object.
                result.putParcelable("ranking", this.ranking as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
                result.putSerializable("ranking", this.ranking as Serializable)
            } else {
                throw UnsupportedOperationException(Ranking::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (Parcelable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
                // The argument is named `airblow` but holds the hunt-state type, not the type
                // named AirBlow used by the global air actions further down.
                result.putParcelable("airblow", this.airblow as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
                result.putSerializable("airblow", this.airblow as Serializable)
            } else {
                throw UnsupportedOperationException(SneakerHuntChristmas::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        /**
         * The return type is NavDirections, so callers never see the private class. Only the
         * action id and the Bundle reach the NavController.
         */
        fun actionNewHuntQuizFragmentToAirSneakRanking(
            ranking: Ranking,
            airblow: SneakerHuntChristmas
        ): NavDirections = ActionNewHuntQuizFragmentToAirSneakRanking(ranking, airblow)

        /**
         * This and every following function only delegate. Changing a global action's signature
         * means updating the matching call here.
         */
        fun actionGlobalInfo() = NavGraphDirections.actionGlobalInfo()

        fun actionGlobalHome() = NavGraphDirections.actionGlobalHome()

        fun actionGlobalOnboarding() = NavGraphDirections.actionGlobalOnboarding()

        /**
         * With no arguments, the call forwards a null quiz, pinId -1, a null gameId and false.
         * These values are passed on in the same order.
         */
        fun actionGlobalQuiz(
            quiz: Quiz? = null,
            pinId: Int = -1,
            gameId: String? = null,
            isAirBonusQuiz: Boolean = false
        ) = NavGraphDirections.actionGlobalQuiz(quiz,pinId,gameId,isAirBonusQuiz)

        /**
         * Defaults of false and -1 apply when a caller gives only `id`. For example,
         * `actionGlobalSurvey("x")` forwards ("x", false, -1).
         */
        fun actionGlobalSurvey(
            id: String,
            fromAr: Boolean = false,
            arPinId: Int = -1
        ) = NavGraphDirections.actionGlobalSurvey(id,fromAr,arPinId)

        /**
         * The trailing comma after `id` is valid Kotlin and does not change the single parameter.
         */
        fun actionGlobalHuaracheSurvey(id: String,) = NavGraphDirections.actionGlobalHuaracheSurvey(id)

        fun actionGlobalHuaracheBadge(badge: Badge , productUri: String, surveyId: String) = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

        fun actionGlobalRanking(ranking: Ranking) = NavGraphDirections.actionGlobalRanking(ranking)

        /**
         * `step` defaults to 0, while `animate` has no default and must always be given.
         */
        fun actionGlobalUnlockedBadge(badge: Badge ,animate: Boolean, step: Int = 0) = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

        fun actionGlobalLoginModal() = NavGraphDirections.actionGlobalLoginModal()

        fun actionGlobalInfoModal() = NavGraphDirections.actionGlobalInfoModal()

        fun actionGlobalOnboardingModal() = NavGraphDirections.actionGlobalOnboardingModal()

        fun actionGlobalPrivacyUpdate() = NavGraphDirections.actionGlobalPrivacyUpdate()

        fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz) = NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)

        fun actionGlobalLiveRankingFragment(liveRank: LiveRanking) = NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)

        fun actionGlobalArOnboarding(contest: HuntContest) = NavGraphDirections.actionGlobalArOnboarding(contest)

        fun actionGlobalArSummary(contest: HuntContest) = NavGraphDirections.actionGlobalArSummary(contest)

        fun actionGlobalArSummaryStay(contest: HuntContest) = NavGraphDirections.actionGlobalArSummaryStay(contest)

        fun actionGlobalAirOnboarding(rules: String) = NavGraphDirections.actionGlobalAirOnboarding(rules)

        /**
         * All four values are forwarded unchanged. `type` uses the nested BackpackType enum of the
         * backpack item model.
         */
        fun actionGlobalBackpackItem(type: NikeHuntBackpackItem.BackpackType, isCollected: Boolean, title: String, description: String) = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title, description)

        /**
         * `huntState` may be null, and `fromOnBoarding` defaults to false when omitted.
         */
        fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false) = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

        /**
         * This function and the next take identical arguments. Which destination opens, and how
         * the back stack is treated, depends only on which global action each forwards to.
         */
        fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow) = NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

        fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow) = NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

        fun actionGlobalGenericWebView(url: String) = NavGraphDirections.actionGlobalGenericWebView(url)

        fun actionGlobalScannerFragment() = NavGraphDirections.actionGlobalScannerFragment()

        fun actionGlobalGameStyleFragment() = NavGraphDirections.actionGlobalGameStyleFragment()

        fun actionGlobalGameAcademyFragment() = NavGraphDirections.actionGlobalGameAcademyFragment()

        fun actionGlobalGameRanking() = NavGraphDirections.actionGlobalGameRanking()

        fun actionGlobalGameInstagram() = NavGraphDirections.actionGlobalGameInstagram()

        fun actionGlobalGameInstagramNext() = NavGraphDirections.actionGlobalGameInstagramNext()

        fun actionGlobalGameInstagramUsername() = NavGraphDirections.actionGlobalGameInstagramUsername()

        fun actionGlobalAdidasSocialWall() = NavGraphDirections.actionGlobalAdidasSocialWall()

        fun actionGlobalDancingSocialWall() = NavGraphDirections.actionGlobalDancingSocialWall()

        /**
         * Accepts a nullable hunt state like the air map action above, but uses the hunt-state
         * type rather than AirBlow.
         */
        fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean = false) = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

        fun actionGlobalNewHuntOnboarding(rules: String) = NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

        /**
         * Takes the same types as the screen-specific action at the top, but routes through a
         * global action with its own id.
         */
        fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas) = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

        fun actionGlobalDancingFragment() = NavGraphDirections.actionGlobalDancingFragment()

        fun actionGlobalDancingHome() = NavGraphDirections.actionGlobalDancingHome()

        /**
         * Takes no arguments, so the returned directions carry only the global action's id.
         */
        fun actionGlobalDancingStyleRanking() = NavGraphDirections.actionGlobalDancingStyleRanking()
    }
}
