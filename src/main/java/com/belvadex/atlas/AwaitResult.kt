package com.belvadex.atlas

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Response

/**
 * Runs the call off the main thread and maps its answer to a [Result] (see [Atlas.toResult]).
 */
suspend fun <T> Call<AtlasAPIResponse<T>>.awaitResult(): Result<T> {
    val response: Response<AtlasAPIResponse<T>> = try {
        withContext(Dispatchers.IO) { execute() }
    } catch (e: kotlin.Exception) {
        Atlas.logger("${request().method} ${request().url} failed", e)
        return Result.Exception(e)
    }
    return Atlas.toResult(response)
}

@JvmName("awaitCallResult")
suspend fun <T> awaitResult(call: Call<AtlasAPIResponse<T>>): Result<T> = call.awaitResult()

suspend fun <T> awaitResult(block: () -> Call<AtlasAPIResponse<T>>): Result<T> = block().awaitResult()
