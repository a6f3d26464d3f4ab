/*
 * Holds the navigation actions used from the home screen. The class cannot be created, so callers
 * reach every action through its companion object. Nearly every method passes its arguments
 * unchanged to the matching global action in NavGraphDirections and returns whatever that call
 * returns. Several methods fill in default values when a caller leaves arguments out. One action,
 * the home-to-social-wall one, is built here directly from a resource id and carries no arguments.
 */
package com.quatatec.awlabapp.app.home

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
 * The private constructor stops anyone making an instance, so callers write
 * HomeFragmentDirections.actionGlobalHome() and similar calls.
 */
class HomeFragmentDirections private constructor() {
  companion object {

    fun actionGlobalInfo() = NavGraphDirections.actionGlobalInfo()
    fun actionGlobalHome() = NavGraphDirections.actionGlobalHome()
    fun actionGlobalOnboarding() = NavGraphDirections.actionGlobalOnboarding()
    /**
     * Every parameter has a default, so a call with no arguments forwards (null, -1, null, false)
     * to the global quiz action.
     */
    fun actionGlobalQuiz(quiz: Quiz? = null, pinId: Int = -1, gameId: String? = null, isAirBonusQuiz: Boolean = false) =
            NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)
    /**
     * Only id is required; for example, actionGlobalSurvey("s1") forwards ("s1", false, -1).
     */
    fun actionGlobalSurvey(id: String, fromAr: Boolean = false, arPinId: Int = -1) =
            NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)
    /**
     * This is the only action not delegated to NavGraphDirections. It wraps the local id
     * R.id.action_home_to_socialWall in an ActionOnlyNavDirections, which carries no arguments,
     * and the declared return type exposes it only as NavDirections.
     */
    fun actionHomeToSocialWall(): NavDirections = ActionOnlyNavDirections(R.id.action_home_to_socialWall)
    fun actionGlobalHuaracheSurvey(id: String) = NavGraphDirections.actionGlobalHuaracheSurvey(id)
    fun actionGlobalHuaracheBadge(badge: Badge, productUri: String, surveyId: String) =
            NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)
    fun actionGlobalRanking(ranking: Ranking) = NavGraphDirections.actionGlobalRanking(ranking)
    /**
     * badge and animate are required and step defaults to 0, so actionGlobalUnlockedBadge(b, true)
     * forwards (b, true, 0).
     */
    fun actionGlobalUnlockedBadge(badge: Badge, animate: Boolean, step: Int = 0) =
            NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)
    fun actionGlobalLoginModal() = NavGraphDirections.actionGlobalLoginModal()
    fun actionGlobalInfoModal() = NavGraphDirections.actionGlobalInfoModal()
    fun actionGlobalOnboardingModal() = NavGraphDirections.actionGlobalOnboardingModal()
    fun actionGlobalPrivacyUpdate() = NavGraphDirections.actionGlobalPrivacyUpdate()
    fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz) = NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)
    /**
     * The parameter is named liveRank here and is passed by position, so the name on the receiving
     * side does not matter.
     */
    fun actionGlobalLiveRankingFragment(liveRank: LiveRanking) = NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)

    /**
     * These three actions take the same HuntContest argument and differ only in which global
     * action they call.
     */
    fun actionGlobalArOnboarding(contest: HuntContest) = NavGraphDirections.actionGlobalArOnboarding(contest)
    fun actionGlobalArSummary(contest: HuntContest) = NavGraphDirections.actionGlobalArSummary(contest)
    fun actionGlobalArSummaryStay(contest: HuntContest) = NavGraphDirections.actionGlobalArSummaryStay(contest)

    /**
     * NIKE HUNT
     */
    fun actionGlobalAirOnboarding(rules: String) = NavGraphDirections.actionGlobalAirOnboarding(rules)
    /**
     * All four arguments are required and are forwarded in the same order they are declared.
     */
    fun actionGlobalBackpackItem(type: NikeHuntBackpackItem.BackpackType, isCollected: Boolean, title: String, description: String) =
        NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title, description)
    /**
     * huntState may be null and is forwarded as given; fromOnBoarding is false unless the caller
     * sets it.
     */
    fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false) = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)
    /**
     * ranking and airblow are forwarded in order, and the NoPop variant below takes the same pair.
     */
    fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow) = NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)
    fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow) = NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

    /**
     * ADIDAS
     */
    fun actionGlobalGenericWebView(url: String) = NavGraphDirections.actionGlobalGenericWebView(url)
    /**
     * This and the following actions take no arguments and only pick the target action.
     */
    fun actionGlobalScannerFragment() = NavGraphDirections.actionGlobalScannerFragment()
    fun actionGlobalGameStyleFragment() = NavGraphDirections.actionGlobalGameStyleFragment()
    fun actionGlobalGameAcademyFragment() = NavGraphDirections.actionGlobalGameAcademyFragment()
    fun actionGlobalGameRanking() = NavGraphDirections.actionGlobalGameRanking()
    fun actionGlobalGameInstagram() = NavGraphDirections.actionGlobalGameInstagram()
    fun actionGlobalGameInstagramNext() = NavGraphDirections.actionGlobalGameInstagramNext()
    fun actionGlobalGameInstagramUsername() = NavGraphDirections.actionGlobalGameInstagramUsername()
    fun actionGlobalAdidasSocialWall() = NavGraphDirections.actionGlobalAdidasSocialWall()
    fun actionGlobalDancingSocialWall() = NavGraphDirections.actionGlobalDancingSocialWall()

    /**
     * NEW HUNT
     */
    fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean = false) =
            NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)
    fun actionGlobalNewHuntOnboarding(rules: String) = NavGraphDirections.actionGlobalNewHuntOnboarding(rules)
    /**
     * The second parameter is named airblow but its type is SneakerHuntChristmas; it is forwarded
     * as is, after ranking.
     */
    fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas) = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    /**
     * DANCING
     */
    fun actionGlobalDancingFragment() = NavGraphDirections.actionGlobalDancingFragment()
    /**
     * Like the other dancing actions, this one takes no arguments.
     */
    fun actionGlobalDancingHome() = NavGraphDirections.actionGlobalDancingHome()
    fun actionGlobalDancingStyleRanking() = NavGraphDirections.actionGlobalDancingStyleRanking()

  }
}
