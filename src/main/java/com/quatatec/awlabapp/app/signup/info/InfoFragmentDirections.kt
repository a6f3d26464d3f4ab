/*
 * Builds the navigation actions that the signup info screen can take, each returned as an androidx
 * NavDirections that pairs an action id with an argument Bundle. The only action specific to this
 * screen, toward the steps screen, is a private data class that packs a Signup into the Bundle.
 * Every other factory passes its parameters unchanged to NavGraphDirections, so callers reach the
 * graph-wide actions through this same entry point. Callers get a NavDirections from the companion
 * object and hand it to a NavController; for the steps action, the Bundle is built only when
 * getArguments is called.
 */
package com.quatatec.awlabapp.app.signup.info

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
import com.quatatec.awlabapp.data.models.Signup
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import java.io.Serializable

/**
 * The private constructor means this class is never instantiated; all access goes through the
 * companion object.
 */
class InfoFragmentDirections private constructor() {
  /**
   * Being a data class, two instances with equal signup values are equal and hash alike. It holds
   * the Signup until the navigator asks for arguments.
   */
  private data class ActionInfoToSteps(
    public val signup: Signup
  ) : NavDirections {
    /**
     * Resolves to the action id declared in the navigation resources, so renaming that action
     * there breaks this reference at build time.
     */
    public override fun getActionId(): Int = R.id.action_info_to_steps

    /**
     * A new Bundle is created on each call, so changes a caller makes to a returned Bundle do not
     * leak into later calls.
     */
    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The check runs on the declared Signup class, not on the runtime object. If Signup
        // implements both interfaces, Parcelable wins and Serializable is never tried.
        if (Parcelable::class.java.isAssignableFrom(Signup::class.java)) {
          result.putParcelable("signup", this.signup as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Signup::class.java)) {
          result.putSerializable("signup", this.signup as Serializable)
        } else {
          // This is reached only if Signup implements neither interface. The failure then surfaces
          // when the navigator reads the arguments, not when actionInfoToSteps builds the object.
          throw UnsupportedOperationException(Signup::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    /**
     * This is the only factory here that builds its own NavDirections; every factory below it
     * delegates.
     */
    public fun actionInfoToSteps(signup: Signup): NavDirections = ActionInfoToSteps(signup)

    public fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    public fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    public fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * The defaults are forwarded explicitly, so any defaults declared in NavGraphDirections never
     * apply. For example, actionGlobalQuiz() passes quiz null, pinId -1, gameId null and
     * isAirBonusQuiz false.
     */
    public fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false,
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * Only id is required. Calling actionGlobalSurvey("s1") forwards fromAr false and arPinId -1.
     */
    public fun actionGlobalSurvey(
      id: String,
      fromAr: Boolean = false,
      arPinId: Int = -1,
    ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

    public fun actionGlobalHuaracheSurvey(id: String): NavDirections =
        NavGraphDirections.actionGlobalHuaracheSurvey(id)

    public fun actionGlobalHuaracheBadge(
      badge: Badge,
      productUri: String,
      surveyId: String,
    ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

    public fun actionGlobalRanking(ranking: Ranking): NavDirections =
        NavGraphDirections.actionGlobalRanking(ranking)

    /**
     * animate has no default and must always be supplied, while step falls back to 0.
     */
    public fun actionGlobalUnlockedBadge(
      badge: Badge,
      animate: Boolean,
      step: Int = 0,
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
     * All four values are required and forwarded in the same order they are declared.
     */
    public fun actionGlobalBackpackItem(
      type: NikeHuntBackpackItem.BackpackType,
      isCollected: Boolean,
      title: String,
      description: String,
    ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title,
        description)

    /**
     * huntState may be null and is forwarded as is; fromOnBoarding defaults to false here.
     */
    public fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false): NavDirections
        = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    public fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

    public fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)

    public fun actionGlobalGenericWebView(url: String): NavDirections =
        NavGraphDirections.actionGlobalGenericWebView(url)

    public fun actionGlobalScannerFragment(): NavDirections =
        NavGraphDirections.actionGlobalScannerFragment()

    public fun actionGlobalGameStyleFragment(): NavDirections =
        NavGraphDirections.actionGlobalGameStyleFragment()

    public fun actionGlobalGameAcademyFragment(): NavDirections =
        NavGraphDirections.actionGlobalGameAcademyFragment()

    public fun actionGlobalGameRanking(): NavDirections = NavGraphDirections.actionGlobalGameRanking()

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
     * This mirrors actionGlobalAirMap but takes a nullable SneakerHuntChristmas instead of an
     * AirBlow.
     */
    public fun actionGlobalNewHuntMap(
      huntState: SneakerHuntChristmas?,
      fromOnBoarding: Boolean = false,
    ): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    public fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * The second parameter is named airblow but typed SneakerHuntChristmas. It is forwarded
     * positionally, so the name has no effect on what is passed.
     */
    public fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas):
        NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    /**
     * Like the other no-argument factories, this returns whatever NavGraphDirections produces and
     * adds no arguments of its own.
     */
    public fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    public fun actionGlobalDancingHome(): NavDirections =
        NavGraphDirections.actionGlobalDancingHome()

    public fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
