/*
 * Exposes the navigation graph's global actions under the social wall screen's name, so code on
 * that screen can build its navigation requests from this class. The class cannot be instantiated,
 * and every member lives in the companion object. Each function passes its arguments unchanged, in
 * the same order, to the function of the same name on NavGraphDirections. Defaults declared here
 * fill in omitted arguments and are then passed on explicitly, so any defaults NavGraphDirections
 * declares for those parameters are never used through these wrappers.
 */
package com.quatatec.awlabapp.app.socialwall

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
 * The private constructor leaves the companion object as the only way to reach these functions.
 */
class SocialWallFragmentDirections private constructor() {
  companion object {
    fun actionGlobalInfo() = NavGraphDirections.actionGlobalInfo()

    fun actionGlobalHome() = NavGraphDirections.actionGlobalHome()

    fun actionGlobalOnboarding() = NavGraphDirections.actionGlobalOnboarding()

    /**
     * With no arguments, this forwards a null quiz, a pinId of -1, a null gameId and false for the
     * bonus flag.
     */
    fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ) = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * Only id is required; fromAr falls back to false and arPinId to -1 before being forwarded.
     */
    fun actionGlobalSurvey(
      id: String,
      fromAr: Boolean = false,
      arPinId: Int = -1
    ) = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

    fun actionGlobalHuaracheSurvey(id: String) = NavGraphDirections.actionGlobalHuaracheSurvey(id)

    /**
     * All three arguments are required here and are forwarded as given.
     */
    fun actionGlobalHuaracheBadge(
      badge: Badge,
      productUri: String,
      surveyId: String
    ) = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

    fun actionGlobalRanking(ranking: Ranking) = NavGraphDirections.actionGlobalRanking(ranking)

    /**
     * The animate flag must always be supplied, while step is forwarded as 0 when it is omitted.
     */
    fun actionGlobalUnlockedBadge(
      badge: Badge,
      animate: Boolean,
      step: Int = 0
    ) = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

    fun actionGlobalLoginModal() = NavGraphDirections.actionGlobalLoginModal()

    fun actionGlobalInfoModal() = NavGraphDirections.actionGlobalInfoModal()

    fun actionGlobalOnboardingModal() = NavGraphDirections.actionGlobalOnboardingModal()

    fun actionGlobalPrivacyUpdate() = NavGraphDirections.actionGlobalPrivacyUpdate()

    fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz) = NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)

    fun actionGlobalLiveRankingFragment(liveRank: LiveRanking) =
        NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)

    fun actionGlobalArOnboarding(contest: HuntContest) =
        NavGraphDirections.actionGlobalArOnboarding(contest)

    fun actionGlobalArSummary(contest: HuntContest) = NavGraphDirections.actionGlobalArSummary(contest)

    fun actionGlobalArSummaryStay(contest: HuntContest) = NavGraphDirections.actionGlobalArSummaryStay(contest)

    fun actionGlobalAirOnboarding(rules: String) = NavGraphDirections.actionGlobalAirOnboarding(rules)

    /**
     * All four backpack item values are required and are forwarded in the same order.
     */
    fun actionGlobalBackpackItem(
        type: NikeHuntBackpackItem.BackpackType,
        isCollected: Boolean, title: String, description: String
    ) = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title, description)

    /**
     * huntState may be null and is forwarded as null; fromOnBoarding is forwarded as false unless
     * the caller sets it.
     */
    fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false) =
            NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    /**
     * The declared NavDirections return type fixes what callers see, whereas the other wrappers
     * return whatever type NavGraphDirections gives back.
     */
    fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow):NavDirections =
            NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

    /**
     * This takes the same arguments as actionGlobalAirRankingFragment but forwards them to a
     * different action.
     */
    fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow) =
            NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

    fun actionGlobalGenericWebView(url: String) = NavGraphDirections.actionGlobalGenericWebView(url)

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
       * huntState may be null and is forwarded as null; fromOnBoarding is forwarded as false
       * unless the caller sets it.
       */
      fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean = false) =
              NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

      fun actionGlobalNewHuntOnboarding(rules: String) = NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

      /**
       * The parameter named airblow takes a SneakerHuntChristmas here, not an AirBlow.
       */
      fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas) =
              NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

      fun actionGlobalDancingFragment() = NavGraphDirections.actionGlobalDancingFragment()

      fun actionGlobalDancingHome() = NavGraphDirections.actionGlobalDancingHome()

      fun actionGlobalDancingStyleRanking() = NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
