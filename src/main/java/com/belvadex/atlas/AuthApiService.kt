/*
 * Declares the auth endpoints for Retrofit; each returns a Call whose answer is the backend's
 * data/error envelope, which AuthApiClient runs through awaitResult.
 */
package com.belvadex.atlas

import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Paths are relative to Atlas.baseUrl.
 */
interface AuthApiService {
    @POST("auth/signup")
    fun signup(@Body user: JsonElement): Call<AtlasAPIResponse<AuthApiClient.Session>>

    @POST("auth/signin")
    fun signin(@Body credentials: Map<String, String>): Call<AtlasAPIResponse<AuthApiClient.Session>>

    @GET("auth/me")
    fun me(): Call<AtlasAPIResponse<JsonElement>>

    @PUT("auth/user")
    fun updateUser(@Body user: JsonElement): Call<AtlasAPIResponse<JsonElement>>

    @POST("auth/signout")
    fun signout(): Call<AtlasAPIResponse<Unit>>

    /**
     * Deletes the account: the same path as updateUser, with DELETE.
     */
    @DELETE("auth/user")
    fun signoff(): Call<AtlasAPIResponse<Unit>>

    @POST("auth/push")
    fun setPush(@Body body: Map<String, String?>): Call<AtlasAPIResponse<Unit>>

    @GET("status")
    fun status(): Call<AtlasAPIResponse<JsonElement>>
}
