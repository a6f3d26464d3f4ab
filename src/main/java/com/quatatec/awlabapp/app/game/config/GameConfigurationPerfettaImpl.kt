/*
 * Supplies the Perfetta game's settings: its two onboarding pages, the preference flag that
 * records whether onboarding was shown, and its title, rules link and hashtag resources. Every
 * network call obtains a GamePerfettaApiClient from Atlas and returns that client's Result
 * unchanged. Callers are expected to check isOnboardingShown before showing onboardingPages, and
 * to call setOnboardingAsShown once the user has seen them.
 */
package com.quatatec.awlabapp.app.game.config

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.game.model.GameOnboardingPage
import com.quatatec.awlabapp.data.models.EmptyResponse
import com.quatatec.awlabapp.data.models.InstagramInfo
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SocialWallAdidas
import com.quatatec.awlabapp.data.network.GamePerfettaApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import com.belvadex.dafne.Row

class GameConfigurationPerfettaImpl : GameConfiguration {

    /**
     * This is a getter, so each read builds a fresh list; changes a caller makes to it are lost.
     * Only the second, final page hides the close button.
     */
    override val onboardingPages: ArrayList<GameOnboardingPage>
        get() = arrayListOf(
            GameOnboardingPage(
                R.drawable.perfetta_onboarding1,
                R.string.perfetta_onboarding_title1,
                R.string.perfetta_onboarding_abstract1
            ),
            GameOnboardingPage(
                R.drawable.perfetta_onboarding2,
                R.string.perfetta_onboarding_title2,
                R.string.perfetta_onboarding_abstract2,
                isCloseVisible = false
            )
        )

    /**
     * Sets the same flag that isOnboardingShown reads, so onboarding stays marked as shown across
     * launches for as long as Preferences keeps the value.
     */
    override fun setOnboardingAsShown() {
        Preferences.isWizardPerfetta = true
    }

    override fun isOnboardingShown(): Boolean = Preferences.isWizardPerfetta

    /**
     * Each of these calls gets a client from Atlas at call time, so no client is held by this
     * class.
     */
    override suspend fun accademyBlocks(): Result<List<Row>> =
        Atlas.create<GamePerfettaApiClient>().accademyBlocks()

    override suspend fun setInstagramUser(unsername: String): Result<InstagramInfo> =
        Atlas.create<GamePerfettaApiClient>().setInstagramUser(unsername)

    override suspend fun newSocialWall(): Result<List<SocialWallAdidas>> =
        Atlas.create<GamePerfettaApiClient>().newSocialWall()

    /**
     * The type string goes to the client without any check.
     */
    override suspend fun academyLeaderBoard(type: String): Result<Ranking> =
        Atlas.create<GamePerfettaApiClient>().accademyLeaderBoard(type)

    override suspend fun doLike(id: String): Result<EmptyResponse> =
        Atlas.create<GamePerfettaApiClient>().doLike(id)

    override val academyTitle: Int get() = R.string.perfetta_acedemy_title

    /**
     * This is a fixed address and does not depend on the active game.
     */
    override val linkRules: String get() =
        "https://storage.example/game-style-academy/rules.pdf"

    override val socialWallTitle: Int get() = R.string.perfetta_social_wall_title

    override val socialWallAllText: Int get() = R.string.perfetta_all_socials

    override val intagramModalHashTag: Int get() =
        R.string.game_perfetta_instagram_modal_hashtag
}
