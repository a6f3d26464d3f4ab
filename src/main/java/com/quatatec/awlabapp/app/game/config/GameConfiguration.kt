/*
 * Declares what each game brand supplies to the shared game screens: onboarding pages, a persisted
 * shown-flag, suspend network calls that return Result values, string resource ids, and a rules
 * link.
 */
package com.quatatec.awlabapp.app.game.config

import com.quatatec.awlabapp.app.game.model.GameOnboardingPage
import com.quatatec.awlabapp.data.models.EmptyResponse
import com.quatatec.awlabapp.data.models.InstagramInfo
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SocialWallAdidas
import com.belvadex.atlas.Result
import com.belvadex.dafne.Row

interface GameConfiguration {
    val onboardingPages: ArrayList<GameOnboardingPage>

    fun setOnboardingAsShown()
    fun isOnboardingShown(): Boolean

    suspend fun accademyBlocks(): Result<List<Row>>
    suspend fun setInstagramUser(unsername: String): Result<InstagramInfo>
    suspend fun newSocialWall(): Result<List<SocialWallAdidas>>
    /**
     * A Kotlin override can't restate a default, so a call without type passes "month" whichever
     * implementation runs.
     */
    suspend fun academyLeaderBoard(type: String = "month"): Result<Ranking>
    suspend fun doLike(id: String): Result<EmptyResponse>

    val academyTitle: Int
    val socialWallTitle: Int
    val socialWallAllText: Int
    val intagramModalHashTag: Int
    val linkRules: String
}
