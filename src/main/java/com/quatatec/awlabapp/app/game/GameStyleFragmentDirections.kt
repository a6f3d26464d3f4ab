/*
 * Builds the navigation actions that lead away from the game style screen, each returned as a
 * NavDirections object holding an action id and an argument Bundle. The private constructor means
 * the companion's factory functions are the only entry point. The onboarding action wraps a
 * GameOnboardingPage and packs it into a Bundle on demand. The academy action carries only an id.
 * Every global action is forwarded unchanged to NavGraphDirections, so the app-wide actions can be
 * built from this screen's directions object too.
 */
package com.quatatec.awlabapp.app.game

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quatatec.awlabapp.NavGraphDirections
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.game.model.GameOnboardingPage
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
 * The private constructor means this class is never instantiated; callers use the companion
 * functions directly on the class name.
 */
class GameStyleFragmentDirections private constructor() {
    /**
     * Holds the one argument this local action needs; being a data class, two instances with the
     * same page compare equal.
     */
    private data class ActionGameStyleToGameOnboarding(
        val gameOnboardingPage: GameOnboardingPage
    ) : NavDirections {
        /**
         * The id picks the action, and so the destination, that the navigation graph resolves; it
         * is not a destination id.
         */
        override fun getActionId(): Int = R.id.action_game_style_to_game_onboarding

        /**
         * A new Bundle is built on every call, so the returned arguments are never shared between
         * callers; the key "gameOnboardingPage" has to match the argument name the destination
         * reads.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                // The test is done on the declared class GameOnboardingPage, not on the runtime
                // object. Parcelable is checked first, so a type implementing both interfaces is
                // stored as a Parcelable.
                if (Parcelable::class.java.isAssignableFrom(GameOnboardingPage::class.java)) {
                    result.putParcelable("gameOnboardingPage",
                            this.gameOnboardingPage as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(GameOnboardingPage::class.java)
                        ) {
                    result.putSerializable("gameOnboardingPage",
                            this.gameOnboardingPage as Serializable)
                } else {
                    // The failure is raised only when arguments are requested, not when the action
                    // object is created. Building the directions therefore succeeds even for a
                    // page type that cannot be stored in a Bundle.
                    throw UnsupportedOperationException(GameOnboardingPage::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        /**
         * Exposes the private data class only through the NavDirections interface, so callers
         * cannot reach the page field afterwards.
         */
        fun actionGameStyleToGameOnboarding(gameOnboardingPage: GameOnboardingPage): NavDirections
                = ActionGameStyleToGameOnboarding(gameOnboardingPage)

        /**
         * ActionOnlyNavDirections carries no arguments, so this action passes no data to the
         * academy screen.
         */
        fun actionGameStyleToGameAcademy(): NavDirections =
                ActionOnlyNavDirections(R.id.action_game_style_to_game_academy)

        /**
         * From here to the end, each function just delegates to NavGraphDirections with its
         * arguments in the same order. Any change to a global action's parameters there must be
         * mirrored in these signatures.
         */
        fun actionGlobalInfo(): NavDirections = NavGraphDirections.actionGlobalInfo()

        fun actionGlobalHome(): NavDirections = NavGraphDirections.actionGlobalHome()

        fun actionGlobalOnboarding(): NavDirections = NavGraphDirections.actionGlobalOnboarding()

        /**
         * The defaults are applied here before forwarding. For example, actionGlobalQuiz() with no
         * arguments passes quiz = null, pinId = -1, gameId = null and isAirBonusQuiz = false.
         */
        fun actionGlobalQuiz(
            quiz: Quiz? = null,
            pinId: Int = -1,
            gameId: String? = null,
            isAirBonusQuiz: Boolean = false
        ): NavDirections =
                NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)

