/*
 * Creates an AuthApiClient by reflection and passes tokenId to setPush; any exception is logged
 * together with token rather than rethrown.
 */
package com.belvadex.atlas.fcm

import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient

suspend fun sendTokenId(tokenId: String, token: String) {
    try {
        val apiClient = Class.forName(AuthApiClient::class.java.name).newInstance() as AuthApiClient
        apiClient.setPush(null, tokenId)
    } catch (e: Exception) {
        Atlas.logger("Unable to send the tokenId to the server: $token", e)
    }
}
