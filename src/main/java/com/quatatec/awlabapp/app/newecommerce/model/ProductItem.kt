/*
 * Holds the display data for one product card and hand-writes its Android Parcel serialization.
 * The parcel constructor reads fields in exactly the order writeToParcel writes them, so the two
 * must change together or every later field shifts. Nested Size values and colors are written
 * inline as a count followed by their fields. The companion's from builds an item from an
 * EcommerceProduct, keeping only orderable sizes and formatting both prices for the Italian
 * locale.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import android.os.Parcel
import android.os.Parcelable
import com.quatatec.awlabapp.app.newecommerce.utils.CurrencyFormatter
import com.quatatec.awlabapp.data.models.ColorVariant
import com.quatatec.awlabapp.data.models.EcommerceProduct
import java.math.BigDecimal
import java.util.Locale

data class ProductItem(
    val id: String,
    val title: String,
    val colors: List<ColorVariant>?,
    val color: String,
    val sizes: List<Size>,
    val price: String,
    val priceWithDiscount: String,
    val imageUrl: String?,
    val isNew: Boolean = false,
    val inOnSale: Boolean = false,
    val wishlistId: String? = null,
    val selectedColor: String = "",
    val selectedSize: String = "",
    val orderItemState: OrderItemState = OrderItemState.AVAILABLE
) : Parcelable {

    /**
     * Each non-null string is read with !!, so a parcel whose field order differs from
     * writeToParcel fails here with a NullPointerException or yields shifted values; imageUrl and
     * wishlistId are the only strings read as nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.let { source ->
            // Presence flag, then element count, then each color written without per-item markers
            if (source.readInt() != 0)
                // List(n) runs the lambda n times in order, so each call consumes exactly one
                // color's fields from the current parcel position.
                List(source.readInt()) { ColorVariant.CREATOR.createFromParcel(source) }
            else
                null
        },
        parcel.readString()!!,
        List(parcel.readInt()) { Size.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        OrderItemState.valueOf(parcel.readString()!!)
    )

    /**
     * Instantiated once as the companion's CREATOR, which Android looks up to rebuild items from a
     * parcel.
     */
    class Creator : Parcelable.Creator<ProductItem> {
        override fun createFromParcel(parcel: Parcel): ProductItem {
            return ProductItem(parcel)
        }

        override fun newArray(size: Int): Array<ProductItem?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sizes use the same count-then-items layout as colors, so for two sizes the reader sees 2 and
     * then two productId/size string pairs.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        // A null colors list writes only this 0, and no count follows, which is why the reader
        // checks the flag before reading a size.
        parcel.writeInt(colors?.let { 1 } ?: 0)
        if (colors != null) {
            parcel.writeInt(colors.size)
            colors.forEach { it.writeToParcel(parcel, 0) }
        }
        parcel.writeString(color)
        parcel.writeInt(sizes.size)
        sizes.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(price)
        parcel.writeString(priceWithDiscount)
        parcel.writeString(imageUrl)
        // Booleans travel as ints, 1 or 0, and are read back as "not zero".
        parcel.writeInt(if (isNew) 1 else 0)
        parcel.writeInt(if (inOnSale) 1 else 0)
        parcel.writeString(wishlistId)
        parcel.writeString(selectedColor)
        parcel.writeString(selectedSize)
        // The enum is stored by name, and valueOf throws IllegalArgumentException when that name
        // matches no constant.
        parcel.writeString(orderItemState.name)
    }

    /**
     * Pairs a product id with its size label and is parceled as two strings in that order.
     */
    data class Size(
        val productId: String,
        val size: String
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(productId)
            parcel.writeString(size)
        }

        class Creator : Parcelable.Creator<Size> {
            override fun createFromParcel(parcel: Parcel): Size {
                return Size(parcel)
            }

            override fun newArray(size: Int): Array<Size?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Size> = Creator()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductItem> = Creator()

        /**
         * Missing prices become a formatted zero, a missing color label or EU size name becomes an
         * empty string, and no images gives an empty, not null, imageUrl; selectedColor,
         * selectedSize and orderItemState keep their defaults.
         */
        fun from(product: EcommerceProduct, isNew: Boolean = false, wishlistId: String? = null): ProductItem {
            val formatter = CurrencyFormatter()
            return ProductItem(
                id = product._id,
                title = product.name,
                colors = product.colors,
                color = product.color.label ?: "",
                sizes = product.sizes.filter { it.orderable }.map { size ->
                    Size(
                        productId = size.productId,
                        size = size.name?.EU ?: "" // Usa EU come valore predefinito
                    )
                },
                price = formatter.format(
                    BigDecimal(product.prices?.full?.toString() ?: "0"),
                    Locale.ITALY
                ),
                priceWithDiscount = formatter.format(
                    BigDecimal(product.prices?.price?.toString() ?: "0"),
                    Locale.ITALY
                ),
                imageUrl = product.images.firstOrNull()?.link ?: "",
                isNew = isNew,
                inOnSale = product.issale,
                wishlistId = wishlistId
            )
        }
    }
}
