/*
 * Holds one post as nothing more than its non-null image string.
 */
package com.quatatec.awlabapp.data.models

data class Post(
        val image: String
)
