/*
 * Wraps a ColorVariant with a mutable selection flag. It parcels the variant through the variant's
 * own writeToParcel, then writes the flag as 1 or 0, and createFromParcel reads them back in that
 * order.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import android.os.Parcel
import android.os.Parcelable
import com.quatatec.awlabapp.data.models.ColorVariant

data class ProductColorVariantItem(
    val colorVarian: ColorVariant,
    var isSelected: Boolean = false
    ) : Parcelable{
    companion object {

        @JvmField val CREATOR: Parcelable.Creator<ProductColorVariantItem> = object : Parcelable.Creator<ProductColorVariantItem> {
            override fun createFromParcel(parcel: Parcel): ProductColorVariantItem {
                return ProductColorVariantItem(

                    ColorVariant.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<ProductColorVariantItem?> {
                return arrayOfNulls(size)
            }
        }



    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

         colorVarian.writeToParcel(parcel,0)
         parcel.writeInt(if(isSelected) 1 else 0)
    }


}
