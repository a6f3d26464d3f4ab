/*
 * Supplies the Adidas variant of GameConfiguration: four onboarding pages, a shown-flag stored in
 * Preferences.isWizardAdidas, network calls forwarded to GameAdidasApiClient, and Adidas string
 * resource ids. Each suspend method creates its own GameAdidasApiClient by reflection and returns
 * that client's Result unchanged, so no client or other state is kept between calls. The only
 * state shared with the rest of the app is the Preferences flag.
 */
package com.quatatec.awlabapp.app.game.config

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.game.model.GameOnboardingPage
import com.quatatec.awlabapp.data.models.EmptyResponse
import com.quatatec.awlabapp.data.models.InstagramInfo
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SocialWallAdidas
import com.quatatec.awlabapp.data.network.GameAdidasApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.belvadex.atlas.Result
import com.belvadex.dafne.Row

internal class GameConfigurationAdidasImpl : GameConfiguration {

    /**
     * This is a getter, so every read builds a new list of four pages, and changes to a returned
     * list are lost. Only the last page sets isCloseVisible = false.
     */
    override val onboardingPages: ArrayList<GameOnboardingPage>
        get() = arrayListOf(
            GameOnboardingPage(
                image = R.drawable.adidas_onboarding1,
                title = R.string.adidas_onboarding_title1,
                abstract = R.string.adidas_onboarding_abstract1
            ),

            GameOnboardingPage(
                image = R.drawable.adidas_onboarding2,
                title = R.string.adidas_onboarding_title2,
                abstract = R.string.adidas_onboarding_abstract2
            ),

            GameOnboardingPage(
                image = R.drawable.adidas_onboarding3,
                title = R.string.adidas_onboarding_title3,
                abstract = R.string.adidas_onboarding_abstract3
            ),

            GameOnboardingPage(
                image = R.drawable.adidas_onboarding4,
                title = R.string.adidas_onboarding_title4,
                abstract = R.string.adidas_onboarding_abstract4,
                isCloseVisible = false
            )
        )

    /**
     * Writes the persisted flag that isOnboardingShown reads back; nothing in this class resets
     * it, so once set the check stays true.
     */
    override fun setOnboardingAsShown() {
        Preferences.isWizardAdidas = true
    }

    override fun isOnboardingShown(): Boolean {
        return Preferences.isWizardAdidas
    }

    /**
     * Class.forName with GameAdidasApiClient's own name resolves that same class, so the cast
     * matches. newInstance needs a public no-argument constructor; if it can't create one it
     * throws rather than returning a Result.
     */
    override suspend fun accademyBlocks(): Result<List<Row>> {
        return (Class.forName(GameAdidasApiClient::class.java.name).newInstance() as GameAdidasApiClient).accademyBlocks()
    }

    override suspend fun setInstagramUser(unsername: String): Result<InstagramInfo> {
        return (Class.forName(GameAdidasApiClient::class.java.name).newInstance() as GameAdidasApiClient).setInstagramUser(unsername)
    }

    override suspend fun newSocialWall(): Result<List<SocialWallAdidas>> {
        return (Class.forName(GameAdidasApiClient::class.java.name).newInstance() as GameAdidasApiClient).newSocialWall()
    }

    /**
     * When omitted, type takes the interface default "month". It is then forwarded to the client's
     * accademyLeaderBoard, which is spelled with two c's.
     */
    override suspend fun academyLeaderBoard(type: String): Result<Ranking> {
        return (Class.forName(GameAdidasApiClient::class.java.name).newInstance() as GameAdidasApiClient).accademyLeaderBoard(type)
    }

    override suspend fun doLike(id: String): Result<EmptyResponse> {
        return (Class.forName(GameAdidasApiClient::class.java.name).newInstance() as GameAdidasApiClient).doLike(id)
    }

    /**
     * Each text property returns a string resource id, not text, so the screen must resolve it
     * through resources.
     */
    override val academyTitle: Int
        get() = R.string.adidas_acedemy_title

    override val socialWallTitle: Int
        get() = R.string.adidas_social_wall_title
    override val socialWallAllText: Int
        get() = R.string.adidas_all_socials
    override val intagramModalHashTag: Int
        get() = R.string.game_adidas_instagram_modal_hashtag

    /**
     * Returns a fixed string on every read; GameConfigurationNikeImpl returns a different one.
     */
    override val linkRules: String
        get() = "https://rules.example/adidas-style/rules/Regolamento_Style_Academy_2021.pdf"
}
