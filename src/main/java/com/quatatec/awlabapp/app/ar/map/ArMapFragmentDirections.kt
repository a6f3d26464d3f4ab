/*
 * Builds the `NavDirections` objects that the AR map screen hands to the Navigation component,
 * each pairing an action id with a `Bundle` of arguments. Two nested classes cover the actions
 * that start at the AR map: one opens the AR camera and one shows an unlocked badge. They are
 * private, so callers only get them as plain `NavDirections` from the companion factories. Every
 * other factory forwards unchanged to `NavGraphDirections`, so the global actions can be started
 * from here with the same signatures.
 */
package com.quatatec.awlabapp.app.ar.map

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
 * The private constructor stops instances from being made, so every action is obtained through the
 * companion object.
 */
class ArMapFragmentDirections private constructor() {
  /**
   * As a data class, two actions with equal fields compare equal. `gameId` is the only argument
   * here that may be null.
   */
  private data class ActionArMapToArCamera(
    val id: Int,
    val gameType: String,
    val gameId: String?,
    val stepId: Int = 0,
    val markerType: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_arMap_to_arCamera

    /**
     * A new `Bundle` is built on each call. Its keys must match the argument names the destination
     * reads, or those values are not found there. A null `gameId` is still stored under its key,
     * with a null value.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("id", this.id)
        result.putString("gameType", this.gameType)
        result.putString("gameId", this.gameId)
        result.putInt("stepId", this.stepId)
        result.putString("markerType", this.markerType)
        return result
      }
  }

  /**
   * `step` defaults to 0 when the caller leaves it out.
   */
  private data class ActionArMapToUnlockedBadge(
    val badge: Badge,
    val animate: Boolean,
    val step: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_arMap_to_unlockedBadge

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The badge is stored according to the interface its class implements
        if (Parcelable::class.java.isAssignableFrom(Badge::class.java)) {
          result.putParcelable("badge", this.badge as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Badge::class.java)) {
          result.putSerializable("badge", this.badge as Serializable)
        } else {
          // The exception is raised only when the arguments are read, not when the action is
          // created.
          throw UnsupportedOperationException(Badge::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("animate", this.animate)
        result.putInt("step", this.step)
        return result
      }
  }

  companion object {
    /**
     * Because `stepId` has a default but comes before `markerType`, a caller that skips it must
     * name `markerType`, for example `actionArMapToArCamera(1, "ar", null, markerType = "nike")`,
     * which gives `stepId` 0.
     */
    fun actionArMapToArCamera(
        id: Int,
        gameType: String,
        gameId: String?,
        stepId: Int = 0,
        markerType: String
    ): NavDirections = ActionArMapToArCamera(id, gameType, gameId, stepId, markerType)

    /**
     * It has the same parameters as `actionGlobalUnlockedBadge`, but it uses the action declared
     * on the AR map rather than the global one.
     */
    fun actionArMapToUnlockedBadge(
        badge: Badge,
        animate: Boolean,
        step: Int = 0
    ): NavDirections = ActionArMapToUnlockedBadge(badge, animate, step)

    /**
     * From here to the end, each factory returns what `NavGraphDirections` builds, so the action
     * ids and argument handling come from there.
     */
    fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * The defaults apply when a caller omits an argument at this entry point, for example `pinId`
     * -1 and `isAirBonusQuiz` false.
     */
    fun actionGlobalQuiz(
        quiz: Quiz? = null,
        pinId: Int = -1,
        gameId: String? = null,
        isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * `arPinId` defaults to -1 and `fromAr` to false.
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
    ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri,
        surveyId)

    fun actionGlobalRanking(ranking: Ranking): NavDirections =
        NavGraphDirections.actionGlobalRanking(ranking)

    fun actionGlobalUnlockedBadge(
        badge: Badge,
        animate: Boolean,
        step: Int = 0
    ): NavDirections = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

    fun actionGlobalLoginModal(): NavDirections = NavGraphDirections.actionGlobalLoginModal()

    fun actionGlobalInfoModal(): NavDirections = NavGraphDirections.actionGlobalInfoModal()

    fun actionGlobalOnboardingModal(): NavDirections = NavGraphDirections.actionGlobalOnboardingModal()

    fun actionGlobalPrivacyUpdate(): NavDirections = NavGraphDirections.actionGlobalPrivacyUpdate()

    fun actionGlobalLiveQuiz(
        liveQuiz: LiveQuiz
    ): NavDirections = NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)

    fun actionGlobalLiveRankingFragment(
        liveRank: LiveRanking
    ): NavDirections = NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)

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
    ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected,
        title, description)

    /**
     * `huntState` may be null, and `fromOnBoarding` is false unless it is passed.
     */
    fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false):
        NavDirections = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    fun actionGlobalAirRankingFragment(
        ranking: Ranking,
        airblow: AirBlow
    ): NavDirections = NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

    fun actionGlobalAirRankingNoPop(
        ranking: Ranking,
        airblow: AirBlow
    ): NavDirections = NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

    fun actionGlobalGenericWebView(url: String): NavDirections =
        NavGraphDirections.actionGlobalGenericWebView(url)

    /**
     * The factories with no arguments only choose the global action and carry no values.
     */
    fun actionGlobalScannerFragment(): NavDirections = NavGraphDirections.actionGlobalScannerFragment()

    fun actionGlobalGameStyleFragment(): NavDirections = NavGraphDirections.actionGlobalGameStyleFragment()

    fun actionGlobalGameAcademyFragment(): NavDirections = NavGraphDirections.actionGlobalGameAcademyFragment()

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
     * As with the air map, the hunt state may be null and `fromOnBoarding` defaults to false.
     */
    fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?,
        fromOnBoarding: Boolean = false): NavDirections =
        NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas):
        NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    fun actionGlobalDancingHome(): NavDirections = NavGraphDirections.actionGlobalDancingHome()

    fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
