/*
 * Builds navigation actions for one screen: each function forwards its arguments, in declared
 * order, to the function of the same name on NavGraphDirections and returns the NavDirections it
 * produces. Nothing is stored and no call order is required; a caller picks one function and
 * passes the result to navigation, for example NavController.navigate. Default parameter values
 * are filled in here before forwarding, so callers may leave those arguments out. Anything beyond
 * forwarding is decided by NavGraphDirections.
 */
package com.quatatec.awlabapp.app.ar.air.lab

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
 * The private constructor prevents instances, so every action is reached through the companion
 * object, as in AirLabFragmentDirections.actionGlobalHome().
 */
class AirLabFragmentDirections private constructor() {
  companion object {
    public fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    public fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    public fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * Every parameter has a default, so actionGlobalQuiz() with no arguments forwards (null, -1,
     * null, false), and actionGlobalQuiz(quiz) still forwards pinId as -1.
     */
    public fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * Only id is required; actionGlobalSurvey("s1") forwards ("s1", false, -1), and arPinId keeps
     * -1 unless given.
     */
    public fun actionGlobalSurvey(
      id: String,
      fromAr: Boolean = false,
      arPinId: Int = -1
    ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

    public fun actionGlobalHuaracheSurvey(id: String): NavDirections =
        NavGraphDirections.actionGlobalHuaracheSurvey(id)

    /**
     * All three arguments are non-null with no defaults, so a missing badge, product URI or survey
     * ID fails at compile time rather than when navigating.
     */
    public fun actionGlobalHuaracheBadge(
      badge: Badge,
      productUri: String,
      surveyId: String
    ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

    public fun actionGlobalRanking(ranking: Ranking): NavDirections =
        NavGraphDirections.actionGlobalRanking(ranking)

    /**
     * step defaults to 0, but animate has no default, so every caller must state it explicitly.
     */
    public fun actionGlobalUnlockedBadge(
      badge: Badge,
      animate: Boolean,
      step: Int = 0
    ): NavDirections = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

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
     * The arguments are forwarded by position, and title and description are both String, so
     * swapping them would still compile; named arguments at call sites keep them apart.
     */
    public fun actionGlobalBackpackItem(
      type: NikeHuntBackpackItem.BackpackType,
      isCollected: Boolean,
      title: String,
      description: String
    ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title,
        description)

    /**
     * huntState is nullable and is forwarded as given, null included; fromOnBoarding is false
     * unless the caller sets it.
     */
    public fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false):
        NavDirections = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    /**
     * Takes the same Ranking and AirBlow pair as actionGlobalAirRankingNoPop below; the two differ
     * only in which NavGraphDirections function they call.
     */
    public fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow):
        NavDirections = NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

    public fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow):
        NavDirections = NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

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
     * Has the same shape as actionGlobalAirMap, but the nullable state is a SneakerHuntChristmas,
     * and fromOnBoarding again defaults to false.
     */
    public fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?,
        fromOnBoarding: Boolean = false): NavDirections =
        NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    public fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * Both arguments are required; the one named airblow has the type SneakerHuntChristmas and is
     * forwarded second, after ranking.
     */
    public fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas):
        NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    /**
     * The dancing actions from here to the end take no arguments, so each returns whatever
     * NavGraphDirections builds for it, with no values supplied by the caller.
     */
    public fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    public fun actionGlobalDancingHome(): NavDirections =
        NavGraphDirections.actionGlobalDancingHome()

    public fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
