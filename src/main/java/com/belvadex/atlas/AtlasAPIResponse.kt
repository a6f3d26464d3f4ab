package com.belvadex.atlas

/**
 * The envelope of every backend answer: `{"data": ..., "error": null}` or `{"data": null, "error": {...}}`.
 */
class AtlasAPIResponse<T>(val data: T?, val error: ErrorBody?) {
    class ErrorBody(val name: String?, val description: String?, val code: Int?)
}
