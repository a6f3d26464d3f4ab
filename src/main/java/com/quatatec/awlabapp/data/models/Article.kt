/*
 * Holds four non-null strings for an article and, unlike the other two models, is not Parcelable.
 */
package com.quatatec.awlabapp.data.models

data class Article(
    val image: String,
    val title: String,
    val subtitle: String,
    val category: String
)
