package com.belvadex.atlas

/**
 * The error part of an [AtlasAPIResponse], with the HTTP status as [code].
 */
class NetworkError(val name: String?, val description: String?, val code: Int) :
    kotlin.Exception(description ?: name)
