/*
 * Builds NavDirections for the ranking screen by forwarding each call, argument for argument, to
 * the function of the same name on NavGraphDirections, so this screen exposes the app's global
 * navigation actions under its own directions type. No function adds logic, state or checks; each
 * returns whatever NavGraphDirections returns, and the caller then hands it to a navigation
 * controller. Arguments keep the order in which they are declared here. Defaults declared here are
 * always passed explicitly, so any defaults on the NavGraphDirections side are never used through
 * these wrappers.
 */
package com.quatatec.awlabapp.app.game.academy.ranking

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
 * The private constructor leaves the class with no instances, so all use goes through the
 * companion functions, e.g. GameRankingFragmentDirections.actionGlobalHome().
 */
class GameRankingFragmentDirections private constructor() {
  companion object {
    fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * Every parameter has a default, so actionGlobalQuiz() with no arguments forwards (null, -1,
     * null, false). A caller can name just one argument, as in actionGlobalQuiz(isAirBonusQuiz =
     * true), and the other three keep those defaults.
     */
    fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * Only id is required; omitting the rest sends fromAr = false and arPinId = -1.
     */
    fun actionGlobalSurvey(
      id: String,
      fromAr: Boolean = false,
      arPinId: Int = -1
    ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

    fun actionGlobalHuaracheSurvey(id: String): NavDirections =
        NavGraphDirections.actionGlobalHuaracheSurvey(id)

    fun actionGlobalHuaracheBadge(badge: Badge, productUri: String, surveyId: String):
        NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

    fun actionGlobalRanking(ranking: Ranking): NavDirections =
        NavGraphDirections.actionGlobalRanking(ranking)

    /**
     * step defaults to 0 but animate has no default, so every caller must choose whether the badge
     * screen animates.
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

    fun actionGlobalBackpackItem(
      type: NikeHuntBackpackItem.BackpackType,
      isCollected: Boolean,
      title: String,
      description: String
    ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title,
        description)

    /**
     * huntState may be null and is forwarded unchanged; fromOnBoarding defaults to false.
     */
    fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false): NavDirections =
        NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    /**
     * Takes the same two arguments as actionGlobalAirRankingNoPop below; the two differ only in
     * which NavGraphDirections function they call.
     */
    fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

    fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

    /**
     * The backticks around url are only Kotlin identifier quoting; the parameter is the ordinary
     * name url, as its use on the next line shows.
     */
    fun actionGlobalGenericWebView(`url`: String): NavDirections =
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

    fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean =
        false): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * The second parameter is named airblow but typed SneakerHuntChristmas, and callers using
     * named arguments must still write airblow =.
     */
    fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas): NavDirections
        = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    fun actionGlobalDancingHome(): NavDirections = NavGraphDirections.actionGlobalDancingHome()

    fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
