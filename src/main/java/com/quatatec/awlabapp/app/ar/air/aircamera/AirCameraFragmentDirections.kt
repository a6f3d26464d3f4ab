/*
 * Builds the NavDirections objects used to navigate away from this point of the graph. There are
 * two local actions, each a private data class that holds its arguments. They pack those arguments
 * into a Bundle only when getArguments is called. Every global action delegates to
 * NavGraphDirections and adds no logic of its own. Callers get instances only through the
 * companion factories and see only the NavDirections interface.
 */
package com.quatatec.awlabapp.app.ar.air.aircamera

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
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import java.io.Serializable

/**
 * The constructor is private and there are no instance members, so the class is never instantiated
 * and is used only as a namespace for the companion functions.
 */
class AirCameraFragmentDirections private constructor() {
  /**
   * Being a data class, two instances with equal nikePin, bubblesCost and airblow are equal, and
   * equal instances return the same action id and equal bundle contents.
   */
  private data class ActionAirCameraToAirQuiz(
    val nikePin: NikePin,
    val bubblesCost: Int,
    val airblow: AirBlow?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_airCamera_to_airQuiz

    /**
     * Builds a new Bundle on every call. The key strings "nikePin", "bubblesCost" and "airblow"
     * are the only link to whoever reads this bundle, so renaming a key breaks that lookup.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        // The check is made at runtime against the class, not the value. Parcelable is tried
        // first, so a type that implements both Parcelable and Serializable is always stored as
        // Parcelable. A type implementing neither throws here, when navigation asks for the
        // arguments, not when the action is created.
        if (Parcelable::class.java.isAssignableFrom(NikePin::class.java)) {
          result.putParcelable("nikePin", this.nikePin as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
          result.putSerializable("nikePin", this.nikePin as Serializable)
        } else {
          throw UnsupportedOperationException(NikePin::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A primitive int needs no type check and is stored as is.
        result.putInt("bubblesCost", this.bubblesCost)
        // airblow is nullable. Casting to Parcelable? or Serializable? lets a null value pass the
        // cast, so the key is still written, with a null value, instead of the cast failing.
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
          result.putParcelable("airblow", this.airblow as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
          result.putSerializable("airblow", this.airblow as Serializable?)
        } else {
          throw UnsupportedOperationException(AirBlow::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Carries only the nullable airblow, with no pin or cost.
   */
  private data class ActionAirCameraFragmentToAirUnlockFragment(
    val airblow: AirBlow?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_airCameraFragment_to_airUnlockFragment

    /**
     * Uses the same Parcelable-then-Serializable order as the quiz action, so AirBlow is written
     * the same way under the same "airblow" key on both paths.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
          result.putParcelable("airblow", this.airblow as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
          result.putSerializable("airblow", this.airblow as Serializable?)
        } else {
          throw UnsupportedOperationException(AirBlow::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    /**
     * Wraps the arguments without checking them. A negative bubblesCost or a null airblow is
     * accepted and passed on unchanged.
     */
    public fun actionAirCameraToAirQuiz(
      nikePin: NikePin,
      bubblesCost: Int,
      airblow: AirBlow?
    ): NavDirections = ActionAirCameraToAirQuiz(nikePin, bubblesCost, airblow)

    public fun actionAirCameraFragmentToAirUnlockFragment(airblow: AirBlow?): NavDirections =
        ActionAirCameraFragmentToAirUnlockFragment(airblow)

    /**
     * From here on, each global action forwards its parameters to the NavGraphDirections function
     * of the same name. The result is identical to calling NavGraphDirections directly.
     */
    public fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    public fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    public fun actionGlobalOnboarding(): NavDirections =
        NavGraphDirections.actionGlobalOnboarding()

    /**
     * All four parameters have defaults, so actionGlobalQuiz() sends quiz = null, pinId = -1,
     * gameId = null and isAirBonusQuiz = false. Any subset of these can be overridden by name.
     */
    public fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * Only id is required. Calling actionGlobalSurvey("s1") forwards fromAr = false and arPinId =
     * -1.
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
     * step defaults to 0 when omitted, while badge and animate must always be given.
     */
    public fun actionGlobalUnlockedBadge(
      badge: Badge,
      animate: Boolean,
      step: Int = 0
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

    public fun actionGlobalBackpackItem(
      type: NikeHuntBackpackItem.BackpackType,
      isCollected: Boolean,
      title: String,
      description: String
    ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title,
        description)

    /**
     * huntState may be null and fromOnBoarding defaults to false. Both are forwarded as they are.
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
     * Has the same shape as actionGlobalAirMap but takes a SneakerHuntChristmas state in place of
     * AirBlow. The default for fromOnBoarding is again false.
     */
    public fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean =
        false): NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    public fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * The second parameter is named airblow but is typed SneakerHuntChristmas. It is forwarded
     * positionally as the second argument.
     */
    public fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas):
        NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    public fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    public fun actionGlobalDancingHome(): NavDirections =
        NavGraphDirections.actionGlobalDancingHome()

    public fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
