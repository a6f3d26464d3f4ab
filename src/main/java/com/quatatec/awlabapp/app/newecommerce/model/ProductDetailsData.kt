/*
 * Converts an EcommerceProduct into the ready-to-display strings of a product detail view. Prices
 * get two decimals with the currency appended, the discount becomes a negative percentage, and
 * missing descriptions, colour label or prices fall back to empty text or zero.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import com.quatatec.awlabapp.data.models.EcommerceProduct

data class ProductDetailsData(
    val title: String,
    val category: String,
    val regularPrice: String,
    val currentPrice: String,
    val discountPercentage: String,
    val description: String,
    val characteristics: String,
    val color: String,
    val articleNumber: String
) {
    companion object {
        fun from(
            product: EcommerceProduct
        ): ProductDetailsData {
            // For example, full 59.9 with currency "EUR" gives "59.90EUR", using the default
            // locale's decimal separator. With prices null, discountPercentage is "-0.0%".
            return ProductDetailsData(
                title = product.name,
                category = product.category.name,
                regularPrice = "%.02f".format(
                    product.prices?.full ?: 0f
                ) + (product.prices?.currency ?: ""),
                currentPrice = "%.02f".format(
                    product.prices?.price ?: 0f
                ) + (product.prices?.currency ?: ""),
                discountPercentage = "-${product.prices?.discount ?: 0f}%",
                description = product.shortDescription ?: "",
                characteristics = product.longDescription ?: "",
                color = product.color.label ?: "",
                articleNumber = product.articleNo
            )
        }
    }
}
