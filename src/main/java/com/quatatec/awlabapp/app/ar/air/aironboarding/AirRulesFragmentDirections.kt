/*
 * Lists, as companion functions, the navigation actions that can be started from the air rules
 * screen. Each function passes its arguments straight to the function of the same name in
 * NavGraphDirections and returns that NavDirections as is. No state is kept, so the functions can
 * be called in any order. Every argument is passed on explicitly, so when a caller leaves out an
 * optional argument, the default declared here is the value that travels. A change to a default in
 * NavGraphDirections therefore has no effect through this class.
 */
package com.quatatec.awlabapp.app.ar.air.aironboarding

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
 * The private constructor and the companion-only members mean callers use the functions through
 * the class name and never create an instance.
 */
class AirRulesFragmentDirections private constructor() {
    companion object {
        /**
         * Actions without parameters return whatever NavGraphDirections builds. Callers can pass
         * the result straight to a NavController.
         */
        fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

        fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

        fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

        /**
         * When every argument is left out, this passes quiz null, pinId -1, gameId null and
         * isAirBonusQuiz false. For example, actionGlobalQuiz(gameId = "g") still sends pinId -1.
         */
        fun actionGlobalQuiz(
            quiz: Quiz? = null,
            pinId: Int = -1,
            gameId: String? = null,
            isAirBonusQuiz: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

        /**
         * The id is required. Unless the caller sets them, fromAr stays false and arPinId stays
         * -1.
         */
        fun actionGlobalSurvey(
            id: String,
            fromAr: Boolean = false,
            arPinId: Int = -1
        ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

        fun actionGlobalHuaracheSurvey(id: String): NavDirections =
                NavGraphDirections.actionGlobalHuaracheSurvey(id)

        /**
         * All three arguments are required and have no defaults, so each call site must supply a
         * Badge, a product URI string and a survey id.
         */
        fun actionGlobalHuaracheBadge(
            badge: Badge,
            productUri: String,
            surveyId: String
        ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

        fun actionGlobalRanking(ranking: Ranking): NavDirections =
                NavGraphDirections.actionGlobalRanking(ranking)

        /**
         * The badge and animate have no defaults, while step falls back to 0. A call with only a
         * badge and animate sends step 0.
         */
        fun actionGlobalUnlockedBadge(badge: Badge, animate: Boolean, step: Int = 0):
                NavDirections = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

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

        /**
         * The rules string is forwarded unchanged. No check is made here for empty or malformed
         * text.
         */
        fun actionGlobalAirOnboarding(rules: String): NavDirections =
                NavGraphDirections.actionGlobalAirOnboarding(rules)

        /**
         * The backpack type is a NikeHuntBackpackItem.BackpackType value. The other three
         * arguments are required, so the destination always gets a collected flag, a title and a
         * description.
         */
        fun actionGlobalBackpackItem(
            type: NikeHuntBackpackItem.BackpackType,
            isCollected: Boolean,
            title: String,
            description: String
        ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title,
                description)

        /**
         * huntState is nullable and may be passed as null. fromOnBoarding defaults to false unless
         * a caller sets it.
         */
        fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false):
                NavDirections = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

        /**
         * This action and actionGlobalAirRankingNoPop take the same Ranking and AirBlow pair. They
         * differ only in which NavGraphDirections action they call.
         */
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
         * This mirrors actionGlobalAirMap but takes a nullable SneakerHuntChristmas.
         * fromOnBoarding again defaults to false.
         */
        fun actionGlobalNewHuntMap(
            huntState: SneakerHuntChristmas?,
            fromOnBoarding: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

        fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
                NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

        /**
         * The second parameter is named airblow but has the type SneakerHuntChristmas. It is
         * forwarded under that name.
         */
        fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas):
                NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

        fun actionGlobalDancingFragment(): NavDirections =
                NavGraphDirections.actionGlobalDancingFragment()

        fun actionGlobalDancingHome(): NavDirections = NavGraphDirections.actionGlobalDancingHome()

        fun actionGlobalDancingStyleRanking(): NavDirections =
                NavGraphDirections.actionGlobalDancingStyleRanking()
    }
}
