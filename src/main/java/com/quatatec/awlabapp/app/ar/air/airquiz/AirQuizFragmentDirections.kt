/*
 * Builds the navigation actions that leave the air quiz screen, each as a NavDirections value that
 * pairs an action id with a Bundle of arguments. Three private data classes hold the arguments for
 * this screen's own actions and copy them into a fresh Bundle each time getArguments is called.
 * Their only public way in is the companion object's factory functions. The remaining companion
 * functions forward to NavGraphDirections, so graph-wide actions are reachable from this screen
 * through the same return type. A caller hands the returned value to a NavController, which reads
 * the action id and the arguments.
 */
package com.quatatec.awlabapp.app.ar.air.airquiz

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
 * The private constructor means no instance is ever created; the class serves only as a holder for
 * its companion object and nested actions.
 */
class AirQuizFragmentDirections private constructor() {
  /**
   * Both arguments are non-null here, so each one is always written under its key. The receiving
   * destination must read them back as "nikePin" and "airblow".
   */
  private data class ActionAirQuizToAirLab(
    val nikePin: NikePin,
    val airblow: AirBlow
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_airQuiz_to_airLab


    /**
     * Each argument class is tested at runtime, first for Parcelable and then for Serializable, so
     * a class implementing both is stored as Parcelable. The test uses the declared class rather
     * than the instance, so every call takes the same branch. A model class implementing neither
     * makes this throw UnsupportedOperationException only when the action is used for navigation,
     * not when the data class is constructed.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(NikePin::class.java)) {
          // The cast matches the branch, because the check above has already established that
          // NikePin is assignable to Parcelable.
          result.putParcelable("nikePin", this.nikePin as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
          result.putSerializable("nikePin", this.nikePin as Serializable)
        } else {
          throw UnsupportedOperationException(NikePin::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
          result.putParcelable("airblow", this.airblow as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
          result.putSerializable("airblow", this.airblow as Serializable)
        } else {
          throw UnsupportedOperationException(AirBlow::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Unlike the lab action, airblow may be null here, and the extra bubblesCost integer travels
   * alongside the pin.
   */
  private data class ActionAirQuizFragmentToAirCameraFragment(
    val nikePin: NikePin,
    val bubblesCost: Int,
    val airblow: AirBlow?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_airQuizFragment_to_airCameraFragment


    override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(NikePin::class.java)) {
          result.putParcelable("nikePin", this.nikePin as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
          result.putSerializable("nikePin", this.nikePin as Serializable)
        } else {
          throw UnsupportedOperationException(NikePin::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A primitive needs no type test; the value is stored exactly as given, including zero or
        // negative numbers.
        result.putInt("bubblesCost", this.bubblesCost)
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
          // The nullable cast lets a null airblow through, so the Bundle still gets an "airblow"
          // entry, holding null, rather than omitting the key.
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
   * The single argument is nullable, and the resulting Bundle always contains exactly one key,
   * "airblow", whether or not a value was given.
   */
  private data class ActionAirQuizFragmentToAirUnlockFragment(
    val airblow: AirBlow?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_airQuizFragment_to_airUnlockFragment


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

  /**
   * The first three functions wrap their arguments in the private data classes above. Every later
   * one returns whatever NavGraphDirections builds for the same arguments.
   */
  companion object {
    fun actionAirQuizToAirLab(nikePin: NikePin, airblow: AirBlow): NavDirections =
        ActionAirQuizToAirLab(nikePin, airblow)

    fun actionAirQuizFragmentToAirCameraFragment(
      nikePin: NikePin,
      bubblesCost: Int,
      airblow: AirBlow?
    ): NavDirections = ActionAirQuizFragmentToAirCameraFragment(nikePin, bubblesCost, airblow)

    fun actionAirQuizFragmentToAirUnlockFragment(airblow: AirBlow?): NavDirections =
        ActionAirQuizFragmentToAirUnlockFragment(airblow)

    /**
     * Delegating keeps the action id and arguments defined in one place, NavGraphDirections,
     * instead of repeating them per screen.
     */
    fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * The defaults apply here when the caller omits arguments. For example, actionGlobalQuiz()
     * passes quiz null, pinId -1, gameId null and isAirBonusQuiz false on to NavGraphDirections.
     */
    fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * Only id is required. A call such as actionGlobalSurvey("x") forwards fromAr false and
     * arPinId -1.
     */
    fun actionGlobalSurvey(
      id: String,
      fromAr: Boolean = false,
      arPinId: Int = -1
    ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

    fun actionGlobalHuaracheSurvey(id: String): NavDirections =
        NavGraphDirections.actionGlobalHuaracheSurvey(id)

    /**
     * All three arguments are required and are forwarded in the same order: badge, productUri,
     * surveyId.
     */
    fun actionGlobalHuaracheBadge(
      badge: Badge,
      productUri: String,
      surveyId: String
    ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

    fun actionGlobalRanking(ranking: Ranking): NavDirections =
        NavGraphDirections.actionGlobalRanking(ranking)

    /**
     * When step is omitted, 0 is forwarded, while animate must always be supplied by the caller.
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
     * The four values are forwarded unchanged and in the same order to NavGraphDirections.
     */
    fun actionGlobalBackpackItem(
      type: NikeHuntBackpackItem.BackpackType,
      isCollected: Boolean,
      title: String,
      description: String
    ): NavDirections = NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title,
        description)

    /**
     * A null huntState is accepted and passed on as null. fromOnBoarding is false unless the
     * caller sets it.
     */
    fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false): NavDirections =
        NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow): NavDirections =
        NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)

    /**
     * This takes the same required pair as actionGlobalAirRankingFragment and differs only in
     * which NavGraphDirections function it calls.
     */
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
     * This has the same shape as actionGlobalAirMap, but the hunt state is a nullable
     * SneakerHuntChristmas, and fromOnBoarding again defaults to false.
     */
    fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean = false):
        NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * Both arguments are required and forwarded in this order to NavGraphDirections.
     */
    fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas): NavDirections =
        NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    fun actionGlobalDancingHome(): NavDirections = NavGraphDirections.actionGlobalDancingHome()

    /**
     * This takes no arguments and forwards the call as it stands, like the other parameterless
     * global actions in this object.
     */
    fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
