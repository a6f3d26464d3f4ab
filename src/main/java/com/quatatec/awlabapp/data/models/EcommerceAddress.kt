/*
 * Holds one address, passes it between Android components as a Parcelable, and formats it as
 * display text. writeToParcel writes the fields in constructor order, and createFromParcel reads
 * them back in that same order, so adding, removing or reordering a field means changing both
 * methods together. The preferred flag travels as an int and is turned back into a Boolean when
 * read.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class EcommerceAddress(

    val addressId: String? = System.currentTimeMillis().toString(),

    val address1: String = "",

    val city: String = "",

    val companyName: String = "",

    val countryCode: String = "",

    val firstName: String = "",

    val fullName: String = "",

    val jobTitle: String = "",

    val lastName: String = "",

    var phone: String = "",

    val postalCode: String = "",

    val stateCode: String = "",

    val title: String = "",

    val preferred: Boolean = false,

    val address2: String? = "",

    val postBox: String? = "",

    val salutation: String? = "",
) : Parcelable
{
    companion object CREATOR : Parcelable.Creator<EcommerceAddress> {
        override fun createFromParcel(parcel: Parcel): EcommerceAddress {
            // Arguments are positional and match the write order; the second through thirteenth
            // strings use !!, so a parcel holding null in any of them throws NullPointerException.
            return EcommerceAddress(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EcommerceAddress?> {
            return arrayOfNulls(size)
        }
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(addressId)
        dest.writeString(address1)
        dest.writeString(city)
        dest.writeString(companyName)
        dest.writeString(countryCode)
        dest.writeString(firstName)
        dest.writeString(fullName)
        dest.writeString(jobTitle)
        dest.writeString(lastName)
        dest.writeString(phone)
        dest.writeString(postalCode)
        dest.writeString(stateCode)
        dest.writeString(title)
        // Parcel has no Boolean write here: true becomes 1 and false becomes 0, and reading checks
        // for nonzero.
        dest.writeInt(if (preferred) 1 else 0)
        dest.writeString(address2)
        dest.writeString(postBox)
        dest.writeString(salutation)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Produces two lines, for example address1 "Via Roma 1", city "Milano", stateCode "MI" and
    // postalCode "20100" give "Via Roma 1, Milano\nMI, 20100".
    fun toAddressText(): String {
        return "$address1, $city\n" +
                "$stateCode, $postalCode"
    }
    // Puts the whole address on one line and adds the phone on a second line, which always starts
    // with the fixed country name "Italia".
    fun toOrderAddressText(): String {
        return "$address1, $city, $stateCode, $postalCode\n" +
                "Italia, Tel: $phone"
    }

}
