/*
 * Holds a size's labels in the EU, US, UK and centimetre systems plus a note, mapped from JSON
 * keys of the same names. It parcels them as five strings.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SizeName(
    @SerializedName("EU") val EU: String?,
    @SerializedName("US") val US: String?,
    @SerializedName("UK") val UK: String?,
    @SerializedName("CM") val CM: String?,
    @SerializedName("note") val note: String?,
) : Parcelable {
    /**
     * Reads the five strings in the order writeToParcel writes them. Swapping the order on either
     * side would put each label into the wrong system.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(EU)
        parcel.writeString(US)
        parcel.writeString(UK)
        parcel.writeString(CM)
        parcel.writeString(note)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SizeName> {
        override fun createFromParcel(parcel: Parcel): SizeName {
            return SizeName(parcel)
        }

        override fun newArray(size: Int): Array<SizeName?> {
            return arrayOfNulls(size)
        }
    }

}
