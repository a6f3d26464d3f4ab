/*
 * Holds the nullable text, image and video of a wall entry's post.
 */
package com.quatatec.awlabapp.data.models

class SocialWallPostAdidas {
    val id: String? = null
    val text: String? = null
    val image: String? = null
    val video: String? = null
}
