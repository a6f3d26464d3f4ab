/*
 * Exposes the navigation graph's global actions to code in the scanner package. Each function
 * passes its arguments unchanged to the NavGraphDirections function of the same name and returns
 * the NavDirections it builds. Default values declared here let callers leave out trailing
 * arguments, so these defaults are the values that reach NavGraphDirections when arguments are
 * omitted. ScannerFragment calls actionGlobalGenericWebView to open scanned URLs.
 */
package com.quatatec.awlabapp.app.scanner

import androidx.annotation.NonNull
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
 * The private constructor leaves the companion object as the only way in.
 */
class ScannerFragmentDirections private constructor() {
  companion object {
    /**
     * Argument-free actions such as this one just return the graph's action as it is.
     */
    @NonNull
    fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    @NonNull
    fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    @NonNull
    fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * Every parameter has a default, so actionGlobalQuiz() is valid and forwards null quiz, pinId
     * -1, null gameId and isAirBonusQuiz false.
     */
    @NonNull
    fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * id is required. For example, actionGlobalSurvey("s1") forwards ("s1", false, -1).
     */
    @NonNull
    fun actionGlobalSurvey(
      id: String,
      fromAr: Boolean = false,
      arPinId: Int = -1
    ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

    @NonNull
    fun actionGlobalHuaracheSurvey(id: String): NavDirections =
        NavGraphDirections.actionGlobalHuaracheSurvey(id)

    /**
     * All three arguments are required and passed by position. Swapping productUri and surveyId
     * would still compile, since both are String.
     */
    @NonNull
    fun actionGlobalHuaracheBadge(
      badge: Badge,
      productUri: String,
      surveyId: String
    ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

    @NonNull
    fun actionGlobalRanking(ranking: Ranking): NavDirections =
        NavGraphDirections.actionGlobalRanking(ranking)

    /**
     * step defaults to 0, but animate has no default, so every caller must state it.
     */
    @NonNull
    fun actionGlobalUnlockedBadge(
      badge: Badge,
      animate: Boolean,
      step: Int = 0
    ): NavDirections = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

    @NonNull
    fun actionGlobalLoginModal(): NavDirections = NavGraphDirections.actionGlobalLoginModal()

    @NonNull
    fun actionGlobalInfoModal(): NavDirections = NavGraphDirections.actionGlobalInfoModal()

    @NonNull
    fun actionGlobalOnboardingModal(): NavDirections =
        NavGraphDirections.actionGlobalOnboardingModal()

    @NonNull
    fun actionGlobalPrivacyUpdate(): NavDirections = NavGraphDirections.actionGlobalPrivacyUpdate()

    @NonNull
    fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz): NavDirections =
        NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)

    @NonNull
    fun actionGlobalLiveRankingFragment(liveRank: LiveRanking): NavDirections =
        NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)

    /**
     * This and the two actions after it each take one HuntContest and forward it unchanged.
     */
    @NonNull
    fun actionGlobalArOnboarding(contest: HuntContest): NavDirections =
        NavGraphDirections.actionGlobalArOnboarding(contest)

    @NonNull
    fun actionGlobalArSummary(contest: HuntContest): NavDirections =
        NavGraphDirections.actionGlobalArSummary(contest)

    @NonNull
    fun actionGlobalArSummaryStay(contest: HuntContest): NavDirections =
        NavGraphDirections.actionGlobalArSummaryStay(contest)

    /**
     * rules is a plain String passed on without checks.
     */
    @NonNull
    fun actionGlobalAirOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalAirOnboarding(rules)

    /**
     * title and description are both String and passed by position, so their order must match
     * NavGraphDirections.
     */
    @NonNull
    fun actionGlobalBackpackItem(
      type: NikeHuntBackpackItem.BackpackType,
      isCollected: Boolean,
      title: String,
      description: String
    ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title,
        description)

    /**
     * huntState may be null; fromOnBoarding defaults to false.
     */
    @NonNull
    fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false): NavDirections =
        NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    /**
     * Takes the same two arguments as actionGlobalAirRankingNoPop; the two differ only in which
     * graph action they call.
     */
    @NonNull
    fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

    @NonNull
    fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

    /**
     * The url is passed as it is. ScannerFragment builds it with the token already added, and
     * nothing here encodes or validates it.
     */
    @NonNull
    fun actionGlobalGenericWebView(url: String): NavDirections =
        NavGraphDirections.actionGlobalGenericWebView(url)

    @NonNull
    fun actionGlobalScannerFragment(): NavDirections =
        NavGraphDirections.actionGlobalScannerFragment()

    @NonNull
    fun actionGlobalGameStyleFragment(): NavDirections =
        NavGraphDirections.actionGlobalGameStyleFragment()

    @NonNull
    fun actionGlobalGameAcademyFragment(): NavDirections =
        NavGraphDirections.actionGlobalGameAcademyFragment()

    @NonNull
    fun actionGlobalGameRanking(): NavDirections = NavGraphDirections.actionGlobalGameRanking()

    @NonNull
    fun actionGlobalGameInstagram(): NavDirections = NavGraphDirections.actionGlobalGameInstagram()

    @NonNull
    fun actionGlobalGameInstagramNext(): NavDirections =
        NavGraphDirections.actionGlobalGameInstagramNext()

    @NonNull
    fun actionGlobalGameInstagramUsername(): NavDirections =
        NavGraphDirections.actionGlobalGameInstagramUsername()

    @NonNull
    fun actionGlobalAdidasSocialWall(): NavDirections =
        NavGraphDirections.actionGlobalAdidasSocialWall()

    @NonNull
    fun actionGlobalDancingSocialWall(): NavDirections =
        NavGraphDirections.actionGlobalDancingSocialWall()

    /**
     * Same shape as actionGlobalAirMap, but with a SneakerHuntChristmas state that may be null;
     * fromOnBoarding defaults to false.
     */
    @NonNull
    fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?,
        fromOnBoarding: Boolean = false): NavDirections =
        NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    @NonNull
    fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * The second argument is typed SneakerHuntChristmas and forwarded by position unchanged.
     */
    @NonNull
    fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas): NavDirections =
        NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    @NonNull
    fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    /**
     * Like the other argument-free actions, this builds no arguments of its own.
     */
    @NonNull
    fun actionGlobalDancingHome(): NavDirections = NavGraphDirections.actionGlobalDancingHome()

    @NonNull
    fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
