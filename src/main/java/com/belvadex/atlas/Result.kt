package com.belvadex.atlas

import retrofit2.Response

/**
 * Outcome of a backend call made through [awaitResult].
 */
sealed class Result<out T> {
    /** The backend answered with a 2xx envelope; [value] is its data (null for the empty answers). */
    class Ok<out T>(val value: T, val response: Response<*>? = null) : Result<T>()

    /** The backend answered with an error status and envelope. */
    class Error(val error: NetworkError, val response: Response<*>? = null) : Result<Nothing>()

    /** No answer at all: the request could not be sent or read. */
    class Exception(val exception: Throwable) : Result<Nothing>()

    /** Maintenance (503) or an obsolete app version (426): the matching [Atlas.events] listeners were told. */
    class SpecialStatus(val code: Int, val response: Response<*>? = null) : Result<Nothing>()
}
