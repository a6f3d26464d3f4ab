/*
 * Holds one product category entry, with a label, an image address and a uri string, and makes it
 * Parcelable. writeToParcel writes the four strings in declaration order, and CREATOR reads them
 * back by position. Reordering either side would silently swap fields rather than fail.
 * getProductCategories returns a fixed list of four entries built from the same constructor.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import android.os.Parcel
import android.os.Parcelable

data class ProductCategoryItem(
    val id : String,
    val title: String,
    val image: String,
    val uri : String,
) : Parcelable {


    companion object {

        /**
         * All four entries share the same id and image, and the first two also share a uri. Only
         * title, and partly uri, tell the entries apart.
         */
        fun getProductCategories(): List<ProductCategoryItem> = listOf(
            ProductCategoryItem(
                "5f86da0869d0a7798b0fa197",
                "Saldi",
                "https://cdn.example/testing/2020/10/14/uploader/5f86da0669d0a7798b0fa195.png",
                "category://1"
            ),
            ProductCategoryItem(
                "5f86da0869d0a7798b0fa197",
                "Scarpe",
                "https://cdn.example/testing/2020/10/14/uploader/5f86da0669d0a7798b0fa195.png",
                "category://1"
            ),
            ProductCategoryItem(
                "5f86da0869d0a7798b0fa197",
                "Brands",
                "https://cdn.example/testing/2020/10/14/uploader/5f86da0669d0a7798b0fa195.png",
                "quatatec://brands"
            ),
            ProductCategoryItem(
                "5f86da0869d0a7798b0fa197",
                "Altro",
                "https://cdn.example/testing/2020/10/14/uploader/5f86da0669d0a7798b0fa195.png",
                "quatatec://category/others"
            )
        )

        @JvmField val CREATOR: Parcelable.Creator<ProductCategoryItem> = object : Parcelable.Creator<ProductCategoryItem> {
            override fun createFromParcel(parcel: Parcel): ProductCategoryItem {
                // Arguments are positional, so the reads must follow the write order: id, title,
                // image, uri. A null string throws at !!.
                return ProductCategoryItem(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ProductCategoryItem?> {
                return arrayOfNulls(size)
            }
        }


    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(uri)
    }

}
