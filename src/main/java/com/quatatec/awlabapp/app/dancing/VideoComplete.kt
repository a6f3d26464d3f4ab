/*
 * Mutable holder for a video's URI, path, punteggio and two flags, all defaulted.
 */
package com.quatatec.awlabapp.app.dancing

data class VideoComplete(
    var videoUri: String? = null,
    var videoPath: String? = null,
    var punteggio: Int = 0,
    var classifica: Boolean = false,
    var condiviso: Boolean = false
)
