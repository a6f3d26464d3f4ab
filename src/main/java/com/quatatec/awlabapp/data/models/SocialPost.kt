/*
 * Holds one social wall post as a plain immutable record; SocialWallModel groups a list of these.
 */
package com.quatatec.awlabapp.data.models

/**
 * Every field is non-null, and all dates are kept as raw strings without parsing.
 */
data class SocialPost(val __v: Int,
                      val _id: String,
                      val author: String,
                      val body: String,
                      val createdAt: String,
                      val deleted: Boolean,
                      val image: String,
                      val postDate: String,
                      val provider: String,
                      val providerId: String,
                      val title: String,
                      val updatedAt: String,
                      val url: String,
                      val visible: Boolean)
