/*
 * Gives the dancing onboarding screen the app's global navigation actions, each one forwarding its
 * arguments unchanged to the NavGraphDirections function of the same name. Nothing is stored and
 * no argument is checked or changed, so every call returns exactly what NavGraphDirections returns
 * for the same arguments. Because each body is a direct call, any change to a NavGraphDirections
 * signature has to be matched here.
 */
package com.quatatec.awlabapp.app.dancing

import com.quatatec.awlabapp.NavGraphDirections
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.LiveRanking
import com.quatatec.awlabapp.data.models.NikeHuntBackpackItem
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas

/**
 * The private constructor means the class is never instantiated; callers reach every action
 * through the companion object.
 */
class DancingOnboardingFragmentDirections private constructor() {
    /**
     * Each function's return type is inferred from the NavGraphDirections call it wraps, so it
     * follows that function's return type without being written here.
     */
    companion object {
        fun actionGlobalInfo() = NavGraphDirections.actionGlobalInfo()

        fun actionGlobalHome() = NavGraphDirections.actionGlobalHome()

        fun actionGlobalOnboarding() = NavGraphDirections.actionGlobalOnboarding()

        /**
         * Calling with no arguments passes null for quiz and gameId, -1 for pinId and false for
         * isAirBonusQuiz.
         */
        fun actionGlobalQuiz(
            quiz: Quiz? = null,
            pinId: Int = -1,
            gameId: String? = null,
            isAirBonusQuiz: Boolean = false
        ) = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

        /**
         * Only id is required; fromAr defaults to false and arPinId to -1, and all three are
         * forwarded in this order.
         */
        fun actionGlobalSurvey(
            id: String,
            fromAr: Boolean = false,
            arPinId: Int = -1
        ) = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

        fun actionGlobalHuaracheSurvey(id: String) =
                NavGraphDirections.actionGlobalHuaracheSurvey(id)

        fun actionGlobalHuaracheBadge(
            badge: Badge,
            productUri: String,
            surveyId: String
        ) = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

        fun actionGlobalRanking(ranking: Ranking) = NavGraphDirections.actionGlobalRanking(ranking)

        /**
         * Unlike the other defaulted parameters, animate has no default and must always be given;
         * step falls back to 0.
         */
        fun actionGlobalUnlockedBadge(
            badge: Badge,
            animate: Boolean,
            step: Int = 0
        ) = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

        fun actionGlobalLoginModal() = NavGraphDirections.actionGlobalLoginModal()

        fun actionGlobalInfoModal() = NavGraphDirections.actionGlobalInfoModal()

        fun actionGlobalOnboardingModal() = NavGraphDirections.actionGlobalOnboardingModal()

        fun actionGlobalPrivacyUpdate() = NavGraphDirections.actionGlobalPrivacyUpdate()

        fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz) =
                NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)

        fun actionGlobalLiveRankingFragment(liveRank: LiveRanking) =
                NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)

        fun actionGlobalArOnboarding(contest: HuntContest) =
                NavGraphDirections.actionGlobalArOnboarding(contest)

        fun actionGlobalArSummary(contest: HuntContest) =
                NavGraphDirections.actionGlobalArSummary(contest)

        fun actionGlobalArSummaryStay(contest: HuntContest) =
                NavGraphDirections.actionGlobalArSummaryStay(contest)

        fun actionGlobalAirOnboarding(rules: String) =
                NavGraphDirections.actionGlobalAirOnboarding(rules)

        /**
         * All four values are required and passed positionally, so the argument order must match
         * NavGraphDirections.actionGlobalBackpackItem.
         */
        fun actionGlobalBackpackItem(
            type: NikeHuntBackpackItem.BackpackType,
            isCollected: Boolean,
            title: String,
            description: String
        ) = NavGraphDirections.actionGlobalBackpackItem(
            type,
            isCollected,
            title,
            description
        )

        /**
         * huntState may be null, and the nullable value is passed straight through; fromOnBoarding
         * is false unless the caller sets it.
         */
        fun actionGlobalAirMap(
            huntState: AirBlow?,
            fromOnBoarding: Boolean = false
        ) = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

        fun actionGlobalAirRankingFragment(
            ranking: Ranking,
            airblow: AirBlow
        ) = NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

        fun actionGlobalAirRankingNoPop(
            ranking: Ranking,
            airblow: AirBlow
        ) = NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

        fun actionGlobalGenericWebView(url: String) =
                NavGraphDirections.actionGlobalGenericWebView(url)

        fun actionGlobalScannerFragment() = NavGraphDirections.actionGlobalScannerFragment()

        fun actionGlobalGameStyleFragment() = NavGraphDirections.actionGlobalGameStyleFragment()

        fun actionGlobalGameAcademyFragment() = NavGraphDirections.actionGlobalGameAcademyFragment()

        fun actionGlobalGameRanking() = NavGraphDirections.actionGlobalGameRanking()

        fun actionGlobalGameInstagram() = NavGraphDirections.actionGlobalGameInstagram()

        fun actionGlobalGameInstagramNext() =
                NavGraphDirections.actionGlobalGameInstagramNext()

        fun actionGlobalGameInstagramUsername() =
                NavGraphDirections.actionGlobalGameInstagramUsername()

        fun actionGlobalAdidasSocialWall() = NavGraphDirections.actionGlobalAdidasSocialWall()

        fun actionGlobalDancingSocialWall() = NavGraphDirections.actionGlobalDancingSocialWall()

        /**
         * Uses the same nullable-state and fromOnBoarding pattern as actionGlobalAirMap, but takes
         * a SneakerHuntChristmas instead of an AirBlow.
         */
        fun actionGlobalNewHuntMap(
            huntState: SneakerHuntChristmas?,
            fromOnBoarding: Boolean = false
        ) = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

        fun actionGlobalNewHuntOnboarding(rules: String) =
                NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

        /**
         * The second parameter is named airblow but is typed SneakerHuntChristmas, and it is
         * forwarded unchanged.
         */
        fun actionGlobalNewHuntRanking(
            ranking: Ranking,
            airblow: SneakerHuntChristmas
        ) = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

        fun actionGlobalDancingFragment() = NavGraphDirections.actionGlobalDancingFragment()

        fun actionGlobalDancingHome() = NavGraphDirections.actionGlobalDancingHome()

        fun actionGlobalDancingStyleRanking() =
                NavGraphDirections.actionGlobalDancingStyleRanking()
    }
}
