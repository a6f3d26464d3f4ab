/*
 * Builds the navigation actions that can be fired from the AR onboarding screen as NavDirections
 * objects handed to a NavController. Only the move to the AR rules screen is defined here; every
 * other action forwards its arguments unchanged to the matching NavGraphDirections factory, so
 * callers can reach global destinations through this one class. Nothing is stored or shared: each
 * call returns a fresh NavDirections. Callers must pass the non-null required arguments, while
 * several actions fill omitted ones from Kotlin default values.
 */
package com.quatatec.awlabapp.app.ar.aronboarding

import androidx.navigation.ActionOnlyNavDirections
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

/**
 * The private constructor blocks instances, so every action is reached through the companion
 * object, e.g. ArOnboardingFragmentDirections.actionArOnboardingToArRules().
 */
class ArOnboardingFragmentDirections private constructor() {
    companion object {
        /**
         * ActionOnlyNavDirections carries only the action id and an empty argument bundle; the
         * NavController looks up the rules destination for that id in the navigation graph.
         */
        fun actionArOnboardingToArRules(): NavDirections =
            ActionOnlyNavDirections(R.id.action_arOnboarding_to_arRules)

        /**
         * From here on each action is a direct pass-through to NavGraphDirections with the same
         * name, arguments in the same order, and no changes or checks of its own.
         */
        fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

        fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

        fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

        /**
         * Omitted arguments take the defaults written here. For example, actionGlobalQuiz(pinId =
         * 3) forwards (null, 3, null, false), so a quiz, a game id and the air bonus flag are
         * optional.
         */
        fun actionGlobalQuiz(
            quiz: Quiz? = null,
            pinId: Int = -1,
            gameId: String? = null,
            isAirBonusQuiz: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId,
            gameId, isAirBonusQuiz)

        /**
         * Only the survey id is required; a plain call such as actionGlobalSurvey("s1") forwards
         * ("s1", false, -1), with -1 standing in for no AR pin.
         */
        fun actionGlobalSurvey(
            id: String,
            fromAr: Boolean = false,
            arPinId: Int = -1
        ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

        fun actionGlobalHuaracheSurvey(id: String): NavDirections =
            NavGraphDirections.actionGlobalHuaracheSurvey(id)

        fun actionGlobalHuaracheBadge(
            badge: Badge,
            productUri: String,
            surveyId: String
        ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

        fun actionGlobalRanking(ranking: Ranking): NavDirections =
            NavGraphDirections.actionGlobalRanking(ranking)

        /**
         * badge and animate must be given, while step falls back to 0 when the caller leaves it
         * out.
         */
        fun actionGlobalUnlockedBadge(
            badge: Badge,
            animate: Boolean,
            step: Int = 0
        ): NavDirections = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

        fun actionGlobalLoginModal(): NavDirections = NavGraphDirections.actionGlobalLoginModal()

        fun actionGlobalInfoModal(): NavDirections = NavGraphDirections.actionGlobalInfoModal()

        fun actionGlobalOnboardingModal(): NavDirections =
            NavGraphDirections.actionGlobalOnboardingModal()

        fun actionGlobalPrivacyUpdate(): NavDirections =
            NavGraphDirections.actionGlobalPrivacyUpdate()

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
         * All four arguments are required and forwarded in order, so the backpack item screen gets
         * its type, collected state, title and description from the caller.
         */
        fun actionGlobalBackpackItem(
            type: NikeHuntBackpackItem.BackpackType,
            isCollected: Boolean,
            title: String,
            description: String
        ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title,
            description)

        /**
         * huntState may be null and is forwarded as is; fromOnBoarding is false unless the caller
         * sets it, e.g. actionGlobalAirMap(null) forwards (null, false).
         */
        fun actionGlobalAirMap(
            huntState: AirBlow?,
            fromOnBoarding: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

        fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow): NavDirections =
            NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

        fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow): NavDirections =
            NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

        fun actionGlobalGenericWebView(url: String): NavDirections =
            NavGraphDirections.actionGlobalGenericWebView(url)

        fun actionGlobalScannerFragment(): NavDirections =
            NavGraphDirections.actionGlobalScannerFragment()

        fun actionGlobalGameStyleFragment(): NavDirections =
            NavGraphDirections.actionGlobalGameStyleFragment()

        fun actionGlobalGameAcademyFragment(): NavDirections =
            NavGraphDirections.actionGlobalGameAcademyFragment()

        fun actionGlobalGameRanking(): NavDirections = NavGraphDirections.actionGlobalGameRanking()

        fun actionGlobalGameInstagram(): NavDirections =
            NavGraphDirections.actionGlobalGameInstagram()

        fun actionGlobalGameInstagramNext(): NavDirections =
            NavGraphDirections.actionGlobalGameInstagramNext()

        fun actionGlobalGameInstagramUsername(): NavDirections =
            NavGraphDirections.actionGlobalGameInstagramUsername()

        fun actionGlobalAdidasSocialWall(): NavDirections =
            NavGraphDirections.actionGlobalAdidasSocialWall()

        fun actionGlobalDancingSocialWall(): NavDirections =
            NavGraphDirections.actionGlobalDancingSocialWall()

        /**
         * Same shape as actionGlobalAirMap but with a nullable SneakerHuntChristmas state, again
         * defaulting fromOnBoarding to false.
         */
        fun actionGlobalNewHuntMap(
            huntState: SneakerHuntChristmas?,
            fromOnBoarding: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

        fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
            NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

        fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas): NavDirections =
            NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

        fun actionGlobalDancingFragment(): NavDirections =
            NavGraphDirections.actionGlobalDancingFragment()

        fun actionGlobalDancingHome(): NavDirections =
            NavGraphDirections.actionGlobalDancingHome()

        fun actionGlobalDancingStyleRanking(): NavDirections =
            NavGraphDirections.actionGlobalDancingStyleRanking()
    }
}
