/*
 * Offers a set of global navigation actions as NavDirections factories, each delegating straight
 * to NavGraphDirections with its arguments unchanged. The private constructor leaves only the
 * companion methods, so callers write AirSneakRankingFragmentDirections.actionGlobalX(...). The
 * resulting NavDirections is the kind of value NavController.navigate accepts. No method keeps
 * state or checks its arguments; everything past forwarding happens in NavGraphDirections.
 */
package com.quatatec.awlabapp.app.new_hunt.ranking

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

class AirSneakRankingFragmentDirections private constructor() {
    companion object {
        fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

        fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

        fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

        /**
         * Every parameter has a default, so actionGlobalQuiz() with no arguments forwards a null
         * quiz, pinId -1, a null gameId and false, exactly as written here.
         */
        fun actionGlobalQuiz(
                quiz: Quiz? = null,
                pinId: Int = -1,
                gameId: String? = null,
                isAirBonusQuiz: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId,
                isAirBonusQuiz)

        /**
         * Only id is required; actionGlobalSurvey("x") forwards ("x", false, -1) because fromAr
         * and arPinId fall back to their defaults.
         */
        fun actionGlobalSurvey(
                id: String,
                fromAr: Boolean = false,
                arPinId: Int = -1
        ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

        fun actionGlobalHuaracheSurvey(id: String): NavDirections =
                NavGraphDirections.actionGlobalHuaracheSurvey(id)

        /**
         * All three arguments are required, and no default is supplied for any of them.
         */
        fun actionGlobalHuaracheBadge(
                badge: Badge,
                productUri: String,
                surveyId: String
        ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

        /**
         * Takes only the Ranking, unlike the air and new-hunt ranking actions below, which also
         * need a hunt state.
         */
        fun actionGlobalRanking(ranking: Ranking): NavDirections =
                NavGraphDirections.actionGlobalRanking(ranking)

        /**
         * animate must be given, while step falls back to 0 when omitted.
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
         * All four arguments are required, and the item type comes from
         * NikeHuntBackpackItem.BackpackType.
         */
        fun actionGlobalBackpackItem(
                type: NikeHuntBackpackItem.BackpackType,
                isCollected: Boolean,
                title: String,
                description: String
        ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title,
                description)

        /**
         * huntState is nullable, so the map action can be built without an AirBlow; fromOnBoarding
         * defaults to false.
         */
        fun actionGlobalAirMap(
                huntState: AirBlow?,
                fromOnBoarding: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

        fun actionGlobalAirRankingFragment(
                ranking: Ranking,
                airblow: AirBlow
        ): NavDirections = NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

        /**
         * Takes the same Ranking and AirBlow pair as actionGlobalAirRankingFragment but forwards
         * it to a separate action, actionGlobalAirRankingNoPop.
         */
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
         * Has the same shape as actionGlobalAirMap, but the nullable hunt state is a
         * SneakerHuntChristmas instead of an AirBlow.
         */
        fun actionGlobalNewHuntMap(
                huntState: SneakerHuntChristmas?,
                fromOnBoarding: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

        fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
                NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

        /**
         * The names and types here, a Ranking plus a SneakerHuntChristmas called airblow, match
         * the two fields that AirSneakRankingFragmentArgs writes and reads.
         */
        fun actionGlobalNewHuntRanking(
                ranking: Ranking,
                airblow: SneakerHuntChristmas
        ): NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

        fun actionGlobalDancingFragment(): NavDirections =
                NavGraphDirections.actionGlobalDancingFragment()

        fun actionGlobalDancingHome(): NavDirections = NavGraphDirections.actionGlobalDancingHome()

        /**
         * Takes no arguments, like the other game and dancing actions above it.
         */
        fun actionGlobalDancingStyleRanking(): NavDirections =
                NavGraphDirections.actionGlobalDancingStyleRanking()
    }
}
