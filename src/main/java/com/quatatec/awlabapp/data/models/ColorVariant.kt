/*
 * ColorVariant links a Color and an optional Images value to an externalId, filled by Gson from
 * JSON. It is flattened into a Parcel as the nested Color's own fields, then the id, then a 1/0
 * flag and the image fields if present. CREATOR rebuilds it through the nested creators in the
 * same order.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ColorVariant(
    @SerializedName("color")
    val color: Color,
    @SerializedName("externalId")
    val externalId: String,
    @SerializedName("image")
    val image: Images?
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p0: Parcel, p1: Int) {
        // The nested Color is written inline with no class name, so the reader has to call
        // Color.CREATOR directly rather than readParcelable.
        color.writeToParcel(p0,0)
        p0.writeString(externalId)
        // The flag tells the reader whether any image fields follow; without it a null image could
        // not be told apart from the next data.
        if(image!=null){
            p0.writeInt(1)
            image.writeToParcel(p0, 0)
        }else{
            p0.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ColorVariant> {
        override fun createFromParcel(p0: Parcel): ColorVariant {
            // Kotlin evaluates the arguments left to right, which matches the write order: color,
            // externalId, flag, then the image.
            return ColorVariant(Color.CREATOR.createFromParcel(p0), p0.readString()!!,
                if(p0.readInt()!=0) Images.CREATOR.createFromParcel(p0) else null)
        }

        override fun newArray(p0: Int): Array<ColorVariant?> {
            return arrayOfNulls(p0)
        }

    }
}
