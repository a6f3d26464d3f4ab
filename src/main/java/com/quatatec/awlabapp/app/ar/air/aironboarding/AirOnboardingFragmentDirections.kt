/*
 * Builds the NavDirections values that carry the app away from the air onboarding screen: each
 * companion function returns an action id plus an argument Bundle that a NavController navigates
 * with. Two actions belong to this screen and are built by private data classes here; every other
 * function forwards its arguments unchanged to NavGraphDirections. The private constructor leaves
 * the class as a namespace only, so callers use the companion functions and get back the
 * NavDirections interface rather than the concrete types.
 */
package com.quatatec.awlabapp.app.ar.air.aironboarding

import android.os.Bundle
import android.os.Parcelable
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
import java.io.Serializable

class AirOnboardingFragmentDirections private constructor() {
  /**
   * Carries the air hunt state and the onboarding flag to the air map; as a data class, two
   * instances built with the same arguments compare equal.
   */
  private data class ActionAirOnboardingToAirMap(
    val huntState: AirBlow?,
    val fromOnBoarding: Boolean = false
  ) : NavDirections {
    /**
     * The id must match an action reachable from the current destination in the navigation graph,
     * otherwise NavController rejects the navigation at runtime.
     */
    override fun getActionId(): Int = R.id.action_airOnboarding_to_airMap

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The checks test the AirBlow class, not the value, so a null huntState still takes the
      // Parcelable or Serializable branch and is stored as a null entry under "huntState".
      if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
        result.putParcelable("huntState", this.huntState as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
        result.putSerializable("huntState", this.huntState as Serializable?)
      } else {
        // Reached only if AirBlow implements neither interface; since the check runs inside
        // getArguments, the failure surfaces when navigating, not when the directions object is
        // created.
        throw UnsupportedOperationException(AirBlow::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // The flag is always written, so the receiving screen finds an explicit false when the
      // caller relied on the default.
      result.putBoolean("fromOnBoarding", this.fromOnBoarding)
      return result
    }
  }

  private data class ActionAirOnboardingToAirRules(
    val link: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_airOnboarding_to_airRules

    /**
     * link is non-null and is stored under "link", the key AirRulesFragment reads through its
     * navArgs and loads into its WebView.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("link", this.link)
      return result
    }
  }

  companion object {
    /**
     * Omitting fromOnBoarding yields a Bundle with huntState plus fromOnBoarding = false.
     */
    fun actionAirOnboardingToAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false):
        NavDirections = ActionAirOnboardingToAirMap(huntState, fromOnBoarding)

    fun actionAirOnboardingToAirRules(link: String): NavDirections =
        ActionAirOnboardingToAirRules(link)

    /**
     * From here on each function only forwards to NavGraphDirections; any default parameter values
     * are declared again on this side, so a call that omits them passes these values explicitly.
     */
    fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * For example, actionGlobalQuiz() with no arguments forwards (null, -1, null, false).
     */
    fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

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

    fun actionGlobalUnlockedBadge(
      badge: Badge,
      animate: Boolean,
      step: Int = 0
    ): NavDirections = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

    fun actionGlobalLoginModal(): NavDirections = NavGraphDirections.actionGlobalLoginModal()

    fun actionGlobalInfoModal(): NavDirections = NavGraphDirections.actionGlobalInfoModal()

    fun actionGlobalOnboardingModal(): NavDirections =
        NavGraphDirections.actionGlobalOnboardingModal()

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
     * Takes the same arguments as actionAirOnboardingToAirMap but resolves through
     * NavGraphDirections instead of R.id.action_airOnboarding_to_airMap.
     */
    fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false): NavDirections =
        NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

    fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

    fun actionGlobalGenericWebView(url: String): NavDirections =
        NavGraphDirections.actionGlobalGenericWebView(url)

    fun actionGlobalScannerFragment(): NavDirections = NavGraphDirections.actionGlobalScannerFragment()

    fun actionGlobalGameStyleFragment(): NavDirections = NavGraphDirections.actionGlobalGameStyleFragment()

    fun actionGlobalGameAcademyFragment(): NavDirections = NavGraphDirections.actionGlobalGameAcademyFragment()

    fun actionGlobalGameRanking(): NavDirections = NavGraphDirections.actionGlobalGameRanking()

    fun actionGlobalGameInstagram(): NavDirections = NavGraphDirections.actionGlobalGameInstagram()

    fun actionGlobalGameInstagramNext(): NavDirections = NavGraphDirections.actionGlobalGameInstagramNext()

    fun actionGlobalGameInstagramUsername(): NavDirections = NavGraphDirections.actionGlobalGameInstagramUsername()

    fun actionGlobalAdidasSocialWall(): NavDirections = NavGraphDirections.actionGlobalAdidasSocialWall()

    fun actionGlobalDancingSocialWall(): NavDirections = NavGraphDirections.actionGlobalDancingSocialWall()

    fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean = false):
        NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * Here airblow is typed SneakerHuntChristmas, unlike the AirBlow parameter of
     * actionGlobalAirRankingFragment.
     */
    fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas): NavDirections =
        NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    fun actionGlobalDancingFragment(): NavDirections = NavGraphDirections.actionGlobalDancingFragment()

    fun actionGlobalDancingHome(): NavDirections = NavGraphDirections.actionGlobalDancingHome()

    fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
