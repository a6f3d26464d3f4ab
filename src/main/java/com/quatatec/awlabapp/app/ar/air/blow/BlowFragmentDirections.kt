/*
 * Provides the navigation actions reachable from the blow screen. Each function forwards its
 * arguments, in the same order, to the NavGraphDirections function of the same name and returns
 * that NavDirections unchanged. The class keeps no state. Callers use only the companion functions
 * and hand the result to navigation. When a caller omits an argument, the default declared here is
 * what gets forwarded.
 */
package com.quatatec.awlabapp.app.ar.air.blow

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

/**
 * The private constructor blocks instances, so the companion functions are the only entry points.
 */
class BlowFragmentDirections private constructor() {
    companion object {
        fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

        fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

        fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

        /**
         * With no arguments this forwards (null, -1, null, false). A quiz can therefore be
         * requested with nothing but a pinId or a gameId.
         */
        fun actionGlobalQuiz(
            quiz: Quiz? = null,
            pinId: Int = -1,
            gameId: String? = null,
            isAirBonusQuiz: Boolean = false
        ):
                NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

        /**
         * Only id is required. actionGlobalSurvey("s1") forwards ("s1", false, -1), which is the
         * same default pin value that actionGlobalQuiz uses.
         */
        fun actionGlobalSurvey(
            id: String,
            fromAr: Boolean = false,
            arPinId: Int = -1
        ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

        fun actionGlobalHuaracheSurvey(id: String): NavDirections =
            NavGraphDirections.actionGlobalHuaracheSurvey(id)

        /**
         * All three values are required and have no defaults. productUri and surveyId are plain
         * strings and are passed through without any checks.
         */
        fun actionGlobalHuaracheBadge(
            badge: Badge,
            productUri: String,
            surveyId: String
        ): NavDirections =

            NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

        fun actionGlobalRanking(ranking: Ranking): NavDirections =
            NavGraphDirections.actionGlobalRanking(ranking)

        /**
         * step defaults to 0, but animate has no default, so every caller must choose whether to
         * animate.
         */
        fun actionGlobalUnlockedBadge(
            badge: Badge,
            animate: Boolean,
            step: Int = 0
        ): NavDirections =
            NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

        fun actionGlobalLoginModal(): NavDirections = NavGraphDirections.actionGlobalLoginModal()

        fun actionGlobalInfoModal(): NavDirections = NavGraphDirections.actionGlobalInfoModal()

        fun actionGlobalOnboardingModal(): NavDirections =
            NavGraphDirections.actionGlobalOnboardingModal()

        fun actionGlobalPrivacyUpdate(): NavDirections = NavGraphDirections.actionGlobalPrivacyUpdate()

        /**
         * The LiveQuiz object is forwarded as given, with no other parameters.
         */
        fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz): NavDirections =

            NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)

        fun actionGlobalLiveRankingFragment(liveRank: LiveRanking): NavDirections =

            NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)

        /**
         * This action and the two after it take the same HuntContest. They differ only in which
         * NavGraphDirections function receives it.
         */
        fun actionGlobalArOnboarding(contest: HuntContest): NavDirections =
            NavGraphDirections.actionGlobalArOnboarding(contest)

        fun actionGlobalArSummary(contest: HuntContest): NavDirections =
            NavGraphDirections.actionGlobalArSummary(contest)

        fun actionGlobalArSummaryStay(contest: HuntContest): NavDirections =
            NavGraphDirections.actionGlobalArSummaryStay(contest)

        /**
         * The rules text is forwarded as a raw string, with no parsing here.
         */
        fun actionGlobalAirOnboarding(rules: String): NavDirections =
            NavGraphDirections.actionGlobalAirOnboarding(rules)

        /**
         * None of the four values has a default. The type comes from the nested BackpackType of
         * NikeHuntBackpackItem.
         */
        fun actionGlobalBackpackItem(
            type: NikeHuntBackpackItem.BackpackType,
            isCollected: Boolean,
            title: String,
            description: String
        ): NavDirections =
            NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title, description)

        /**
         * huntState is nullable, and null is forwarded as is. fromOnBoarding is false unless the
         * caller sets it.
         */
        fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false): NavDirections =
            NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

        fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow): NavDirections =
            NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

        /**
         * This has the same parameter list as actionGlobalAirRankingFragment. Only the target
         * function differs, so choosing between the two is up to the caller.
         */
        fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow): NavDirections =
            NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

        /**
         * The url is forwarded unchanged.
         */
        fun actionGlobalGenericWebView(url: String): NavDirections =
            NavGraphDirections.actionGlobalGenericWebView(url)

        /**
         * This and the game, social wall and dancing actions below take no arguments and just
         * return the forwarded action.
         */
        fun actionGlobalScannerFragment(): NavDirections =
            NavGraphDirections.actionGlobalScannerFragment()

        fun actionGlobalGameStyleFragment(): NavDirections =
            NavGraphDirections.actionGlobalGameStyleFragment()

        fun actionGlobalGameAcademyFragment(): NavDirections =
            NavGraphDirections.actionGlobalGameAcademyFragment()

        fun actionGlobalGameRanking(): NavDirections = NavGraphDirections.actionGlobalGameRanking()

        fun actionGlobalGameInstagram(): NavDirections = NavGraphDirections.actionGlobalGameInstagram()

        fun actionGlobalGameInstagramNext(): NavDirections =
            NavGraphDirections.actionGlobalGameInstagramNext()

        fun actionGlobalGameInstagramUsername(): NavDirections =
            NavGraphDirections.actionGlobalGameInstagramUsername()

        fun actionGlobalAdidasSocialWall(): NavDirections =
            NavGraphDirections.actionGlobalAdidasSocialWall()

        fun actionGlobalDancingSocialWall(): NavDirections =
            NavGraphDirections.actionGlobalDancingSocialWall()

        /**
         * This mirrors actionGlobalAirMap but takes a nullable SneakerHuntChristmas. The same
         * false default applies to fromOnBoarding.
         */
        fun actionGlobalNewHuntMap(
            huntState: SneakerHuntChristmas?,
            fromOnBoarding: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

        fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
            NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

        /**
         * The parameter named airblow takes a SneakerHuntChristmas here, not an AirBlow.
         */
        fun actionGlobalNewHuntRanking(
            ranking: Ranking,
            airblow: SneakerHuntChristmas
        ): NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

        /**
         * These last three dancing actions take no arguments, like the earlier game actions.
         */
        fun actionGlobalDancingFragment(): NavDirections =
            NavGraphDirections.actionGlobalDancingFragment()

        fun actionGlobalDancingHome(): NavDirections = NavGraphDirections.actionGlobalDancingHome()

        fun actionGlobalDancingStyleRanking(): NavDirections =
            NavGraphDirections.actionGlobalDancingStyleRanking()
    }
}
