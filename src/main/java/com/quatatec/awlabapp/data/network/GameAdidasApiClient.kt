/*
 * Turns each GameAdidasApiService call into a suspend function by wrapping the returned Call with
 * awaitResult from the shared base library. Every method calls getInstanceApiService first, which
 * runs retrofit.create on the inherited retrofit instance each time, so each request gets a new
 * service proxy.
 */
package com.quatatec.awlabapp.data.network

import com.quatatec.awlabapp.data.models.InstagramInfo
import com.belvadex.atlas.BaseApiClient
import com.belvadex.atlas.awaitResult

class GameAdidasApiClient : BaseApiClient<GameAdidasApiService>() {
    override fun getInstanceApiService() = retrofit.create(GameAdidasApiService::class.java)

    suspend fun accademyBlocks() = getInstanceApiService().accademyBlocks().awaitResult()


    suspend fun setInstagramUser(unsername: String) =
        getInstanceApiService().setInstagramUser(
            InstagramInfo(
                unsername
            )
        ).awaitResult()

    suspend fun newSocialWall() = getInstanceApiService().getNewSocialWall().awaitResult()

    /**
     * Leaving out type sends ?type=month.
     */
    suspend fun accademyLeaderBoard(type: String = "month") =
        getInstanceApiService().academyLeaderBoard(type).awaitResult()

    suspend fun doLike(id: String) =
        getInstanceApiService().doLike(id).awaitResult()


}
