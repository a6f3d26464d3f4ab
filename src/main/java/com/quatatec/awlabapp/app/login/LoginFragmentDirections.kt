/*
 * Gathers the navigation actions reachable from the login screen as factory functions that return
 * NavDirections for a NavController to navigate with. Only the login-to-recover-password action is
 * built here, wrapping its action id in ActionOnlyNavDirections with no arguments. Every other
 * function delegates to the function of the same name in NavGraphDirections and passes its
 * arguments through in order, unchanged. Action ids and argument bundling for those global actions
 * therefore live in NavGraphDirections, and changes to a global action's arguments must be matched
 * here.
 */
package com.quatatec.awlabapp.app.login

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
 * The private constructor means nothing can create an instance, so the companion functions are the
 * only entry point and no state is shared between calls.
 */
class LoginFragmentDirections private constructor() {
  companion object {
    /**
     * This is the only action resolved from its id alone; ActionOnlyNavDirections supplies no
     * arguments.
     */
    public fun actionLoginToRecoverPassword(): NavDirections =
        ActionOnlyNavDirections(R.id.action_login_to_recoverPassword)

    public fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    public fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    public fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * The defaults let a caller open the quiz with no arguments. For example,
     * actionGlobalQuiz(pinId = 3) forwards (null, 3, null, false) to NavGraphDirections.
     */
    public
        fun actionGlobalQuiz(quiz: Quiz? = null, pinId: Int = -1, gameId: String? = null, isAirBonusQuiz: Boolean = false): NavDirections
        = NavGraphDirections.actionGlobalQuiz(
        quiz,
        pinId,
        gameId,
        isAirBonusQuiz
        )

    /**
     * Only id is required. actionGlobalSurvey("s1") forwards ("s1", false, -1), so -1 reaches the
     * destination as the arPinId when the survey is not opened from AR.
     */
    public
        fun actionGlobalSurvey(id: String, fromAr: Boolean = false, arPinId: Int = -1): NavDirections
        = NavGraphDirections.actionGlobalSurvey(
        id,
        fromAr,
        arPinId
        )

    public fun actionGlobalHuaracheSurvey(id: String): NavDirections =
        NavGraphDirections.actionGlobalHuaracheSurvey(id)

    public
        fun actionGlobalHuaracheBadge(badge: Badge, productUri: String, surveyId: String):
        NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(
        badge,
        productUri,
        surveyId
        )

    public fun actionGlobalRanking(ranking: Ranking): NavDirections =
        NavGraphDirections.actionGlobalRanking(ranking)

    /**
     * badge and animate must be given, and step falls back to 0 when omitted.
     */
    public
        fun actionGlobalUnlockedBadge(badge: Badge, animate: Boolean, step: Int = 0):
        NavDirections = NavGraphDirections.actionGlobalUnlockedBadge(
        badge,
        animate,
        step
        )

    /**
     * This and the other argument-free global actions below simply return NavGraphDirections'
     * value for the same action.
     */
    public fun actionGlobalLoginModal(): NavDirections = NavGraphDirections.actionGlobalLoginModal()

    public fun actionGlobalInfoModal(): NavDirections = NavGraphDirections.actionGlobalInfoModal()

    public fun actionGlobalOnboardingModal(): NavDirections =
        NavGraphDirections.actionGlobalOnboardingModal()

    public fun actionGlobalPrivacyUpdate(): NavDirections =
        NavGraphDirections.actionGlobalPrivacyUpdate()

    public fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz): NavDirections =
        NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)

    public fun actionGlobalLiveRankingFragment(liveRank: LiveRanking): NavDirections =
        NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)

    public fun actionGlobalArOnboarding(contest: HuntContest): NavDirections =
        NavGraphDirections.actionGlobalArOnboarding(contest)

    public fun actionGlobalArSummary(contest: HuntContest): NavDirections =
        NavGraphDirections.actionGlobalArSummary(contest)

    public fun actionGlobalArSummaryStay(contest: HuntContest): NavDirections =
        NavGraphDirections.actionGlobalArSummaryStay(contest)

    public fun actionGlobalAirOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalAirOnboarding(rules)

    /**
     * All four values are required and are forwarded in declaration order, so reordering
     * parameters here must follow the NavGraphDirections signature.
     */
    public
        fun actionGlobalBackpackItem(
        type: NikeHuntBackpackItem.BackpackType,
        isCollected: Boolean,
        title: String,
        description: String
        ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(
        type,
        isCollected,
        title,
        description
        )

    /**
     * huntState may be null, and fromOnBoarding defaults to false.
     */
    public fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false):
        NavDirections = NavGraphDirections.actionGlobalAirMap(
        huntState,
        fromOnBoarding
        )

    /**
     * This takes the same ranking and airblow pair as actionGlobalAirRankingNoPop; the two differ
     * only in which NavGraphDirections action they call.
     */
    public
        fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingFragment(
        ranking,
        airblow
        )

    public
        fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingNoPop(
        ranking,
        airblow
        )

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
     * This has the same shape as actionGlobalAirMap but carries a nullable SneakerHuntChristmas
     * state.
     */
    public
        fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean =
        false): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(
        huntState,
        fromOnBoarding
        )

    public fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * The parameter named airblow is a SneakerHuntChristmas here, not an AirBlow, and is forwarded
     * as is.
     */
    public
        fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas):
        NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(
        ranking,
        airblow
        )

    public
        fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    public
        fun actionGlobalDancingHome(): NavDirections =
        NavGraphDirections.actionGlobalDancingHome()

    public
        fun actionGlobalDancingStyleRanking(): NavDirections =  NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
