/*
 * Carries a titled, identified answer between Android components by writing its three nullable
 * strings to a Parcel and rebuilding it through the CREATOR companion.
 */
package com.quatatec.awlabapp.data.network.models.response

import android.os.Parcel
import android.os.Parcelable

data class AnswerResponse(val title: String? = "", val id: String? = "", var answer: String? = null) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in title, id, answer order, and createFromParcel reads them back by
        // position, so both sides must change together.
        parcel.writeString(title)
        parcel.writeString(id)
        parcel.writeString(answer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnswerResponse> {
        override fun createFromParcel(parcel: Parcel): AnswerResponse {
            return AnswerResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AnswerResponse?> {
            return arrayOfNulls(size)
        }
    }
}