        /**
         * Only id is required. Omitting the rest forwards fromAr = false and arPinId = -1.
         */
        fun actionGlobalSurvey(
            id: String,
            fromAr: Boolean = false,
            arPinId: Int = -1
        ): NavDirections =
                NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)

        fun actionGlobalHuaracheSurvey(id: String): NavDirections =
                NavGraphDirections.actionGlobalHuaracheSurvey(id)

        fun actionGlobalHuaracheBadge(
            badge: Badge,
            productUri: String,
            surveyId: String
        ): NavDirections =
                NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)

        fun actionGlobalRanking(ranking: Ranking): NavDirections =
                NavGraphDirections.actionGlobalRanking(ranking)

        /**
         * step defaults to 0 when omitted; badge and animate must always be given.
         */
        fun actionGlobalUnlockedBadge(badge: Badge, animate: Boolean, step: Int = 0): NavDirections
                = NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)

        fun actionGlobalLoginModal(): NavDirections =
                NavGraphDirections.actionGlobalLoginModal()

        fun actionGlobalInfoModal(): NavDirections =
                NavGraphDirections.actionGlobalInfoModal()

        fun actionGlobalOnboardingModal(): NavDirections =
                NavGraphDirections.actionGlobalOnboardingModal()

        fun actionGlobalPrivacyUpdate(): NavDirections =
                NavGraphDirections.actionGlobalPrivacyUpdate()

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
         * All four values are required and are forwarded in this same order: type, isCollected,
         * title, description.
         */
        fun actionGlobalBackpackItem(
            type: NikeHuntBackpackItem.BackpackType,
            isCollected: Boolean,
            title: String,
            description: String
        ): NavDirections =
                NavGraphDirections.actionGlobalBackpackItem(type, isCollected, title, description)

        /**
         * huntState may be null and is forwarded as is; fromOnBoarding defaults to false.
         */
        fun actionGlobalAirMap(huntState: AirBlow?, fromOnBoarding: Boolean = false): NavDirections =
                NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)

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

        fun actionGlobalGameRanking(): NavDirections =
                NavGraphDirections.actionGlobalGameRanking()

        fun actionGlobalGameInstagram(): NavDirections =
                NavGraphDirections.actionGlobalGameInstagram()

        fun actionGlobalGameInstagramNext(): NavDirections =
                NavGraphDirections.actionGlobalGameInstagramNext()

        fun actionGlobalGameInstagramUsername(): NavDirections =
                NavGraphDirections.actionGlobalGameInstagramUsername()

        fun actionGlobalAdidasSocialWall(): NavDirections =
                NavGraphDirections.actionGlobalAdidasSocialWall()

        fun actionGlobalDancingSocialWall(): NavDirections =
                NavGraphDirections.actionGlobalDancingSocialWall()

        /**
         * Has the same shape as actionGlobalAirMap but takes a nullable SneakerHuntChristmas
         * instead of an AirBlow, again with fromOnBoarding defaulting to false.
         */
        fun actionGlobalNewHuntMap(
            huntState: SneakerHuntChristmas?,
            fromOnBoarding: Boolean = false
        ): NavDirections =
                NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)

        fun actionGlobalNewHuntOnboarding(rules: String): NavDirections =
                NavGraphDirections.actionGlobalNewHuntOnboarding(rules)

        /**
         * The parameter named airblow has type SneakerHuntChristmas here and is passed straight
         * through as the second argument.
         */
        fun actionGlobalNewHuntRanking(ranking: Ranking, airblow: SneakerHuntChristmas): NavDirections =
                NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)

        fun actionGlobalDancingFragment(): NavDirections =
                NavGraphDirections.actionGlobalDancingFragment()

        fun actionGlobalDancingHome(): NavDirections =
                NavGraphDirections.actionGlobalDancingHome()

        /**
         * As with the other argument-free global actions, this one takes no parameters and adds no
         * data of its own.
         */
        fun actionGlobalDancingStyleRanking(): NavDirections =
                NavGraphDirections.actionGlobalDancingStyleRanking()

    }
}
