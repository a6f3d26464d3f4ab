/*
 * Supplies navigation directions for the AR camera screen by forwarding each call to the matching
 * global action in NavGraphDirections and returning its NavDirections unchanged. Every function is
 * a one-line delegate, so argument order, defaults and nullability here must match the
 * NavGraphDirections signatures. A returned direction only describes a destination and its
 * arguments; nothing moves until a caller hands it to a NavController. Adding, removing or
 * renaming a global action means changing this object and NavGraphDirections together.
 */
package com.quatatec.awlabapp.app.ar.camera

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
 * The private constructor blocks instances, so callers reach these directions only through the
 * companion, for example ArCameraFragmentDirections.actionGlobalHome().
 */
class ArCameraFragmentDirections private constructor() {
    companion object {
        /**
         * Argument-free actions like this one return whatever NavGraphDirections builds, with no
         * local state or checks.
         */
        public fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

        public fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

        public fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

        /**
         * All four parameters have defaults, so actionGlobalQuiz() with no arguments forwards quiz
         * null, pinId -1, gameId null and isAirBonusQuiz false; named arguments let a caller set
         * only isAirBonusQuiz = true and keep the rest.
         */
        public fun actionGlobalQuiz(
            quiz: Quiz? = null,
            pinId: Int = -1,
            gameId: String? = null,
            isAirBonusQuiz: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

        /**
         * id is required, while fromAr and arPinId default to false and -1, so a caller outside
         * the AR flow can pass just the id.
         */
        public fun actionGlobalSurvey(id: String, fromAr: Boolean = false, arPinId: Int = -1): NavDirections =
            NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

        public fun actionGlobalHuaracheSurvey(id: String): NavDirections =
            NavGraphDirections.actionGlobalHuaracheSurvey(id)

        /**
         * All three arguments are required and passed by position, so swapping productUri and
         * surveyId (both String) still compiles but delivers the wrong values.
         */
        public fun actionGlobalHuaracheBadge(
            badge: Badge,
            productUri: String,
            surveyId: String
        ): NavDirections =
            NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

        public fun actionGlobalRanking(ranking: Ranking): NavDirections =
            NavGraphDirections.actionGlobalRanking(ranking)

        /**
         * step defaults to 0 when omitted; animate has no default and must always be given.
         */
        public fun actionGlobalUnlockedBadge(badge: Badge, animate: Boolean, step: Int = 0): NavDirections =
            NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

        public fun actionGlobalLoginModal(): NavDirections = NavGraphDirections.actionGlobalLoginModal()

        public fun actionGlobalInfoModal(): NavDirections = NavGraphDirections.actionGlobalInfoModal()

        public fun actionGlobalOnboardingModal(): NavDirections = NavGraphDirections.actionGlobalOnboardingModal()

        public fun actionGlobalPrivacyUpdate(): NavDirections = NavGraphDirections.actionGlobalPrivacyUpdate()

        public fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz): NavDirections =
            NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)

        /**
         * The parameter is named liveRank here and is forwarded as the single argument of the
         * matching global action.
         */
        public fun actionGlobalLiveRankingFragment(liveRank: LiveRanking): NavDirections =
            NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)

        public fun actionGlobalArOnboarding(contest: HuntContest): NavDirections =
            NavGraphDirections.actionGlobalArOnboarding(contest)

        public fun actionGlobalArSummary(contest: HuntContest): NavDirections =
            NavGraphDirections.actionGlobalArSummary(contest)

        public fun actionGlobalArSummaryStay(contest: HuntContest): NavDirections =
            NavGraphDirections.actionGlobalArSummaryStay(contest)

        /**
         * rules is passed through as a plain String with no checks, so an empty string reaches the
         * destination as is.
         */
        public fun actionGlobalAirOnboarding(rules: String): NavDirections =
            NavGraphDirections.actionGlobalAirOnboarding(rules)

        /**
         * The four required arguments keep their order when forwarded; title and description are
         * both String, so mixing them up is not caught at compile time.
         */
        public fun actionGlobalBackpackItem(
            type: NikeHuntBackpackItem.BackpackType,
            isCollected: Boolean,
            title: String,
            description: String
        ): NavDirections =
            NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title, description)

        /**
         * A null huntState is forwarded as null rather than rejected; fromOnBoarding defaults to
         * false.
         */
        public fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false): NavDirections =
            NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

        /**
         * This and actionGlobalAirRankingNoPop take the same ranking and airblow pair and differ
         * only in which global action they call.
         */
        public fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow): NavDirections =
            NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

        public fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow): NavDirections =
            NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

        /**
         * url is handed over exactly as given, with no parsing or checks here.
         */
        public fun actionGlobalGenericWebView(url: String): NavDirections =
            NavGraphDirections.actionGlobalGenericWebView(url)

        public fun actionGlobalScannerFragment(): NavDirections =
            NavGraphDirections.actionGlobalScannerFragment()

        public fun actionGlobalGameStyleFragment(): NavDirections =
            NavGraphDirections.actionGlobalGameStyleFragment()

        public fun actionGlobalGameAcademyFragment(): NavDirections =
            NavGraphDirections.actionGlobalGameAcademyFragment()

        public fun actionGlobalGameRanking(): NavDirections =
            NavGraphDirections.actionGlobalGameRanking()

        public fun actionGlobalGameInstagram(): NavDirections =
            NavGraphDirections.actionGlobalGameInstagram()

        public fun actionGlobalGameInstagramNext(): NavDirections =
            NavGraphDirections.actionGlobalGameInstagramNext()

        public fun actionGlobalGameInstagramUsername(): NavDirections =
            NavGraphDirections.actionGlobalGameInstagramUsername()

        public fun actionGlobalAdidasSocialWall(): NavDirections =
            NavGraphDirections.actionGlobalAdidasSocialWall()

        public fun actionGlobalDancingSocialWall(): NavDirections =
            NavGraphDirections.actionGlobalDancingSocialWall()

        /**
         * Works like actionGlobalAirMap but with a nullable SneakerHuntChristmas state; null is
         * forwarded and fromOnBoarding defaults to false.
         */
        public fun actionGlobalNewHuntMap(
            huntState: SneakerHuntChristmas?,
            fromOnBoarding: Boolean = false
        ): NavDirections =
            NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

        public fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
            NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

        /**
         * The second parameter is named airblow but typed SneakerHuntChristmas, and it is
         * forwarded by position after ranking.
         */
        public fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas): NavDirections =
            NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

        public fun actionGlobalDancingFragment(): NavDirections =
            NavGraphDirections.actionGlobalDancingFragment()

        public fun actionGlobalDancingHome(): NavDirections =
            NavGraphDirections.actionGlobalDancingHome()

        /**
         * The last argument-free delegate adds nothing to what NavGraphDirections returns.
         */
        public fun actionGlobalDancingStyleRanking(): NavDirections =
            NavGraphDirections.actionGlobalDancingStyleRanking()
    }
}
