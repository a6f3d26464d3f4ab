/*
 * Supplies the navigation directions that the splash screen can follow. Only the
 * splash-to-onboarding action is built here, as a plain action with no arguments. Every other
 * function passes its arguments unchanged to the function of the same name in NavGraphDirections
 * and returns whatever that gives back. Callers reach these functions through the companion object
 * only, since the class cannot be created.
 */
package com.quatatec.awlabapp.app.splash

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
 * The private constructor means no instance exists, so every call goes through the companion
 * object.
 */
class SplashFragmentDirections private constructor() {
    companion object {
        /**
         * This is the only action local to this screen: an ActionOnlyNavDirections that carries
         * just the action id and no argument bundle.
         */
        fun actionSplashToOnboarding(): NavDirections = ActionOnlyNavDirections(R.id.action_splash_to_onboarding)

        fun actionGlobalInfo() = NavGraphDirections.actionGlobalInfo()

        fun actionGlobalHome() = NavGraphDirections.actionGlobalHome()

        fun actionGlobalOnboarding() = NavGraphDirections.actionGlobalOnboarding()

        /**
         * The defaults here are what a caller gets by omitting an argument. All four values are
         * always passed to NavGraphDirections, so any defaults declared there never take effect
         * through this path. A bare actionGlobalQuiz() sends null, -1, null and false.
         */
        fun actionGlobalQuiz(
            quiz: Quiz? = null,
            pinId: Int = -1,
            gameId: String? = null,
            isAirBonusQuiz: Boolean = false
        ) = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

        /**
         * Only the survey id is required. A plain call such as actionGlobalSurvey("x") forwards
         * fromAr as false and arPinId as -1.
         */
        fun actionGlobalSurvey(
            id: String,
            fromAr: Boolean = false,
            arPinId: Int = -1
        ) = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

        fun actionGlobalHuaracheSurvey(id: String) =
            NavGraphDirections.actionGlobalHuaracheSurvey(id)

        fun actionGlobalHuaracheBadge(badge: Badge, productUri: String, surveyId: String) =
            NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

        fun actionGlobalRanking(ranking: Ranking) = NavGraphDirections.actionGlobalRanking(ranking)

        /**
         * If step is omitted it is forwarded as 0, while badge and animate must always be given.
         */
        fun actionGlobalUnlockedBadge(badge: Badge, animate: Boolean, step: Int = 0) =
            NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

        fun actionGlobalLoginModal() = NavGraphDirections.actionGlobalLoginModal()

        fun actionGlobalInfoModal() = NavGraphDirections.actionGlobalInfoModal()

        fun actionGlobalOnboardingModal() = NavGraphDirections.actionGlobalOnboardingModal()

        fun actionGlobalPrivacyUpdate() = NavGraphDirections.actionGlobalPrivacyUpdate()

        fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz) = NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)

        fun actionGlobalLiveRankingFragment(liveRank: LiveRanking) =
            NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)

        fun actionGlobalArOnboarding(contest: HuntContest) =
            NavGraphDirections.actionGlobalArOnboarding(contest)

        fun actionGlobalArSummary(contest: HuntContest) =
            NavGraphDirections.actionGlobalArSummary(contest)

        fun actionGlobalArSummaryStay(contest: HuntContest) =
            NavGraphDirections.actionGlobalArSummaryStay(contest)

        fun actionGlobalAirOnboarding(rules: String) = NavGraphDirections.actionGlobalAirOnboarding(rules)

        fun actionGlobalBackpackItem(
            type: NikeHuntBackpackItem.BackpackType,
            isCollected: Boolean,
            title: String,
            description: String
        ) = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title, description)

        /**
         * The hunt state may be null, and it is passed on as null. fromOnBoarding is false unless
         * the caller sets it.
         */
        fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false) =
            NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

        fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow) =
            NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

        fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow) =
            NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

        fun actionGlobalGenericWebView(url: String) =
            NavGraphDirections.actionGlobalGenericWebView(url)

        fun actionGlobalScannerFragment() = NavGraphDirections.actionGlobalScannerFragment()

        fun actionGlobalGameStyleFragment() = NavGraphDirections.actionGlobalGameStyleFragment()

        fun actionGlobalGameAcademyFragment() = NavGraphDirections.actionGlobalGameAcademyFragment()

        fun actionGlobalGameRanking() = NavGraphDirections.actionGlobalGameRanking()

        fun actionGlobalGameInstagram() = NavGraphDirections.actionGlobalGameInstagram()

        fun actionGlobalGameInstagramNext() = NavGraphDirections.actionGlobalGameInstagramNext()

        fun actionGlobalGameInstagramUsername() =
            NavGraphDirections.actionGlobalGameInstagramUsername()

        fun actionGlobalAdidasSocialWall() = NavGraphDirections.actionGlobalAdidasSocialWall()

        fun actionGlobalDancingSocialWall() = NavGraphDirections.actionGlobalDancingSocialWall()

        /**
         * This works like actionGlobalAirMap but takes a nullable SneakerHuntChristmas state in
         * place of AirBlow, with the same false default for fromOnBoarding.
         */
        fun actionGlobalNewHuntMap(
            huntState: SneakerHuntChristmas?,
            fromOnBoarding: Boolean = false
        ) = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

        fun actionGlobalNewHuntOnboarding(rules: String) =
            NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

        /**
         * The parameter named airblow holds a SneakerHuntChristmas and is forwarded in the second
         * position with that name unchanged.
         */
        fun actionGlobalNewHuntRanking(
            ranking: Ranking,
            airblow: SneakerHuntChristmas
        ) = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

        fun actionGlobalDancingFragment() = NavGraphDirections.actionGlobalDancingFragment()

        fun actionGlobalDancingHome() = NavGraphDirections.actionGlobalDancingHome()

        fun actionGlobalDancingStyleRanking() = NavGraphDirections.actionGlobalDancingStyleRanking()
    }
}
