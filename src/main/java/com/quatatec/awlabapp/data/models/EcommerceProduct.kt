/*
 * Carries a product record that Gson fills from JSON and lets it travel between Android components
 * as a Parcelable. writeToParcel writes every field in a fixed order, and Creator.createFromParcel
 * reads them back in exactly that order. Each list is written as its count followed by its
 * elements. Each nullable list or object is written after an int flag. Nested types such as
 * Images, Prices and Category write and read themselves through their own writeToParcel and
 * CREATOR.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Each constructor parameter is bound to the JSON key named in its SerializedName. Both _id
 * (non-null) and id (nullable) exist as separate fields.
 */
data class EcommerceProduct(
    @SerializedName("shortDescription")
    val shortDescription: String?,

    @SerializedName("longDescription")
    val longDescription: String?,

    @SerializedName("images")
    val images: List<Images>,

    @SerializedName("colors")
    val colors: List<ColorVariant>?,

    @SerializedName("prices")
    val prices: Prices?,

    @SerializedName("infos")
    val infos: List<Infos>,

    @SerializedName("sizes")
    val sizes: List<Size>,

    @SerializedName("issale")
    val issale: Boolean,

    @SerializedName("relatedProducts")
    val relatedProducts: List<String>,

    @SerializedName("_id")
    val _id: String,

    @SerializedName("externalId")
    val externalId: String,

    @SerializedName("brand")
    val brand: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("articleNo")
    val articleNo: String,

    @SerializedName("ean")
    val ean: String,

    @SerializedName("category")
    val category: Category,

    @SerializedName("color")
    val color: Color,

    @SerializedName("share")
    val share: Share,

    @SerializedName("createdAt")
    val createdAt: String,

    @SerializedName("updatedAt")
    val updatedAt: String,

    @SerializedName("id")
    val id: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shortDescription)
        parcel.writeString(longDescription)
        // The count comes first so the reader knows how many elements to read back; for example,
        // two images write the int 2 followed by two Images records.
        parcel.writeInt(images.size)
        images.forEach { it.writeToParcel(parcel, 0) }

        // handle colors nullable
        if (colors != null) {
            // Null colors writes only the flag 0 and no size, so the reader must check the flag
            // before reading a count.
            parcel.writeInt(1) // flag that indicates non-null
            parcel.writeInt(colors.size)
            colors.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0) // flag that indicates null
        }

        // prices nullable
        if (prices != null) {
            // Same flag scheme as colors: 1 followed by the Prices record, or 0 alone.
            parcel.writeInt(1)
            prices.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(infos.size)
        infos.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(sizes.size)
        sizes.forEach { it.writeToParcel(parcel, 0) }

        // The Boolean is stored as 1 or 0; the reader treats any nonzero int as true.
        parcel.writeInt(if (issale) 1 else 0)
        parcel.writeStringList(relatedProducts)
        parcel.writeString(_id)
        parcel.writeString(externalId)
        parcel.writeString(brand)
        parcel.writeString(name)
        parcel.writeString(articleNo)
        parcel.writeString(ean)
        // These nested objects have no null flag because their properties are non-null types; each
        // one writes its own fields at this point in the stream.
        category.writeToParcel(parcel, 0)
        color.writeToParcel(parcel, 0)
        share.writeToParcel(parcel, 0)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        // The nullable id is written last, so it is also the last value the reader consumes.
        parcel.writeString(id)
    }

    /**
     * Reads must mirror writeToParcel step for step. Adding, removing or reordering a field on one
     * side without the other shifts every later read onto the wrong bytes.
     */
    class Creator : Parcelable.Creator<EcommerceProduct> {
        override fun createFromParcel(parcel: Parcel): EcommerceProduct {
            val shortDescription = parcel.readString()
            val longDescription = parcel.readString()

            val imagesSize = parcel.readInt()
            val images = ArrayList<Images>(imagesSize)
            repeat(imagesSize) {
                images.add(Images.CREATOR.createFromParcel(parcel))
            }

            // read nullable colors
            val hasColors = parcel.readInt() != 0
            val colors: ArrayList<ColorVariant>? = if (hasColors) {
                val colorsSize = parcel.readInt()
                val list = ArrayList<ColorVariant>(colorsSize)
                repeat(colorsSize) {
                    list.add(ColorVariant.CREATOR.createFromParcel(parcel))
                }
                list
            } else null

            // prices nullable
            val hasPrices = parcel.readInt() != 0
            val prices = if (hasPrices) Prices.CREATOR.createFromParcel(parcel) else null

            val infosSize = parcel.readInt()
            val infos = ArrayList<Infos>(infosSize)
            repeat(infosSize) {
                infos.add(Infos.CREATOR.createFromParcel(parcel))
            }

            val sizesSize = parcel.readInt()
            val sizes = ArrayList<Size>(sizesSize)
            repeat(sizesSize) {
                sizes.add(Size.CREATOR.createFromParcel(parcel))
            }

            val issale = parcel.readInt() != 0
            // writeStringList was given a non-null list, so a list is expected here. The !! throws
            // if null comes back.
            val relatedProducts = parcel.createStringArrayList()!!

            // This local holds the JSON _id value. The trailing nullable id is read separately
            // into idNullable.
            val id = parcel.readString()!!
            val externalId = parcel.readString()!!
            val brand = parcel.readString()!!
            val name = parcel.readString()!!
            val articleNo = parcel.readString()!!
            val ean = parcel.readString()!!
            val category = Category.CREATOR.createFromParcel(parcel)
            val color = Color.CREATOR.createFromParcel(parcel)
            val share = Share.CREATOR.createFromParcel(parcel)
            val createdAt = parcel.readString()!!
            val updatedAt = parcel.readString()!!
            val idNullable = parcel.readString()

            return EcommerceProduct(
                shortDescription = shortDescription,
                longDescription = longDescription,
                images = images,
                colors = colors,
                prices = prices,
                infos = infos,
                sizes = sizes,
                issale = issale,
                relatedProducts = relatedProducts,
                _id = id,
                externalId = externalId,
                brand = brand,
                name = name,
                articleNo = articleNo,
                ean = ean,
                category = category,
                color = color,
                share = share,
                createdAt = createdAt,
                updatedAt = updatedAt,
                id = idNullable
            )
        }

        /**
         * Used by the framework to allocate typed arrays when unparcelling arrays of this type.
         */
        override fun newArray(size: Int): Array<EcommerceProduct?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EcommerceProduct> = Creator()
    }
}
