/*
 * Holds the image string for a single banner cell.
 */
package com.quatatec.awlabapp.data.models

data class BannerCell (
    val image : String
)
