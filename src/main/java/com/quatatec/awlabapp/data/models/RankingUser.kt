/*
 * Holds one ranking entry with an optional user, points, izes, a me flag and a position. It writes
 * these to the parcel field by field, in the same order the Parcel constructor reads them.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class RankingUser(
    val id:String? = null,
    val user:SimpleUser? = null,
    val points:String,
    val izes:String,
    val me:Boolean,
    val position:Int
):Parcelable {
    companion object CREATOR : Parcelable.Creator<RankingUser> {
        override fun createFromParcel(parcel: Parcel): RankingUser {
            return RankingUser(parcel)
        }

        override fun newArray(size: Int): Array<RankingUser?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * points and izes are non-null properties, so readString()!! throws if the parcel holds null
     * at those positions. The user is read only after a nonzero flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) SimpleUser.CREATOR.createFromParcel(parcel)
        else null ,
        parcel.readString()!!,
        parcel.readString()!!,
        with(parcel){ readInt() != 0 },
        parcel.readInt()) {

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest){
        writeString(id)
        user?.apply {
            writeInt(1)
            writeToParcel(dest,0)
        } ?: kotlin.run { writeInt(0) }

        writeString(points)
        writeString(izes)
        // me is stored as 1 or 0 and read back as readInt() != 0.
        writeInt(if (me) 1 else 0)
        writeInt(position)

    }


}
