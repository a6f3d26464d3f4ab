/*
 * Banner record filled by Gson, with each JSON key equal to its property name. The two functions
 * return image and uri under the JVM names imageOf and uriOf.
 */
package com.quatatec.awlabapp.data.models

import com.google.gson.annotations.SerializedName

data class EcommerceBanner(
    @SerializedName("_id")
    val _id: String,
    @SerializedName("label")
    val label: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("createdAt")
    val createdAt: String,
    @SerializedName("updatedAt")
    val updatedAt: String,
    @SerializedName("uri")
    val uri: String,
    @SerializedName("id")
    val id: String
) {
    // The accessor forms the shop home calls
    @JvmName("imageOf") fun getImage() = image
    @JvmName("uriOf") fun getUri() = uri
}
