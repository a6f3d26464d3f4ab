/*
 * Builds the data shown in a product-details bottom sheet from an EcommerceProduct, turning
 * missing labels, size names and currency into empty strings. Size is Parcelable by hand, so a
 * size can be written to and rebuilt from an Android Parcel.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import android.os.Parcel
import android.os.Parcelable
import com.quatatec.awlabapp.data.models.EcommerceProduct

data class ProductDetailsBottomSheetData(
    val productId: String,
    val color: String,
    val sizes: List<Size>,
    val price: String
) {
    data class Size(
        val productId: String,
        val size: String
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes productId and then size, and CREATOR reads them back in that same order, so the
         * two methods must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(productId)
            parcel.writeString(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Size> = object : Parcelable.Creator<Size> {
                override fun createFromParcel(parcel: Parcel) =
                    Size(parcel.readString()!!, parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<Size>(size)
            }
        }
    }

    companion object {
        fun from(product: EcommerceProduct): ProductDetailsBottomSheetData {
            // Sizes that are not orderable are dropped. The price is the raw amount followed
            // directly by the currency, with no rounding or separator, and null prices give "0".
            return ProductDetailsBottomSheetData(
                productId = product.externalId,
                color = product.color.label ?: "",
                sizes = product.sizes
                    .filter { it.orderable }
                    .map { Size(it.productId, it.name?.EU ?: "") },
                price = "${product.prices?.price ?: 0}${product.prices?.currency ?: ""}"
            )
        }
    }
}
