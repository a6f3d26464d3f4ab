/*
 * Holds the two provider keys as compile-time string constants.
 */
package com.quatatec.awlabapp.app.socialwall

object Providers {
    const val INSTAGRAM_PROVIDER = "instagram"
    const val YOUTUBE_PROVIDER = "youtube"
}
