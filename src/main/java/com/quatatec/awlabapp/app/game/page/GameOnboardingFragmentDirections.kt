/*
 * Supplies the navigation actions reachable from the game onboarding screen as NavDirections
 * values, each pairing an action id with its argument bundle. One action belongs to this screen
 * and carries no arguments. Every other function forwards its parameters unchanged to the matching
 * NavGraphDirections factory for the app-wide graph. No state is kept between calls, so callers
 * can use the functions in any order and only pass the result on.
 */
package com.quatatec.awlabapp.app.game.page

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
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas

/**
 * The private constructor stops instances from being made, so every entry point is in the
 * companion object and is called on the class name.
 */
class GameOnboardingFragmentDirections private constructor() {

    companion object {
        /**
         * Built here rather than through NavGraphDirections because the action belongs to this
         * screen; ActionOnlyNavDirections carries an empty argument bundle, so the game academy
         * destination gets nothing from this call.
         */
        fun actionGameStyleToGameAcademy(): NavDirections =
            ActionOnlyNavDirections(R.id.action_game_style_to_game_academy)

        /**
         * From here on each function is a pass-through with the same name, parameters and order,
         * returning the NavGraphDirections result as is; to expose a new argument of a global
         * action here, this signature must gain it too.
         */
        fun actionGlobalInfo(): NavDirections {
            return NavGraphDirections.actionGlobalInfo()
        }

        fun actionGlobalHome(): NavDirections {
            return NavGraphDirections.actionGlobalHome()
        }

        fun actionGlobalOnboarding(): NavDirections {
            return NavGraphDirections.actionGlobalOnboarding()
        }

        /**
         * Every parameter has a default, so a bare call gives a quiz action with no quiz, no game
         * id, pinId -1 and isAirBonusQuiz false; for example, actionGlobalQuiz(gameId = "g")
         * overrides only the game id and forwards the other three defaults.
         */
        fun actionGlobalQuiz(
            quiz: Quiz? = null,
            pinId: Int = -1,
            gameId: String? = null,
            isAirBonusQuiz: Boolean = false
        ): NavDirections {
            return NavGraphDirections.actionGlobalQuiz(quiz, pinId, gameId, isAirBonusQuiz)
        }

        /**
         * Only the survey id is required, so actionGlobalSurvey(id) forwards (id, false, -1).
         */
        fun actionGlobalSurvey(
            id: String,
            fromAr: Boolean = false,
            arPinId: Int = -1
        ): NavDirections {
            return NavGraphDirections.actionGlobalSurvey(id, fromAr, arPinId)
        }

        fun actionGlobalHuaracheSurvey(id: String): NavDirections {
            return NavGraphDirections.actionGlobalHuaracheSurvey(id)
        }

        /**
         * No defaults here: badge, productUri and surveyId must all be supplied.
         */
        fun actionGlobalHuaracheBadge(
            badge: Badge,
            productUri: String,
            surveyId: String,
        ): NavDirections {
            return NavGraphDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)
        }

        fun actionGlobalRanking(ranking: Ranking): NavDirections {
            return NavGraphDirections.actionGlobalRanking(ranking)
        }

        /**
         * Only step has a default, so leaving it out forwards step 0, while animate must always be
         * given.
         */
        fun actionGlobalUnlockedBadge(
            badge: Badge,
            animate: Boolean,
            step: Int = 0
        ): NavDirections {
            return NavGraphDirections.actionGlobalUnlockedBadge(badge, animate, step)
        }

        fun actionGlobalLoginModal(): NavDirections {
            return NavGraphDirections.actionGlobalLoginModal()
        }

        fun actionGlobalInfoModal(): NavDirections {
            return NavGraphDirections.actionGlobalInfoModal()
        }

        fun actionGlobalOnboardingModal(): NavDirections {
            return NavGraphDirections.actionGlobalOnboardingModal()
        }

        fun actionGlobalPrivacyUpdate(): NavDirections {
            return NavGraphDirections.actionGlobalPrivacyUpdate()
        }

        fun actionGlobalLiveQuiz(liveQuiz: LiveQuiz): NavDirections {
            return NavGraphDirections.actionGlobalLiveQuiz(liveQuiz)
        }

        fun actionGlobalLiveRankingFragment(liveRank: LiveRanking): NavDirections {
            return NavGraphDirections.actionGlobalLiveRankingFragment(liveRank)
        }

        fun actionGlobalArOnboarding(contest: HuntContest): NavDirections {
            return NavGraphDirections.actionGlobalArOnboarding(contest)
        }

