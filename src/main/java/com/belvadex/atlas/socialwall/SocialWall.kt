/*
 * Serializable value type for one social post from the social posts endpoint, with string
 * constants naming the providers.
 */
package com.belvadex.atlas.socialwall

import java.io.Serializable
import java.util.Date

class SocialWall(
    val provider: String,
    val providerLogo: String,
    val body: String,
    val image: String,
    val url: String,
    val postDate: Date,
    val author: String?
) : Serializable {
    companion object {
        const val PROVIDER_FACEBOOK = "facebook"
        const val PROVIDER_INSTAGRAM = "instagram"
        const val PROVIDER_TWITTER = "twitter"
        const val PROVIDER_ALL = "all"
    }
}
