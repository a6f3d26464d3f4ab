/*
 * Retrofit declaration of the GET socialposts endpoint, sending the optional Filter as the filters
 * query parameter.
 */
package com.belvadex.atlas.socialwall

import com.belvadex.atlas.AtlasAPIResponse
import com.belvadex.atlas.Filter
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SocialWallApiService {
    @GET("socialposts")
    fun socialPosts (
        @Query("filters") filter: Filter?
    ): Call<AtlasAPIResponse<List<SocialWall>>>
}
