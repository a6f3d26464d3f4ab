/*
 * Builds the NavDirections objects that the androidx Navigation component uses to leave the air
 * map screen. Each private data class pairs one action id from R.id with a Bundle of arguments,
 * built fresh on every getArguments call. Callers can only get these objects through the companion
 * object's factory functions, because the outer constructor and every nested class are private.
 * Model arguments are written by checking at runtime whether the model class implements Parcelable
 * or Serializable, in that order, and the call throws if it implements neither. The global actions
 * forward unchanged to NavGraphDirections, so this one class reaches both the map's own
 * destinations and the graph-wide ones.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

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
 * The private constructor means this class is never instantiated; it only serves as a namespace
 * for the companion factories.
 */
class AirMapFragmentDirections private constructor() {
  /**
   * Carries the rules text under the key "rules". The receiving destination reads it by that exact
   * key, so renaming the key here means changing it on the receiving side too.
   */
  private data class ActionAirMapToAirOnboarding(
    val rules: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_airMap_to_airOnboarding

    /**
     * Each call builds a new Bundle from the immutable properties, so the same directions object
     * can be navigated with more than once.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("rules", this.rules)
        return result
      }
  }

  private data class ActionAirMapToBlow(
    val nikePin: NikePin
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_airMap_to_blow

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The check runs on the class object, not the instance, so every call takes the same
        // branch. Parcelable is tested first, so a type implementing both interfaces is parceled.
        // If NikePin implements neither, the exception fires when getArguments runs during
        // navigation, not when the object is created.
        if (Parcelable::class.java.isAssignableFrom(NikePin::class.java)) {
          result.putParcelable("nikePin", this.nikePin as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
          result.putSerializable("nikePin", this.nikePin as Serializable)
        } else {
          throw UnsupportedOperationException(NikePin::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * The quiz action bundles three arguments. nikePin is required, and airblow may be null.
   */
  private data class ActionAirMapToAirQuiz(
    val nikePin: NikePin,
    val bubblesCost: Int,
    val airblow: AirBlow?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_airMap_to_airQuiz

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
        // bubblesCost is stored without any range check, so zero or negative values reach the
        // destination unchanged.
        result.putInt("bubblesCost", this.bubblesCost)
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
          // The nullable cast lets a null airblow pass through as a null entry under "airblow"
          // instead of failing the cast. The destination must therefore accept a missing state.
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
   * The camera action has the same keys, types and order as the quiz action and differs only in
   * its action id. A change to one bundle layout usually needs the same change in the other.
   */
  private data class ActionAirMapToAirCamera(
    val nikePin: NikePin,
    val bubblesCost: Int,
    val airblow: AirBlow?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_airMap_to_airCamera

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
        result.putInt("bubblesCost", this.bubblesCost)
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
   * Unlike the quiz and camera actions, this action requires a non-null airblow.
   */
  private data class ActionAirMapFragmentToAirCongratulationsFragment(
    val airblow: AirBlow
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_airMapFragment_to_airCongratulationsFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
          // The non-null cast here fits the non-null property. An airblow of a type that is
          // neither Parcelable nor Serializable would still reach the throwing branch below.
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
   * Each factory returns the NavDirections interface, which keeps the private implementing classes
   * out of callers' hands. Data class equality makes two directions with equal arguments compare
   * equal.
   */
  companion object {
    fun actionAirMapToAirOnboarding(rules: String): NavDirections =
        ActionAirMapToAirOnboarding(rules)

    fun actionAirMapToBlow(nikePin: NikePin): NavDirections = ActionAirMapToBlow(nikePin)

    /**
     * For example, actionAirMapToAirQuiz(pin, 5, null) yields action id
     * R.id.action_airMap_to_airQuiz with a bundle holding nikePin, bubblesCost = 5 and airblow =
     * null.
     */
    fun actionAirMapToAirQuiz(
      nikePin: NikePin,
      bubblesCost: Int,
      airblow: AirBlow?
    ): NavDirections = ActionAirMapToAirQuiz(nikePin, bubblesCost, airblow)

    fun actionAirMapToAirCamera(
      nikePin: NikePin,
      bubblesCost: Int,
      airblow: AirBlow?
    ): NavDirections = ActionAirMapToAirCamera(nikePin, bubblesCost, airblow)

    fun actionAirMapFragmentToAirCongratulationsFragment(airblow: AirBlow): NavDirections =
        ActionAirMapFragmentToAirCongratulationsFragment(airblow)

    /**
     * From here on, every factory delegates to NavGraphDirections. Their action ids and bundles
     * come from there, so argument keys for these destinations are not defined in this file.
     */
    fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * The defaults match the forwarded call. actionGlobalQuiz() with no arguments passes a null
     * quiz, pinId -1, a null gameId and isAirBonusQuiz false.
     */
    fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * fromAr and arPinId default to false and -1. A plain survey call therefore carries no AR pin.
     */
    fun actionGlobalSurvey(
      id: String,
      fromAr: Boolean = false,
      arPinId: Int = -1
    ): NavDirections = NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

    fun actionGlobalHuaracheSurvey(id: String): NavDirections =
        NavGraphDirections.actionGlobalHuaracheSurvey(id)

    /**
     * All three values are required, with no defaults, and are handed on in the same order.
     */
    fun actionGlobalHuaracheBadge(
      badge: Badge,
      productUri: String,
      surveyId: String
    ): NavDirections = NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

    fun actionGlobalRanking(ranking: Ranking): NavDirections =
        NavGraphDirections.actionGlobalRanking(ranking)

    /**
     * step defaults to 0 when only the badge and the animate flag are given.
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

    /**
     * This takes the same rules text as actionAirMapToAirOnboarding, but its action id comes from
     * NavGraphDirections rather than from this class.
     */
    fun actionGlobalAirOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalAirOnboarding(rules)

    fun actionGlobalBackpackItem(
      type: NikeHuntBackpackItem.BackpackType,
      isCollected: Boolean,
      title: String,
      description: String
    ): NavDirections =
        NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title, description)

    /**
     * huntState may be null, and fromOnBoarding defaults to false. Both values are forwarded
     * unchanged.
     */
    fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false): NavDirections =
        NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    /**
     * This and actionGlobalAirRankingNoPop take identical arguments and differ only in the
     * NavGraphDirections action they forward to.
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
     * This mirrors actionGlobalAirMap, with the same nullable state and fromOnBoarding default,
     * but takes a SneakerHuntChristmas instead of an AirBlow.
     */
    fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?, fromOnBoarding: Boolean = false):
        NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
        NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * The second argument is a SneakerHuntChristmas despite its parameter name, and it is
     * forwarded as given.
     */
    fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas): NavDirections =
        NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    fun actionGlobalDancingFragment(): NavDirections =
        NavGraphDirections.actionGlobalDancingFragment()

    fun actionGlobalDancingHome(): NavDirections = NavGraphDirections.actionGlobalDancingHome()

    /**
     * The argument-free global factories each return whatever NavGraphDirections builds for that
     * destination.
     */
    fun actionGlobalDancingStyleRanking(): NavDirections =
        NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
