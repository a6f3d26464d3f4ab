/*
 * Builds the navigation requests that the new hunt onboarding screen hands to the navigation
 * controller. Two private data classes carry this screen's own actions: one goes to the hunt map
 * with an optional hunt state and a flag, and one goes to the rules screen with a link. Each class
 * packs its values into a Bundle under fixed keys when getArguments is called. The companion
 * object exposes factory functions for these two actions and forwards every graph-wide action,
 * with its arguments unchanged, to NavGraphDirections.
 */
package com.quatatec.awlabapp.app.new_hunt.onboarding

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

/**
 * The private constructor stops instances being made, so callers reach every action through the
 * companion functions.
 */
class NewHuntOnboardingFragmentDirections private constructor() {
  /**
   * As a data class, two instances with equal hunt state and flag compare equal and share a hash
   * code.
   */
  private data class ActionNewHuntOnboardingToNewHuntMap(
    val huntState: SneakerHuntChristmas?,
    val fromOnBoarding: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_newHuntOnboarding_to_newHuntMap

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The check looks at the declared class, not at the runtime value, so every call takes the
        // same branch, including when huntState is null. In that case the nullable cast succeeds
        // and the key is stored with a null value.
        if (Parcelable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
          result.putParcelable("huntState", this.huntState as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
          result.putSerializable("huntState", this.huntState as Serializable?)
        } else {
          // Construction never fails; this exception can only come out of getArguments, so a wrong
          // model type shows up when the arguments are first read.
          throw UnsupportedOperationException(SneakerHuntChristmas::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The key strings must match the argument names the destination reads. A caller that omits
        // the flag stores false.
        result.putBoolean("fromOnBoarding", this.fromOnBoarding)
        return result
      }
  }

  private data class ActionNewHuntOnboardingToAirRules(
    val link: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_newHuntOnboarding_to_airRules

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The link is a non-null String, so this key always holds a value.
        result.putString("link", this.link)
        return result
      }
  }

  companion object {
    /**
     * The return type is the NavDirections interface, which keeps the private class hidden while
     * its action id and arguments stay usable.
     */
    fun actionNewHuntOnboardingToNewHuntMap(huntState: SneakerHuntChristmas?,
        fromOnBoarding: Boolean = false): NavDirections =
        ActionNewHuntOnboardingToNewHuntMap(huntState, fromOnBoarding)

    fun actionNewHuntOnboardingToAirRules(link: String): NavDirections =
        ActionNewHuntOnboardingToAirRules(link)

    /**
     * From here on, each function builds nothing itself and returns whatever NavGraphDirections
     * gives for the same global action.
     */
    fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * Defaults are applied here and all four values are passed on explicitly. For example,
     * actionGlobalQuiz(quiz) forwards quiz, -1, null and false.
     */
    fun actionGlobalQuiz(quiz: Quiz? = null, pinId: Int = -1, gameId: String? = null,
        isAirBonusQuiz: Boolean = false): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz,
        pinId, gameId, isAirBonusQuiz)

    /**
     * A call with only an id forwards fromAr false and arPinId -1.
     */
    fun actionGlobalSurvey(id: String, fromAr: Boolean = false, arPinId: Int = -1): NavDirections =
        NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

    fun actionGlobalHuaracheSurvey(id: String): NavDirections =
        NavGraphDirections.actionGlobalHuaracheSurvey(id)

    fun actionGlobalHuaracheBadge(badge: Badge, productUri: String, surveyId: String):
        NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

    fun actionGlobalRanking(ranking: Ranking): NavDirections =
        NavGraphDirections.actionGlobalRanking(ranking)

    fun actionGlobalUnlockedBadge(badge: Badge, animate: Boolean, step: Int = 0): NavDirections =
        NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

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

    /**
     * The four values are forwarded in the order they are received.
     */
    fun actionGlobalBackpackItem(type: NikeHuntBackpackItem.BackpackType, isCollected: Boolean,
        title: String, description: String): NavDirections =
        NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title, description)

    /**
     * The hunt state may be null, and the flag defaults to false as in the local map action.
     */
    fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false):
        NavDirections = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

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
     * This takes the same arguments as actionNewHuntOnboardingToNewHuntMap, but it returns the
     * graph-wide direction rather than this screen's own action id.
     */
    fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean =
        false): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * The parameter named airblow takes a SneakerHuntChristmas, and it is passed on in second
     * position after the ranking.
     */
    fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas): NavDirections =
        NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    fun actionGlobalDancingHome(): NavDirections = NavGraphDirections.actionGlobalDancingHome()

    fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
