/*
 * Holds a map point by latitude and longitude, with optional text and game fields, all nullable.
 */
package com.quatatec.awlabapp.data.models

data class HuntMarker(
    val id: Int? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val title: String? = null,
    val description: String? = null,
    val gameType: String? = null,
    val gameId: String? = null,
    val markerType: String? = null
)
