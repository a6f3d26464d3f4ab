package com.quatatec.awlabapp.data.models

/**
 * The Instagram username linked to a game: sent to set it, returned when asked (null or empty when none).
 */
data class InstagramInfo(var instagram: String? = null)
