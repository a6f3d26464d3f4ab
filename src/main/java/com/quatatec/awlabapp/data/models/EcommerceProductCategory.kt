/*
 * Holds one product category read by Gson, each field bound to the JSON key named in its
 * @SerializedName. @Parcelize generates the Parcelable code from all eight constructor Strings, so
 * the whole object can travel through a Parcel.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EcommerceProductCategory(
    @SerializedName("_id")
    val _id: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("externalId")
    val externalId: String,
    @SerializedName("label")
    val label: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("createdAt")
    val createdAt: String,
    @SerializedName("updatedAt")
    val updatedAt: String,
    @SerializedName("uri")
    val uri: String
): Parcelable {
    // The accessor forms the shop home calls
    @JvmName("idOf") fun getId() = id
    @JvmName("imageOf") fun getImage() = image
    @JvmName("uriOf") fun getUri() = uri
}
