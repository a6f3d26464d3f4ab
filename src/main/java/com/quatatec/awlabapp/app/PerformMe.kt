package com.quatatec.awlabapp.app

import com.belvadex.atlas.AuthApiClient

/**
 * Suspends until me() returns; its result is not used here.
 */
internal suspend fun performMe() {
    // The API client is instantiated reflectively from its class name
    val client = Class.forName(AuthApiClient::class.java.name).newInstance() as AuthApiClient
    client.me()
}
