/*
 * Category entry whose title and subtitle colors default to color resource ids from R, not ARGB
 * values.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import com.quatatec.awlabapp.R

data class HomeCategoryItem(
    val _id: String,
    val id: String,
    val externalId: String,
    val image: String,
    val title: String,
    val subtitle: String = "",
    val titleColor: Int = R.color.peacock_blue,
    val subtitleColor: Int = R.color.product_category_horizontal_title
)
