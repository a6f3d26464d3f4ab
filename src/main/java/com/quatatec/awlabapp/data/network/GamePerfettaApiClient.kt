/*
 * Exposes the Perfetta endpoints as suspend functions. getInstanceApiService builds the Retrofit
 * service that the inherited instanceApiService is then used through, and each method hands that
 * service's Call to awaitResult, so callers get a Result rather than a raw Call.
 */
package com.quatatec.awlabapp.data.network

import com.quatatec.awlabapp.data.models.EmptyResponse
import com.quatatec.awlabapp.data.models.InstagramInfo
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SocialWallAdidas
import com.belvadex.atlas.BaseApiClient
import com.belvadex.atlas.Result
import com.belvadex.atlas.awaitResult
import com.belvadex.dafne.Row

class GamePerfettaApiClient : BaseApiClient<GamePerfettaApiService>() {

    override fun getInstanceApiService(): GamePerfettaApiService {
        return retrofit.create(GamePerfettaApiService::class.java)
    }

    suspend fun accademyBlocks(): Result<List<Row>> {
        return awaitResult(instanceApiService.accademyBlocks())
    }

    suspend fun setInstagramUser(unsername: String): Result<InstagramInfo> {
        // Only the username is placed in the InstagramInfo body, and the reply is parsed back into
        // an InstagramInfo.
        return awaitResult(instanceApiService.setInstagramUser(InstagramInfo(unsername)))
    }

    suspend fun newSocialWall(): Result<List<SocialWallAdidas>> {
        return awaitResult(instanceApiService.getNewSocialWall())
    }

    /**
     * With no argument the leaderboard is requested as type=month, sent as a query parameter.
     */
    suspend fun accademyLeaderBoard(type: String = "month"): Result<Ranking> {
        return awaitResult(instanceApiService.academyLeaderBoard(type))
    }

    suspend fun doLike(id: String): Result<EmptyResponse> {
        return awaitResult(instanceApiService.doLike(id))
    }
}
