/*
 * Holds a ranking with a podium, an optional board and the current position, and writes each
 * RankingUser inline into the parcel. The constructor reads in the same order as the writes:
 * podium, then board, then position.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class Ranking(
    val podium:ArrayList<RankingUser>,
    val board:ArrayList<RankingUser>? = null,
    val position:Int? = 0
):Parcelable {

    companion object CREATOR : Parcelable.Creator<Ranking> {
        override fun createFromParcel(parcel: Parcel): Ranking {
            return Ranking(parcel)
        }

        override fun newArray(size: Int): Array<Ranking?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The podium is read as a bare count with no presence flag, because the property is non-null.
     * The board and the position each start with a 0/1 flag.
     */
    constructor(parcel: Parcel) : this(
        arrayListOf<RankingUser>().apply {
            repeat (parcel.readInt()){
                add(RankingUser.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() != 0)
            arrayListOf<RankingUser>().apply {
                repeat (parcel.readInt()){
                    add(RankingUser.CREATOR.createFromParcel(parcel))
                }
            }
        else null
        ,
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest){
        podium.apply {
            writeInt(size)
            forEach { item -> item.writeToParcel(dest,0) }
        }
        board?.apply {
            writeInt(1)
            writeInt(size)
            forEach { item -> item.writeToParcel(dest,0) }
        } ?: kotlin.run { writeInt(0) }
        // A null position writes only 0 and reads back as null. A position of 5 writes 1, then 5.
        position.let {
            if (it != null) {
                writeInt(1)
                writeInt(it)
            }
            else writeInt(0)
        }
    }

}
