/*
 * Provides typed navigation actions by forwarding each call, with its arguments unchanged, to the
 * function of the same name in NavGraphDirections and returning the NavDirections it builds. No
 * state is kept and nothing is checked here. The destination, the argument types and any
 * validation all come from NavGraphDirections and the navigation graph, so a change there must be
 * mirrored in these signatures. The returned object is meant to be handed to a NavController's
 * navigate call.
 */
package com.quatatec.awlabapp.app.dancing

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
 * The private constructor stops the class from being created, so every action is reached through
 * the companion, for example DancingHomeFragmentDirections.actionGlobalHome().
 */
class DancingHomeFragmentDirections private constructor() {
  companion object {
    public fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    public fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    public fun actionGlobalOnboarding(): NavDirections =
        NavGraphDirections.actionGlobalOnboarding()

    /**
     * Every parameter has a default, so a bare actionGlobalQuiz() forwards quiz = null, pinId =
     * -1, gameId = null and isAirBonusQuiz = false. Callers can override any subset by name.
     */
    public fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * Only id is required; fromAr and arPinId fall back to false and -1, so
     * actionGlobalSurvey("x") forwards ("x", false, -1).
     */
    public fun actionGlobalSurvey(
      id: String,
      fromAr: Boolean = false,
      arPinId: Int = -1
    ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

    public fun actionGlobalHuaracheSurvey(id: String): NavDirections =
        NavGraphDirections.actionGlobalHuaracheSurvey(id)

    /**
     * All three arguments are required and are forwarded in the same order they are received.
     */
    public fun actionGlobalHuaracheBadge(
      badge: Badge,
      productUri: String,
      surveyId: String
    ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

    public fun actionGlobalRanking(ranking: Ranking): NavDirections =
        NavGraphDirections.actionGlobalRanking(ranking)

    /**
     * animate has no default and must always be given; step becomes 0 when omitted.
     */
    public fun actionGlobalUnlockedBadge(
      badge: Badge,
      animate: Boolean,
      step: Int = 0
    ): NavDirections = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

    public fun actionGlobalLoginModal(): NavDirections =
        NavGraphDirections.actionGlobalLoginModal()

    public fun actionGlobalInfoModal(): NavDirections =
        NavGraphDirections.actionGlobalInfoModal()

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
     * All four arguments are required, with no defaults, and title and description are forwarded
     * as given.
     */
    public fun actionGlobalBackpackItem(
      type: NikeHuntBackpackItem.BackpackType,
      isCollected: Boolean,
      title: String,
      description: String
    ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title,
        description)

    /**
     * huntState is nullable but has no default, so callers must pass it explicitly, even when it
     * is null. fromOnBoarding defaults to false.
     */
    public fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false):
        NavDirections = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    /**
     * Takes the same arguments as actionGlobalAirRankingNoPop, but forwards to a different graph
     * action.
     */
    public fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow):
        NavDirections = NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

    public fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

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
     * Mirrors actionGlobalAirMap: the nullable huntState must be passed explicitly, and
     * fromOnBoarding defaults to false.
     */
    public fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean =
        false): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    public fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * The second parameter is named airblow but typed SneakerHuntChristmas; it is forwarded by
     * position, so only its type matters to the callee.
     */
    public fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas):
        NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    public fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    public fun actionGlobalDancingHome(): NavDirections =
        NavGraphDirections.actionGlobalDancingHome()

    /**
     * Like the other parameterless actions, this one takes no arguments and supplies none to
     * NavGraphDirections.
     */
    public fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
