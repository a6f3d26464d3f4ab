/*
 * Exposes every action of the app's global navigation graph, as called from the ranking screen, as
 * functions that each return a NavDirections. Each function forwards its arguments unchanged, in
 * the same order, to the NavGraphDirections function of the same name and returns that result. The
 * parameter lists and defaults here must therefore match NavGraphDirections. The private
 * constructor leaves the companion object as the only entry point.
 */
package com.quatatec.awlabapp.app.ranking

import androidx.navigation.NavDirections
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

class RankingFragmentDirections private constructor() {
    companion object {
        fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

        fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

        fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

        /**
         * Every parameter has a default, so actionGlobalQuiz() forwards a null quiz, pinId -1, a
         * null gameId and false.
         */
        fun actionGlobalQuiz(
            quiz: Quiz? = null,
            pinId: Int = -1,
            gameId: String? = null,
            isAirBonusQuiz: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

        /**
         * Only id is required, so actionGlobalSurvey("x") forwards ("x", false, -1).
         */
        fun actionGlobalSurvey(
            id: String,
            fromAr: Boolean = false,
            arPinId: Int = -1
        ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

        fun actionGlobalHuaracheSurvey(id: String): NavDirections = NavGraphDirections.actionGlobalHuaracheSurvey(id)

        /**
         * All three arguments are positional, and productUri and surveyId are both String, so
         * swapping them would still compile.
         */
        fun actionGlobalHuaracheBadge(
            badge: Badge,
            productUri: String,
            surveyId: String
        ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

        /**
         * Ranking is non-null and has no default, which matches the non-null ranking field that
         * RankingFragmentArgs holds.
         */
        fun actionGlobalRanking(ranking: Ranking): NavDirections =
            NavGraphDirections.actionGlobalRanking(ranking)

        /**
         * animate must always be given, while step is 0 unless the caller sets it.
         */
        fun actionGlobalUnlockedBadge(
            badge: Badge,
            animate: Boolean,
            step: Int = 0
        ): NavDirections = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

        fun actionGlobalLoginModal(): NavDirections = NavGraphDirections.actionGlobalLoginModal()

        fun actionGlobalInfoModal(): NavDirections = NavGraphDirections.actionGlobalInfoModal()

        fun actionGlobalOnboardingModal(): NavDirections = NavGraphDirections.actionGlobalOnboardingModal()

        fun actionGlobalPrivacyUpdate(): NavDirections = NavGraphDirections.actionGlobalPrivacyUpdate()

        fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz): NavDirections =
            NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)

        fun actionGlobalLiveRankingFragment(liveRank: LiveRanking): NavDirections =
            NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)

        fun actionGlobalArOnboarding(contest: HuntContest): NavDirections =
            NavGraphDirections.actionGlobalArOnboarding(contest)

        fun actionGlobalArSummary(contest: HuntContest): NavDirections =
            NavGraphDirections.actionGlobalArSummary(contest)

        fun actionGlobalArSummaryStay(contest: HuntContest): NavDirections =
            NavGraphDirections.actionGlobalArSummaryStay(contest)

        fun actionGlobalAirOnboarding(rules: String): NavDirections =
            NavGraphDirections.actionGlobalAirOnboarding(rules)

        /**
         * All four arguments are required, and title and description are adjacent Strings whose
         * order must match the NavGraphDirections function.
         */
        fun actionGlobalBackpackItem(
            type: NikeHuntBackpackItem.BackpackType,
            isCollected: Boolean,
            title: String,
            description: String
        ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title, description)

        /**
         * huntState is nullable but has no default, so a caller with no AirBlow must pass null
         * explicitly. fromOnBoarding is false unless it is given.
         */
        fun actionGlobalAirMap(
            huntState: AirBlow?,
            fromOnBoarding: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

        /**
         * This takes the same parameters as actionGlobalAirRankingNoPop, and the two differ only
         * in which NavGraphDirections action they return.
         */
        fun actionGlobalAirRankingFragment(
            ranking: Ranking,
            airblow: AirBlow
        ): NavDirections = NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

        fun actionGlobalAirRankingNoPop(
            ranking: Ranking,
            airblow: AirBlow
        ): NavDirections = NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

        fun actionGlobalGenericWebView(url: String): NavDirections = NavGraphDirections.actionGlobalGenericWebView(url)

        fun actionGlobalScannerFragment(): NavDirections = NavGraphDirections.actionGlobalScannerFragment()

        fun actionGlobalGameStyleFragment(): NavDirections = NavGraphDirections.actionGlobalGameStyleFragment()

        fun actionGlobalGameAcademyFragment(): NavDirections = NavGraphDirections.actionGlobalGameAcademyFragment()

        fun actionGlobalGameRanking(): NavDirections = NavGraphDirections.actionGlobalGameRanking()

        fun actionGlobalGameInstagram(): NavDirections = NavGraphDirections.actionGlobalGameInstagram()

        fun actionGlobalGameInstagramNext(): NavDirections = NavGraphDirections.actionGlobalGameInstagramNext()

        fun actionGlobalGameInstagramUsername(): NavDirections = NavGraphDirections.actionGlobalGameInstagramUsername()

        fun actionGlobalAdidasSocialWall(): NavDirections = NavGraphDirections.actionGlobalAdidasSocialWall()

        fun actionGlobalDancingSocialWall(): NavDirections = NavGraphDirections.actionGlobalDancingSocialWall()

        /**
         * This follows the same pattern as actionGlobalAirMap but takes a SneakerHuntChristmas
         * state: it is nullable with no default, and fromOnBoarding is false unless it is set.
         */
        fun actionGlobalNewHuntMap(
            huntState: SneakerHuntChristmas?,
            fromOnBoarding: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

        fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
            NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

        /**
         * The second parameter is named airblow but typed SneakerHuntChristmas, and it is
         * forwarded as it is.
         */
        fun actionGlobalNewHuntRanking(
            ranking: Ranking,
            airblow: SneakerHuntChristmas
        ): NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

        fun actionGlobalDancingFragment(): NavDirections = NavGraphDirections.actionGlobalDancingFragment()

        fun actionGlobalDancingHome(): NavDirections = NavGraphDirections.actionGlobalDancingHome()

        /**
         * Like the other functions without arguments, this only delegates and adds no defaults or
         * checks of its own.
         */
        fun actionGlobalDancingStyleRanking(): NavDirections = NavGraphDirections.actionGlobalDancingStyleRanking()
    }
}
