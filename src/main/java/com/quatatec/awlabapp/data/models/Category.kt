/*
 * Category is a model filled from JSON by Gson through its SerializedName keys, with "_id" mapped
 * to _id. It is also Parcelable, writing its three strings in declaration order and reading them
 * back in that same order.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Category (
    @SerializedName("_id")
    val _id: String,
    @SerializedName("externalId")
    val externalId: String,
    @SerializedName("name")
    val name: String
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.writeString(_id)
        p0.writeString(externalId)
        p0.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(p0: Parcel): Category {
            // All three properties are non-null, so writeToParcel never writes a null string; the
            // !! asserts this when reading back in _id, externalId, name order.
            return Category(p0.readString()!!,p0.readString()!!,p0.readString()!!)
        }

        override fun newArray(p0: Int): Array<Category?> {
            return arrayOfNulls(p0)
        }

    }
}
