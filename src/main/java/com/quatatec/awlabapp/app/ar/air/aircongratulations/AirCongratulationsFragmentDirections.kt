/*
 * Exposes the navigation graph's global actions to this screen. Every function forwards its
 * arguments unchanged to the same-named function on NavGraphDirections and returns the
 * NavDirections that call builds. Defaults declared here apply when a caller omits an argument, so
 * they decide what the target screen receives. Functions without parameters simply name a
 * destination; the rest bundle models such as AirBlow, Ranking or Badge, strings and flags into
 * the action.
 */
package com.quatatec.awlabapp.app.ar.air.aircongratulations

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
 * The private constructor allows no instances; all actions are called through the companion, for
 * example AirCongratulationsFragmentDirections.actionGlobalHome().
 */
class AirCongratulationsFragmentDirections private constructor() {
  companion object {
    fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * Called with no arguments, this forwards quiz null, pinId -1, gameId null and isAirBonusQuiz
     * false; each can be overridden by name, e.g. passing isAirBonusQuiz = true alone keeps the
     * other three defaults.
     */
    fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * Only id is required; fromAr defaults to false and arPinId to -1 before being forwarded.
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
     * badge and animate must be given, while step falls back to 0 when omitted.
     */
    fun actionGlobalUnlockedBadge(
      badge: Badge,
      animate: Boolean,
      step: Int = 0
    ): NavDirections = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

    fun actionGlobalLoginModal(): NavDirections = NavGraphDirections.actionGlobalLoginModal()

    fun actionGlobalInfoModal(): NavDirections = NavGraphDirections.actionGlobalInfoModal()

    fun actionGlobalOnboardingModal(): NavDirections = NavGraphDirections.actionGlobalOnboardingModal()

    fun actionGlobalPrivacyUpdate(): NavDirections = NavGraphDirections.actionGlobalPrivacyUpdate()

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
     * rules is a plain String passed through unchanged, just as in actionGlobalNewHuntOnboarding.
     */
    fun actionGlobalAirOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalAirOnboarding(rules)

    /**
     * The four values are passed positionally, in declared order, to the delegate.
     */
    fun actionGlobalBackpackItem(
      type: NikeHuntBackpackItem.BackpackType,
      isCollected: Boolean,
      title: String,
      description: String
    ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title,
        description)

    /**
     * huntState is nullable, so the map can be opened without an AirBlow; fromOnBoarding defaults
     * to false.
     */
    fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false): NavDirections =
        NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    /**
     * Takes the same non-null ranking and airblow as actionGlobalAirRankingNoPop; the two differ
     * only in which global action they forward to.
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

    fun actionGlobalGameInstagram(): NavDirections = NavGraphDirections.actionGlobalGameInstagram()

    fun actionGlobalGameInstagramNext(): NavDirections =
        NavGraphDirections.actionGlobalGameInstagramNext()

    fun actionGlobalGameInstagramUsername(): NavDirections =
        NavGraphDirections.actionGlobalGameInstagramUsername()

    fun actionGlobalAdidasSocialWall(): NavDirections =
        NavGraphDirections.actionGlobalAdidasSocialWall()

    fun actionGlobalDancingSocialWall(): NavDirections =
        NavGraphDirections.actionGlobalDancingSocialWall()

    /**
     * Same shape as actionGlobalAirMap but with a nullable SneakerHuntChristmas state;
     * fromOnBoarding again defaults to false.
     */
    fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean =
        false): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * The parameter named airblow is typed SneakerHuntChristmas here and is forwarded after the
     * ranking as the second argument.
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
