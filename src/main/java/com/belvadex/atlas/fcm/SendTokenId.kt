package com.belvadex.atlas.fcm

import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient

suspend fun sendTokenId(tokenId: String, token: String) {
    try {
        val apiClient = AuthApiClient::class.java.name
        // Built by reflection, so AuthApiClient needs an accessible no-argument constructor.
        val clazz: AuthApiClient = Class.forName(apiClient).newInstance() as AuthApiClient
        clazz.setPush(null, tokenId)
    } catch (e: Exception) {
        Atlas.logger("Unable to send the tokenId to the server: $token", e)
    }
}
