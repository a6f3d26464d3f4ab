/*
 * Declares two Retrofit GET endpoints, relative to the client's base URL, whose bodies arrive
 * wrapped in AtlasAPIResponse.
 */
package com.belvadex.atlas.dynamic

import com.belvadex.atlas.AtlasAPIResponse
import com.belvadex.dafne.Row
import retrofit2.Call
import retrofit2.http.GET

interface DynamicApiService {

    @GET("homeBlocks/mobileHome")
    fun homeBlocks(): Call<AtlasAPIResponse<List<Row>>>

    @GET("menus")
    fun menus(): Call<AtlasAPIResponse<List<MenuItem>>>

}
