/*
 * Describes one social wall entry with its nested post, like count and flags for the current user.
 */
package com.quatatec.awlabapp.data.models

import com.google.gson.annotations.SerializedName

class SocialWallAdidas {
    val id: String? = null
    /**
     * Filled from the JSON key "object".
     */
    @SerializedName("object")
    val socialPost: SocialWallPostAdidas? = null
    val likes: Int = 0
    val is_like: Boolean = false
    val is_my: Boolean = false

    var points: Int? = null
    var video = false
}
