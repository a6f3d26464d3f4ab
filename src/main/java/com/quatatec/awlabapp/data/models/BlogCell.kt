/*
 * Groups a list of articles with an optional title and cta string.
 */
package com.quatatec.awlabapp.data.models

data class BlogCell (
    val articles: List<Article>,
    val title : String?,
    val cta: String?
)
