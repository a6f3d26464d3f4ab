/*
 * Pairs a wall title with the posts it shows, in list order.
 */
package com.quatatec.awlabapp.data.models

data class SocialWallModel(val data: List<SocialPost>,
                           val title: String)
