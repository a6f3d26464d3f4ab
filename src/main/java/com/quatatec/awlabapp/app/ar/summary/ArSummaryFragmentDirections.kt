/*
 * Builds the navigation requests that the AR summary screen can issue, each returned as an
 * androidx NavDirections value that pairs an action resource id with a Bundle of arguments. Only
 * one action is local: it opens the AR map and carries an integer id and a title. Every other
 * factory forwards its arguments unchanged to the matching global action in NavGraphDirections.
 * The class is never instantiated; callers use the companion functions only.
 */
package com.quatatec.awlabapp.app.ar.summary

import android.os.Bundle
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
 * The private constructor leaves the companion object as the only entry point.
 */
class ArSummaryFragmentDirections private constructor() {
  /**
   * Private and data-backed, so callers only ever see it as NavDirections, and two instances with
   * the same id and title compare equal.
   */
  private data class ActionArSummaryToArMap(
    public val id: Int,
    public val title: String
  ) : NavDirections {
    /**
     * The action resource id tells the navigation library which graph action, and so which
     * destination, to follow.
     */
    public override fun getActionId(): Int = R.id.action_arSummary_to_arMap

    /**
     * A new Bundle is built on every call, so changing it does not alter this object. The keys
     * "id" and "title" must match the argument names the target destination reads, or those
     * arguments arrive missing.
     */
    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("id", this.id)
        result.putString("title", this.title)
        return result
      }
  }

  public companion object {
    /**
     * This is the only factory here that does not delegate, and it is the only way to create the
     * private action class.
     */
    public fun actionArSummaryToArMap(id: Int, title: String): NavDirections =
        ActionArSummaryToArMap(id, title)

    /**
     * The global actions from here to the end reuse NavGraphDirections, so the summary screen can
     * reach destinations that are declared for the whole graph.
     */
    public fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    public fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    public fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * These defaults are declared here and passed to NavGraphDirections explicitly. A call with no
     * arguments therefore sends a null quiz, pinId -1, a null gameId and false, whatever defaults
     * NavGraphDirections itself declares.
     */
    public fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * When fromAr and arPinId are omitted, false and -1 are forwarded; only the survey id is
     * required.
     */
    public fun actionGlobalSurvey(
      id: String,
      fromAr: Boolean = false,
      arPinId: Int = -1
    ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

    public fun actionGlobalHuaracheSurvey(id: String): NavDirections =
        NavGraphDirections.actionGlobalHuaracheSurvey(id)

    public fun actionGlobalHuaracheBadge(
      badge: Badge,
      productUri: String,
      surveyId: String
    ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

    public fun actionGlobalRanking(ranking: Ranking): NavDirections =
        NavGraphDirections.actionGlobalRanking(ranking)

    /**
     * Omitting step forwards 0. The animate flag has no default and must always be given.
     */
    public fun actionGlobalUnlockedBadge(
      badge: Badge,
      animate: Boolean,
      step: Int = 0
    ): NavDirections = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

    public fun actionGlobalLoginModal(): NavDirections = NavGraphDirections.actionGlobalLoginModal()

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

    /**
     * AR
     */
    public fun actionGlobalArOnboarding(contest: HuntContest): NavDirections =
        NavGraphDirections.actionGlobalArOnboarding(contest)

    public fun actionGlobalArSummary(contest: HuntContest): NavDirections =
        NavGraphDirections.actionGlobalArSummary(contest)

    public fun actionGlobalArSummaryStay(contest: HuntContest): NavDirections =
        NavGraphDirections.actionGlobalArSummaryStay(contest)

    public fun actionGlobalAirOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalAirOnboarding(rules)

    public fun actionGlobalBackpackItem(
      type: NikeHuntBackpackItem.BackpackType,
      isCollected: Boolean,
      title: String,
      description: String
    ): NavDirections =
        NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title, description)

    /**
     * huntState is nullable and is forwarded as is, so a null state reaches the AirMap
     * destination. fromOnBoarding defaults to false.
     */
    public fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false):
        NavDirections = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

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
     * This mirrors actionGlobalAirMap but takes a SneakerHuntChristmas state instead of an
     * AirBlow. Null is passed through in the same way, and fromOnBoarding again defaults to false.
     */
    public fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean =
        false): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    public fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * The second parameter keeps the name airblow even though its type is SneakerHuntChristmas,
     * and it is forwarded under that name.
     */
    public fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas):
        NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    public fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    public fun actionGlobalDancingHome(): NavDirections =
        NavGraphDirections.actionGlobalDancingHome()

    /**
     * Like the other no-argument global actions, this returns the NavGraphDirections result
     * directly and adds no arguments of its own.
     */
    public fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
