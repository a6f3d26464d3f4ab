/*
 * Wraps a nullable list of addresses so it can be parceled. writeToParcel writes a 1 or 0 presence
 * flag, then the size and each address in order. createFromParcel reads the same layout, so a null
 * list and an empty list stay distinct.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class EcommerceAddresses(
    val addresses: List<EcommerceAddress>?,
): Parcelable {


    companion object CREATOR : Parcelable.Creator<EcommerceAddresses> {
        override fun createFromParcel(parcel: Parcel): EcommerceAddresses {
            val list: MutableList<EcommerceAddress>?
            if(parcel.readInt() != 0) {
                val size = parcel.readInt()
                list = ArrayList(size)
                for(i in 0 until size) {
                    // Each element is read inline from the shared parcel, which works only because
                    // EcommerceAddress reads exactly the fields it wrote.
                    val item = EcommerceAddress.createFromParcel(parcel = parcel)
                    list.add(item)
                }
            } else {
                list = null
            }
            return EcommerceAddresses(list)
        }

        override fun newArray(size: Int): Array<EcommerceAddresses?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if(addresses != null) {
            dest.writeInt(1)
            dest.writeInt(addresses.size)
            addresses.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
