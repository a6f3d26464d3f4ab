/*
 * Supplies the Nike variant of GameConfiguration in the same shape as the Adidas one: two
 * onboarding pages, a shown-flag in Preferences.isWizardNike, network calls forwarded to a fresh
 * GameNikeApiClient, and Nike string resource ids. The flag is separate from the Adidas flag, so
 * finishing one brand's onboarding leaves the other's still unseen.
 */
package com.quatatec.awlabapp.app.game.config

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.game.model.GameOnboardingPage
import com.quatatec.awlabapp.data.models.EmptyResponse
import com.quatatec.awlabapp.data.models.InstagramInfo
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SocialWallAdidas
import com.quatatec.awlabapp.data.network.GameNikeApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.belvadex.atlas.Result
import com.belvadex.dafne.Row

internal class GameConfigurationNikeImpl : GameConfiguration {

    /**
     * Each read builds a new two-page list. The second page sets isCloseVisible = false.
     */
    override val onboardingPages: ArrayList<GameOnboardingPage>
        get() = arrayListOf(
            GameOnboardingPage(
                image = R.drawable.nike_onboarding_background_1,
                title = R.string.nike_onboarding_title1,
                abstract = R.string.nike_onboarding_abstract1
            ),

            GameOnboardingPage(
                image = R.drawable.nike_onboarding_background_2,
                title = R.string.nike_onboarding_title2,
                abstract = R.string.nike_onboarding_abstract2,
                isCloseVisible = false
            )
        )

    /**
     * Only this method sets isWizardNike here, and isOnboardingShown below returns it, so the two
     * must keep using the same flag.
     */
    override fun setOnboardingAsShown() {
        Preferences.isWizardNike = true
    }

    override fun isOnboardingShown(): Boolean {
        return Preferences.isWizardNike
    }

    /**
     * A new client is built by reflection on every call, as in the Adidas class; creation failures
     * surface as exceptions, not as a failed Result.
     */
    override suspend fun accademyBlocks(): Result<List<Row>> {
        return (Class.forName(GameNikeApiClient::class.java.name).newInstance() as GameNikeApiClient).accademyBlocks()
    }

    override suspend fun setInstagramUser(unsername: String): Result<InstagramInfo> {
        return (Class.forName(GameNikeApiClient::class.java.name).newInstance() as GameNikeApiClient).setInstagramUser(unsername)
    }

    /**
     * The result type is SocialWallAdidas for Nike too, because the interface fixes it.
     */
    override suspend fun newSocialWall(): Result<List<SocialWallAdidas>> {
        return (Class.forName(GameNikeApiClient::class.java.name).newInstance() as GameNikeApiClient).newSocialWall()
    }

    /**
     * type defaults to "month" through the interface and goes to the client's accademyLeaderBoard.
     */
    override suspend fun academyLeaderBoard(type: String): Result<Ranking> {
        return (Class.forName(GameNikeApiClient::class.java.name).newInstance() as GameNikeApiClient).accademyLeaderBoard(type)
    }

    override suspend fun doLike(id: String): Result<EmptyResponse> {
        return (Class.forName(GameNikeApiClient::class.java.name).newInstance() as GameNikeApiClient).doLike(id)
    }

    /**
     * Returns the Nike resource id where the Adidas class returns its own.
     */
    override val academyTitle: Int
        get() = R.string.nike_acedemy_title

    override val socialWallTitle: Int
        get() = R.string.nike_social_wall_title
    override val socialWallAllText: Int
        get() = R.string.nike_all_socials
    override val intagramModalHashTag: Int
        get() = R.string.game_nike_instagram_modal_hashtag

    override val linkRules: String
        get() = "https://rules.example/Game-style-academy-13-11-2020/Regolamento_Style_Academy.pdf"
}
