/*
 * Declares the Retrofit endpoints of one game, all under a single path prefix: home blocks, a
 * leaderboard by type, the social wall, a like on a wall post, and registering the user's social
 * username. Every reply is wrapped in AtlasAPIResponse.
 */
package com.quatatec.awlabapp.data.network

import com.quatatec.awlabapp.data.models.EmptyResponse
import com.quatatec.awlabapp.data.models.InstagramInfo
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SocialWallAdidas
import com.belvadex.atlas.AtlasAPIResponse
import com.belvadex.dafne.Row
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GameAdidasApiService {

    @GET("fanize/adidasstyle/leadboard")
    fun academyLeaderBoard(@Query("type") type: String): Call<AtlasAPIResponse<Ranking>>

    @GET("fanize/adidasstyle/home")
    fun accademyBlocks(): Call<AtlasAPIResponse<List<Row>>>

    @POST("fanize/adidasstyle/instagram")
    fun setInstagramUser(@Body instagramUser: InstagramInfo): Call<AtlasAPIResponse<InstagramInfo>>


    @GET("fanize/adidasstyle/wall")
    fun getNewSocialWall(): Call<AtlasAPIResponse<List<SocialWallAdidas>>>

    /**
     * id is percent-encoded into the path. The POST has no body, and the reply payload is an
     * EmptyResponse.
     */
    @POST("fanize/adidasstyle/wall/{id}")
    fun doLike(
        @Path("id") id: String
    ): Call<AtlasAPIResponse<EmptyResponse>>
}
