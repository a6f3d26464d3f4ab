/*
 * Holds the same parcelable answer fields plus a seconds string, sent as four nullable strings;
 * seconds has no default, so every caller must pass it.
 */
package com.quatatec.awlabapp.data.network.models.response

import android.os.Parcel
import android.os.Parcelable

data class LiveAnswerResponse(val title: String? = "", val id: String? = "", var answer: String? = null, val seconds: String?) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(id)
        parcel.writeString(answer)
        // Seconds goes last and is read as the fourth string in createFromParcel; adding a field
        // anywhere else would shift every value read back.
        parcel.writeString(seconds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveAnswerResponse> {
        override fun createFromParcel(parcel: Parcel): LiveAnswerResponse {
            return LiveAnswerResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveAnswerResponse?> {
            return arrayOfNulls(size)
        }
    }
}
