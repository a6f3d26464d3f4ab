/*
 * Wraps the auth endpoints. Each call runs through awaitResult, and the sign-in, sign-up and user
 * calls pass an Ok result to helpers that write the tokens and user JSON into Atlas, then answer
 * with Atlas.user, typed by the app's user class. Sign-out and account deletion clear the local
 * session only when the backend answers Ok.
 */
package com.belvadex.atlas

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The backend's account calls. Each successful call keeps the session (token and user) in [Atlas].
 */
class AuthApiClient : BaseApiClient<AuthApiService>() {

    class Session(val accessToken: String?, val refreshToken: String?, val user: JsonElement?)

    /**
     * Each call creates a new service proxy on this client's lazily built Retrofit.
     */
    override fun getInstanceApiService(): AuthApiService = retrofit.create(AuthApiService::class.java)

    /** [extraData] is merged into the user's JSON. */
    suspend fun signup(user: UserModel, extraData: Map<String, Any?>?): Result<UserModel?> =
        keepSession(awaitResult(getInstanceApiService().signup(userJson(user, extraData))))

    suspend fun signin(username: String, password: String): Result<UserModel?> =
        keepSession(awaitResult(getInstanceApiService().signin(mapOf("username" to username, "password" to password))))

    suspend fun me(): Result<UserModel?> = keepUser(awaitResult(getInstanceApiService().me()))

    suspend fun updateUser(user: UserModel, extraData: Map<String, Any?>?): Result<UserModel?> =
        keepUser(awaitResult(getInstanceApiService().updateUser(userJson(user, extraData))))

    suspend fun signout(): Result<Unit> = endSession(awaitResult(getInstanceApiService().signout()))

    suspend fun signoff(): Result<Unit> = endSession(awaitResult(getInstanceApiService().signoff()))

    suspend fun setPush(deviceId: String?, tokenId: String): Result<Unit> =
        awaitResult(getInstanceApiService().setPush(mapOf("deviceId" to deviceId, "tokenId" to tokenId)))

    internal suspend fun status(): Result<JsonElement> = awaitResult(getInstanceApiService().status())

    /**
     * Fields of extraData replace same-named fields of the user: a user with email a and extraData
     * {email: b} sends b.
     */
    private fun userJson(user: UserModel, extraData: Map<String, Any?>?): JsonElement {
        val json = Atlas.gson.toJsonTree(user).asJsonObject
        extraData?.forEach { (key, value) -> json.add(key, Atlas.gson.toJsonTree(value)) }
        return json
    }

    /**
     * Error, Exception and SpecialStatus are Result<Nothing>, so they pass through unchanged; Ok
     * answers with the user as Atlas now holds it, not the raw JSON.
     */
    private fun keepSession(result: Result<Session>): Result<UserModel?> = when (result) {
        is Result.Ok -> {
            Atlas.startSession(result.value.accessToken, result.value.refreshToken, result.value.user)
            Result.Ok(Atlas.user, result.response)
        }
        is Result.Error -> result
        is Result.Exception -> result
        is Result.SpecialStatus -> result
    }

    private fun keepUser(result: Result<JsonElement>): Result<UserModel?> = when (result) {
        is Result.Ok -> {
            Atlas.storeUser(result.value as? JsonObject)
            Result.Ok(Atlas.user, result.response)
        }
        is Result.Error -> result
        is Result.Exception -> result
        is Result.SpecialStatus -> result
    }

    /**
     * On any failure the local tokens and user stay stored.
     */
    private fun endSession(result: Result<Unit>): Result<Unit> {
        if (result is Result.Ok) Atlas.endSession()
        return result
    }
}
