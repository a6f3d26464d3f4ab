/*
 * Groups refresh and access tokens, API key, base URL and app version.
 */
package com.quatatec.awlabapp.app.dancing

data class DataAppToLib(
    var refreshToken: String,
    var accessToken: String,
    var apiKey: String,
    var baseUrl: String,
    var appVersion: String
)