        fun actionGlobalArSummary(contest: HuntContest): NavDirections {
            return NavGraphDirections.actionGlobalArSummary(contest)
        }

        fun actionGlobalArSummaryStay(contest: HuntContest): NavDirections {
            return NavGraphDirections.actionGlobalArSummaryStay(contest)
        }

        fun actionGlobalAirOnboarding(rules: String): NavDirections {
            return NavGraphDirections.actionGlobalAirOnboarding(rules)
        }

        /**
         * None of the four parameters has a default, so every call must give the item type,
         * whether it is collected, its title and its description, in that order.
         */
        fun actionGlobalBackpackItem(
            type: NikeHuntBackpackItem.BackpackType,
            isCollected: Boolean,
            title: String,
            description: String
        ): NavDirections {
            return NavGraphDirections.actionGlobalBackpackItem(
                type,
                isCollected,
                title,
                description
            )
        }

        /**
         * huntState is nullable but has no default, so callers must pass null explicitly when they
         * have no state; fromOnBoarding defaults to false.
         */
        fun actionGlobalAirMap(
            huntState: AirBlow?,
            fromOnBoarding: Boolean = false
        ): NavDirections {
            return NavGraphDirections.actionGlobalAirMap(huntState, fromOnBoarding)
        }

        /**
         * Takes the same two arguments as actionGlobalAirRankingNoPop below; the two differ only
         * in which NavGraphDirections action they call, so the choice of function decides the
         * action id.
         */
        fun actionGlobalAirRankingFragment(
            ranking: Ranking,
            airblow: AirBlow
        ): NavDirections {
            return NavGraphDirections.actionGlobalAirRankingFragment(ranking, airblow)
        }

        fun actionGlobalAirRankingNoPop(ranking: Ranking, airblow: AirBlow): NavDirections {
            return NavGraphDirections.actionGlobalAirRankingNoPop(ranking, airblow)
        }

        fun actionGlobalGenericWebView(url: String): NavDirections {
            return NavGraphDirections.actionGlobalGenericWebView(url)
        }

        fun actionGlobalScannerFragment(): NavDirections {
            return NavGraphDirections.actionGlobalScannerFragment()
        }

        fun actionGlobalGameStyleFragment(): NavDirections {
            return NavGraphDirections.actionGlobalGameStyleFragment()
        }

        fun actionGlobalGameAcademyFragment(): NavDirections {
            return NavGraphDirections.actionGlobalGameAcademyFragment()
        }

        fun actionGlobalGameRanking(): NavDirections {
            return NavGraphDirections.actionGlobalGameRanking()
        }

        fun actionGlobalGameInstagram(): NavDirections {
            return NavGraphDirections.actionGlobalGameInstagram()
        }

        fun actionGlobalGameInstagramNext(): NavDirections {
            return NavGraphDirections.actionGlobalGameInstagramNext()
        }

        fun actionGlobalGameInstagramUsername(): NavDirections {
            return NavGraphDirections.actionGlobalGameInstagramUsername()
        }


        fun actionGlobalAdidasSocialWall(): NavDirections {
            return NavGraphDirections.actionGlobalAdidasSocialWall()
        }

        fun actionGlobalDancingSocialWall(): NavDirections {
            return NavGraphDirections.actionGlobalDancingSocialWall()
        }

        /**
         * Same shape as actionGlobalAirMap, but the nullable state is a SneakerHuntChristmas
         * instead of an AirBlow.
         */
        fun actionGlobalNewHuntMap(
            huntState: SneakerHuntChristmas?,
            fromOnBoarding: Boolean = false
        ): NavDirections {
            return NavGraphDirections.actionGlobalNewHuntMap(huntState, fromOnBoarding)
        }

        fun actionGlobalNewHuntOnboarding(rules: String): NavDirections {
            return NavGraphDirections.actionGlobalNewHuntOnboarding(rules)
        }

        fun actionGlobalNewHuntRanking(
            ranking: Ranking,
            airblow: SneakerHuntChristmas
        ): NavDirections {
            return NavGraphDirections.actionGlobalNewHuntRanking(ranking, airblow)
        }

        fun actionGlobalDancingFragment(): NavDirections {
            return NavGraphDirections.actionGlobalDancingFragment()
        }


        fun actionGlobalDancingHome(): NavDirections {
            return NavGraphDirections.actionGlobalDancingHome()
        }


        fun actionGlobalDancingStyleRanking(): NavDirections {
            return NavGraphDirections.actionGlobalDancingStyleRanking()
        }

    }
}
