/*
 * Builds the navigation requests that the hunt map screen hands to a navigation controller: each
 * request pairs a destination action id with a Bundle of arguments. Three private data classes
 * hold the arguments for the map's own outgoing actions and pack them into a Bundle only when
 * getArguments is called. A fourth action, to the scanner, carries no arguments. The companion
 * object is the only entry point: its first four functions build those local actions, and every
 * remaining function forwards its parameters unchanged to the matching function on
 * NavGraphDirections, so callers can reach shared actions through this one type.
 */
package com.quatatec.awlabapp.app.new_hunt.map

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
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
 * The private constructor means the type is never instantiated; callers use only the companion
 * functions, which return the NavDirections interface rather than the concrete classes.
 */
class NewHuntMapFragmentDirections private constructor() {
  /**
   * As a data class, two instances holding equal pins compare equal and share a hash code, since
   * equality is based only on the constructor fields.
   */
  private data class ActionNewHuntMapToBlow(
    public val nikePin: NikePin
  ) : NavDirections {
    /**
     * Every instance reports the same action id; only the packed pin differs between instances.
     */
    public override fun getActionId(): Int = R.id.action_newHuntMap_to_blow

    /**
     * Builds a new Bundle on each call, so changes a caller makes to the returned Bundle do not
     * affect later calls.
     */
    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The check is made against the declared class, not the runtime object, so the storage
        // path is fixed per type. Parcelable is tested first, so a type implementing both
        // interfaces is stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(NikePin::class.java)) {
          result.putParcelable("nikePin", this.nikePin as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
          result.putSerializable("nikePin", this.nikePin as Serializable)
        } else {
          // Reached only when the declared type implements neither interface. The exception is
          // thrown while the Bundle is being built, not when the directions object is created.
          throw UnsupportedOperationException(NikePin::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Carries the pin, an integer cost and an optional hunt state to the quiz screen under the keys
   * "pin", "bubbleCost" and "state".
   */
  private data class ActionNewHuntMapFragmentToNewHuntQuizFragment(
    public val pin: NikePin,
    public val bubbleCost: Int,
    public val state: SneakerHuntChristmas?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_newHuntMapFragment_to_newHuntQuizFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(NikePin::class.java)) {
          result.putParcelable("pin", this.pin as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NikePin::class.java)) {
          result.putSerializable("pin", this.pin as Serializable)
        } else {
          throw UnsupportedOperationException(NikePin::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Stored as a plain int with no range check, so zero or negative costs pass through
        // unchanged.
        result.putInt("bubbleCost", this.bubbleCost)
        // The type check runs even when state is null, so a null state still needs a declared type
        // that can be stored in a Bundle.
        if (Parcelable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
          // The nullable cast lets a null state be written under the key as a null value rather
          // than being left out. For example, (pin, 3, null) gives the keys "pin", "bubbleCost" =
          // 3 and "state" = null.
          result.putParcelable("state", this.state as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
          result.putSerializable("state", this.state as Serializable?)
        } else {
          throw UnsupportedOperationException(SneakerHuntChristmas::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * The "airblow" key holds a SneakerHuntChristmas value, not an AirBlow, so the receiving screen
   * has to read that key as this type.
   */
  private data class ActionNewHuntMapToAirSneakRanking(
    public val ranking: Ranking,
    public val airblow:SneakerHuntChristmas
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_newHuntMap_to_airSneakRanking

    public override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Ranking::class.java)) {
          result.putParcelable("ranking", this.ranking as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
          result.putSerializable("ranking", this.ranking as Serializable)
        } else {
          throw UnsupportedOperationException(Ranking::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Unlike state in the quiz action, airblow is non-null, so it is cast without a nullable
        // marker and is always present in the Bundle.
        if (Parcelable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
          result.putParcelable("airblow", this.airblow as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
          result.putSerializable("airblow", this.airblow as Serializable)
        } else {
          throw UnsupportedOperationException(SneakerHuntChristmas::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * The functions only build objects; none of them navigates. The caller must pass the result to a
   * navigation controller.
   */
  public companion object {
    /**
     * The pin is stored by reference. Whether it is copied or serialized happens later, when
     * getArguments runs.
     */
    public fun actionNewHuntMapToBlow(nikePin: NikePin): NavDirections =
        ActionNewHuntMapToBlow(nikePin)

    /**
     * Parameter order matches the constructor, and the values are forwarded positionally without
     * any checks.
     */
    public fun actionNewHuntMapFragmentToNewHuntQuizFragment(
      pin: NikePin,
      bubbleCost: Int,
      state: SneakerHuntChristmas?
    ): NavDirections = ActionNewHuntMapFragmentToNewHuntQuizFragment(pin, bubbleCost, state)

    /**
     * The library's ActionOnlyNavDirections carries just the id, so this action delivers no
     * arguments to the scanner.
     */
    public fun actionNewHuntMapToNewHuntScanner(): NavDirections =
        ActionOnlyNavDirections(R.id.action_newHuntMap_to_newHuntScanner)

    /**
     * Builds the local ranking action. It is a separate action id from actionGlobalNewHuntRanking,
     * even though both take the same parameter types.
     */
    public fun actionNewHuntMapToAirSneakRanking(ranking: Ranking, airblow: SneakerHuntChristmas): NavDirections =
      ActionNewHuntMapToAirSneakRanking(ranking,airblow)

    /**
     * From here to the end, each function only delegates. Argument keys and action ids come from
     * NavGraphDirections, not from this class.
     */
    public fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

    public fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

    public fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

    /**
     * The defaults (null, -1, null, false) are repeated here so that callers of this type can
     * leave out the same arguments as with NavGraphDirections.
     */
    public fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * fromAr and arPinId default to false and -1, and they are forwarded unchanged along with the
     * required id.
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
     * step defaults to 0 when not given, while badge and animate must always be supplied.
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
     * huntState may be null, and fromOnBoarding defaults to false. Both are forwarded unchanged.
     */
    public fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false):
        NavDirections = NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

    /**
     * These ranking actions take an AirBlow, which is a different type from the
     * SneakerHuntChristmas that the new-hunt ranking actions use.
     */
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
     * Accepts a nullable SneakerHuntChristmas with the same false default for fromOnBoarding as
     * actionGlobalAirMap.
     */
    public fun actionGlobalNewHuntMap(huntState: SneakerHuntChristmas?,
                                      fromOnBoarding: Boolean = false):
      NavDirections = NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

    public fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
      NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

    /**
     * Same parameter types as the local actionNewHuntMapToAirSneakRanking, but this function goes
     * through the shared graph's action instead.
     */
    public fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas):
        NavDirections = NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

    public fun actionGlobalDancingFragment(): NavDirections =
      NavGraphDirections.actionGlobalDancingFragment()

    public fun actionGlobalDancingHome(): NavDirections =
      NavGraphDirections.actionGlobalDancingHome()

    /**
     * Takes no arguments, like the other argument-free delegates above, and simply returns
     * whatever NavGraphDirections builds.
     */
    public fun actionGlobalDancingStyleRanking(): NavDirections =
      NavGraphDirections.actionGlobalDancingStyleRanking()
  }
}
