/*
 * Declares the Retrofit endpoints that GamePerfettaApiClient calls. Every payload comes wrapped in
 * AtlasAPIResponse, and each path is relative to the base URL of the Retrofit instance that
 * creates this service.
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

interface GamePerfettaApiService {

    @GET("fanize/perfetta/home")
    fun accademyBlocks(): Call<AtlasAPIResponse<List<Row>>>

    @POST("fanize/perfetta/instagram")
    fun setInstagramUser(@Body instagramInfo: InstagramInfo): Call<AtlasAPIResponse<InstagramInfo>>

    @GET("fanize/perfetta/wall")
    fun getNewSocialWall(): Call<AtlasAPIResponse<List<SocialWallAdidas>>>

    @GET("fanize/perfetta/leadboard")
    fun academyLeaderBoard(@Query("type") type: String): Call<AtlasAPIResponse<Ranking>>

    /**
     * The id goes into the URL path, so doLike("42") POSTs to fanize/perfetta/wall/42 with no
     * request body.
     */
    @POST("fanize/perfetta/wall/{id}")
    fun doLike(@Path("id") id: String): Call<AtlasAPIResponse<EmptyResponse>>
}
