/*
 * Builds the navigation requests for the app's global actions, each pairing an action id from R.id
 * with a Bundle of named arguments that a NavController reads when navigating. The companion
 * functions are the only entry points. Actions without arguments come back as
 * ActionOnlyNavDirections, and the rest come back as private data classes that hold their fields
 * until getArguments is called. Each getArguments call builds a fresh Bundle. For model-typed
 * fields it checks at runtime whether the declared class is Parcelable or Serializable and stores
 * the value with the matching put method. Every data class except ActionGlobalQuiz throws
 * UnsupportedOperationException when the class is neither.
 */
package com.quatatec.awlabapp

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.LiveRanking
import com.quatatec.awlabapp.data.models.NikeHuntBackpackItem.BackpackType
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import java.io.Serializable

/**
 * The private constructor means no instance of the outer class is ever made, so callers only use
 * the companion functions.
 */
class NavGraphDirections private constructor() {
  /**
   * Every field has a default, so actionGlobalQuiz() with no arguments yields quiz null, pinId -1,
   * gameId null and isAirBonusQuiz false, and all four are still written to the Bundle.
   */
  private data class ActionGlobalQuiz(
    val quiz: Quiz? = null,
    val pinId: Int = -1,
    val gameId: String? = null,
    val isAirBonusQuiz: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_quiz

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // The check runs against the declared class Quiz, not the runtime value, so the same branch
      // is taken whether quiz is null or not; a null quiz is stored as a null entry under "quiz".
      if (Parcelable::class.java.isAssignableFrom(Quiz::class.java)) {
        result.putParcelable("quiz", this.quiz as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Quiz::class.java)) {
        result.putSerializable("quiz", this.quiz as Serializable?)
      }
      // The default -1 is written as a real value, so a destination reading "pinId" always finds
      // an int, never a missing key.
      result.putInt("pinId", this.pinId)
      // A null gameId is stored as a null string entry rather than being skipped.
      result.putString("gameId", this.gameId)
      result.putBoolean("isAirBonusQuiz", this.isAirBonusQuiz)
      return result
    }
  }

  /**
   * Only id is required; fromAr defaults to false and arPinId defaults to -1, and all three keys
   * are always written.
   */
  private data class ActionGlobalSurvey(
    val id: String,
    val fromAr: Boolean = false,
    val arPinId: Int = -1
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_survey

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The key names must match the argument names declared for the survey destination, or the
      // destination will not find them.
      result.putString("id", this.id)
      result.putBoolean("fromAr", this.fromAr)
      result.putInt("arPinId", this.arPinId)
      return result
    }
  }

  /**
   * Carries a single required id under the same "id" key that ActionGlobalSurvey uses, but targets
   * a different action id.
   */
  private data class ActionGlobalHuaracheSurvey(
    val id: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_huarache_survey

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      return result
    }
  }

  /**
   * All three fields are non-null and have no defaults, so callers must supply badge, productUri
   * and surveyId.
   */
  private data class ActionGlobalHuaracheBadge(
    val badge: Badge,
    val productUri: String,
    val surveyId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_huarache_badge

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Badge::class.java)) {
        // The cast is non-null because badge cannot be null. The Parcelable branch wins whenever
        // Badge is Parcelable, even if it is also Serializable.
        result.putParcelable("badge", this.badge as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Badge::class.java)) {
        result.putSerializable("badge", this.badge as Serializable)
      } else {
        // Thrown from getArguments, so a Badge type that is neither Parcelable nor Serializable
        // makes navigation fail at run time rather than at build time.
        throw UnsupportedOperationException(Badge::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // productUri and surveyId are plain strings written after the badge, so the order of puts
      // does not affect the keys read later.
      result.putString("productUri", this.productUri)
      result.putString("surveyId", this.surveyId)
      return result
    }
  }

  /**
   * Wraps one non-null Ranking under the key "ranking"; the same key and type check reappear in
   * the air and new-hunt ranking actions.
   */
  private data class ActionGlobalRanking(
    val ranking: Ranking
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_ranking

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Ranking::class.java)) {
        result.putParcelable("ranking", this.ranking as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
        result.putSerializable("ranking", this.ranking as Serializable)
      } else {
        throw UnsupportedOperationException(Ranking::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * animate has no default and must be passed; step defaults to 0, which is written to the Bundle
   * like any other value.
   */
  private data class ActionGlobalUnlockedBadge(
    val badge: Badge,
    val animate: Boolean,
    val step: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_unlockedBadge

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // Uses the same Badge type check as ActionGlobalHuaracheBadge, so both actions serialise a
      // badge the same way.
      if (Parcelable::class.java.isAssignableFrom(Badge::class.java)) {
        result.putParcelable("badge", this.badge as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Badge::class.java)) {
        result.putSerializable("badge", this.badge as Serializable)
      } else {
        throw UnsupportedOperationException(Badge::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putBoolean("animate", this.animate)
      result.putInt("step", this.step)
      return result
    }
  }

  /**
   * The live quiz is stored under "liveQuiz", matching the property name.
   */
  private data class ActionGlobalLiveQuiz(
    val liveQuiz: LiveQuiz
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_live_quiz

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(LiveQuiz::class.java)) {
        result.putParcelable("liveQuiz", this.liveQuiz as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(LiveQuiz::class.java)) {
        result.putSerializable("liveQuiz", this.liveQuiz as Serializable)
      } else {
        throw UnsupportedOperationException(LiveQuiz::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * The ranking is stored under "liveRank"; the destination must declare an argument with exactly
   * that name.
   */
  private data class ActionGlobalLiveRankingFragment(
    val liveRank: LiveRanking
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_liveRankingFragment

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(LiveRanking::class.java)) {
        result.putParcelable("liveRank", this.liveRank as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(LiveRanking::class.java)) {
        result.putSerializable("liveRank", this.liveRank as Serializable)
      } else {
        throw UnsupportedOperationException(LiveRanking::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * This class, ActionGlobalArSummary and ActionGlobalArSummaryStay all store one HuntContest
   * under "contest" and differ only in the action id they return.
   */
  private data class ActionGlobalArOnboarding(
    val contest: HuntContest
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_arOnboarding

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(HuntContest::class.java)) {
        result.putParcelable("contest", this.contest as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(HuntContest::class.java)) {
        result.putSerializable("contest", this.contest as Serializable)
      } else {
        throw UnsupportedOperationException(HuntContest::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  private data class ActionGlobalArSummary(
    val contest: HuntContest
  ) : NavDirections {
    /**
     * Same argument as the onboarding action; only the action id, and therefore the navigation
     * behaviour defined for it, changes.
     */
    override fun getActionId(): Int = R.id.action_global_arSummary

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(HuntContest::class.java)) {
        result.putParcelable("contest", this.contest as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(HuntContest::class.java)) {
        result.putSerializable("contest", this.contest as Serializable)
      } else {
        throw UnsupportedOperationException(HuntContest::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  private data class ActionGlobalArSummaryStay(
    val contest: HuntContest
  ) : NavDirections {
    /**
     * Same "contest" argument as ActionGlobalArSummary, paired with a separate action id.
     */
    override fun getActionId(): Int = R.id.action_global_arSummary_stay

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(HuntContest::class.java)) {
        result.putParcelable("contest", this.contest as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(HuntContest::class.java)) {
        result.putSerializable("contest", this.contest as Serializable)
      } else {
        throw UnsupportedOperationException(HuntContest::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * rules is a non-null string passed straight into the Bundle under "rules".
   */
  private data class ActionGlobalAirOnboarding(
    val rules: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_airOnboarding

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("rules", this.rules)
      return result
    }
  }

  /**
   * type is a nested type of NikeHuntBackpackItem. If it is an enum that is not Parcelable, the
   * Serializable branch takes it, since every Java enum is Serializable.
   */
  private data class ActionGlobalBackpackItem(
    val type: BackpackType,
    val isCollected: Boolean,
    val title: String,
    val description: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_backpackItem

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(BackpackType::class.java)) {
        result.putParcelable("type", this.type as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(BackpackType::class.java)) {
        result.putSerializable("type", this.type as Serializable)
      } else {
        throw UnsupportedOperationException(BackpackType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // The three plain fields are written after the type check passes; if that check throws, none
      // of them is written.
      result.putBoolean("isCollected", this.isCollected)
      result.putString("title", this.title)
      result.putString("description", this.description)
      return result
    }
  }

  /**
   * huntState is nullable while fromOnBoarding defaults to false. A null hunt state is still
   * stored under "huntState" through the nullable cast.
   */
  private data class ActionGlobalAirMap(
    val huntState: AirBlow?,
    val fromOnBoarding: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_airMap

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(AirBlow::class.java)) {
        result.putParcelable("huntState", this.huntState as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(AirBlow::class.java)) {
        result.putSerializable("huntState", this.huntState as Serializable?)
      } else {
        // The exception depends only on the AirBlow class, so a null huntState does not avoid it
        // when AirBlow is neither Parcelable nor Serializable.
        throw UnsupportedOperationException(AirBlow::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putBoolean("fromOnBoarding", this.fromOnBoarding)
      return result
    }
  }

  /**
   * Both model arguments are checked in turn, ranking first. A failing Ranking type throws before
   * airblow is examined.
   */
  private data class ActionGlobalAirRankingFragment(
    val ranking: Ranking,
    val airblow: AirBlow
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_airRankingFragment

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Ranking::class.java)) {
        result.putParcelable("ranking", this.ranking as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
        result.putSerializable("ranking", this.ranking as Serializable)
      } else {
        throw UnsupportedOperationException(Ranking::class.java.name +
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
   * Takes the same two arguments under the same keys as ActionGlobalAirRankingFragment and differs
   * only in the action id it returns.
   */
  private data class ActionGlobalAirRankingNoPop(
    val ranking: Ranking,
    val airblow: AirBlow
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_airRanking_no_pop

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Ranking::class.java)) {
        result.putParcelable("ranking", this.ranking as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
        result.putSerializable("ranking", this.ranking as Serializable)
      } else {
        throw UnsupportedOperationException(Ranking::class.java.name +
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
   * Only the url string is carried, under "url".
   */
  private data class ActionGlobalGenericWebView(
    val url: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_genericWebView

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("url", this.url)
      return result
    }
  }

  /**
   * Same layout as ActionGlobalAirMap, but the nullable hunt state is a SneakerHuntChristmas.
   */
  private data class ActionGlobalNewHuntMap(
    val huntState: SneakerHuntChristmas?,
    val fromOnBoarding: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_newHuntMap

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
        result.putParcelable("huntState", this.huntState as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(SneakerHuntChristmas::class.java)) {
        result.putSerializable("huntState", this.huntState as Serializable?)
      } else {
        throw UnsupportedOperationException(SneakerHuntChristmas::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putBoolean("fromOnBoarding", this.fromOnBoarding)
      return result
    }
  }

  private data class ActionGlobalNewHuntOnboarding(
    val rules: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_newHuntOnboarding

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("rules", this.rules)
      return result
    }
  }

  /**
   * The property is named airblow although it holds a SneakerHuntChristmas, and it is stored under
   * the "airblow" key, which the destination must use to read it back.
   */
  private data class ActionGlobalNewHuntRanking(
    val ranking: Ranking,
    val airblow: SneakerHuntChristmas
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_newHuntRanking

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Ranking::class.java)) {
        result.putParcelable("ranking", this.ranking as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Ranking::class.java)) {
        result.putSerializable("ranking", this.ranking as Serializable)
      } else {
        throw UnsupportedOperationException(Ranking::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // Same two-step type check as the air ranking actions, applied to SneakerHuntChristmas.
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
   * Each function hides its concrete class behind the NavDirections interface, so callers cannot
   * read the fields back except through getArguments.
   */
  companion object {
    /**
     * ActionOnlyNavDirections carries only the action id and supplies no arguments of its own.
     */
    fun actionGlobalInfo(): NavDirections = ActionOnlyNavDirections(R.id.action_global_info)

    fun actionGlobalHome(): NavDirections = ActionOnlyNavDirections(R.id.action_global_home)

    fun actionGlobalOnboarding(): NavDirections = ActionOnlyNavDirections(R.id.action_global_onboarding)

    /**
     * The defaults here repeat those of ActionGlobalQuiz, so named arguments can be passed
     * selectively, for example actionGlobalQuiz(pinId = 3) keeps quiz and gameId null.
     */
    fun actionGlobalQuiz(
      quiz: Quiz? = null,
      pinId: Int = -1,
      gameId: String? = null,
      isAirBonusQuiz: Boolean = false
    ): NavDirections = ActionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

    /**
     * Omitting fromAr and arPinId gives false and -1, which are still written to the Bundle.
     */
    fun actionGlobalSurvey(
      id: String,
      fromAr: Boolean = false,
      arPinId: Int = -1
    ): NavDirections = ActionGlobalSurvey(id, fromAr, arPinId)

    fun actionGlobalHuaracheSurvey(id: String): NavDirections = ActionGlobalHuaracheSurvey(id)

    fun actionGlobalHuaracheBadge(
      badge: Badge,
      productUri: String,
      surveyId: String
    ): NavDirections = ActionGlobalHuaracheBadge(badge, productUri, surveyId)

    fun actionGlobalRanking(ranking: Ranking): NavDirections = ActionGlobalRanking(ranking)

    /**
     * step defaults to 0 here as well as in the data class, so the two defaults agree.
     */
    fun actionGlobalUnlockedBadge(
      badge: Badge,
      animate: Boolean,
      step: Int = 0
    ): NavDirections = ActionGlobalUnlockedBadge(badge, animate, step)

    fun actionGlobalLoginModal(): NavDirections = ActionOnlyNavDirections(R.id.action_global_login_modal)

    fun actionGlobalInfoModal(): NavDirections = ActionOnlyNavDirections(R.id.action_global_info_modal)

    fun actionGlobalOnboardingModal(): NavDirections = ActionOnlyNavDirections(R.id.action_global_onboarding_modal)

    fun actionGlobalPrivacyUpdate(): NavDirections = ActionOnlyNavDirections(R.id.action_global_privacyUpdate)

    fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz): NavDirections = ActionGlobalLiveQuiz(liveQuiz)

    /**
     * The liveRank parameter name becomes both the property and the Bundle key.
     */
    fun actionGlobalLiveRankingFragment(liveRank: LiveRanking): NavDirections =
        ActionGlobalLiveRankingFragment(liveRank)

    fun actionGlobalArOnboarding(contest: HuntContest): NavDirections = ActionGlobalArOnboarding(contest)

    fun actionGlobalArSummary(contest: HuntContest): NavDirections = ActionGlobalArSummary(contest)

    fun actionGlobalArSummaryStay(contest: HuntContest): NavDirections = ActionGlobalArSummaryStay(contest)

    /**
     * rules is passed through unchanged; an empty string is stored as is.
     */
    fun actionGlobalAirOnboarding(rules: String): NavDirections = ActionGlobalAirOnboarding(rules)

    fun actionGlobalBackpackItem(
      type: BackpackType,
      isCollected: Boolean,
      title: String,
      description: String
    ): NavDirections = ActionGlobalBackpackItem(type, isCollected, title, description)

    /**
     * Accepts a null huntState; whether that is valid is decided by the destination reading
     * "huntState".
     */
    fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false): NavDirections =
        ActionGlobalAirMap(huntState, fromOnBoarding)

    fun actionGlobalAirRankingFragment(ranking: Ranking, airblow: AirBlow): NavDirections =
        ActionGlobalAirRankingFragment(ranking, airblow)

    /**
     * Same parameters as actionGlobalAirRankingFragment, so choosing between the two only selects
     * the action id.
     */
    fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow): NavDirections =
        ActionGlobalAirRankingNoPop(ranking, airblow)

    /**
     * The url is not checked here and is forwarded as given.
     */
    fun actionGlobalGenericWebView(url: String): NavDirections = ActionGlobalGenericWebView(url)

    /**
     * This function and the game, social wall and dancing functions after it take no arguments and
     * return ActionOnlyNavDirections for their action ids.
     */
    fun actionGlobalScannerFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_scannerFragment)

    fun actionGlobalGameStyleFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_gameStyleFragment)

    fun actionGlobalGameAcademyFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_gameAcademyFragment)

    fun actionGlobalGameRanking(): NavDirections = ActionOnlyNavDirections(R.id.action_global_gameRanking)

    fun actionGlobalGameInstagram(): NavDirections = ActionOnlyNavDirections(R.id.action_global_gameInstagram)

    fun actionGlobalGameInstagramNext(): NavDirections = ActionOnlyNavDirections(R.id.action_global_gameInstagramNext)

    fun actionGlobalGameInstagramUsername(): NavDirections = ActionOnlyNavDirections(R.id.action_global_gameInstagramUsername)

    fun actionGlobalAdidasSocialWall(): NavDirections = ActionOnlyNavDirections(R.id.action_global_adidasSocialWall)

    fun actionGlobalDancingSocialWall(): NavDirections = ActionOnlyNavDirections(R.id.action_global_dancingSocialWall)

    /**
     * Mirrors actionGlobalAirMap for the SneakerHuntChristmas hunt, including the fromOnBoarding
     * default of false.
     */
    fun actionGlobalNewHuntMap(
      huntState: SneakerHuntChristmas?,
      fromOnBoarding: Boolean = false
    ): NavDirections = ActionGlobalNewHuntMap(huntState, fromOnBoarding)

    fun actionGlobalNewHuntOnboarding(rules: String): NavDirections = ActionGlobalNewHuntOnboarding(rules)

    /**
     * The parameter is named airblow, matching the "airblow" key the data class writes.
     */
    fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas): NavDirections =
        ActionGlobalNewHuntRanking(ranking, airblow)

    fun actionGlobalDancingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_dancingFragment)

    fun actionGlobalDancingHome(): NavDirections = ActionOnlyNavDirections(R.id.action_global_dancingHome)

    /**
     * Like the other argument-free functions, this only names a global action id; the destination
     * receives no arguments.
     */
    fun actionGlobalDancingStyleRanking(): NavDirections = ActionOnlyNavDirections(R.id.action_global_dancingStyleRanking)
  }
}
