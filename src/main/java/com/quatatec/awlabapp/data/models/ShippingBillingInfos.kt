/*
 * Holds a shipment, a billing address and a customer email as a tree of data classes that can be
 * carried inside an Android Parcel. Each class writes its fields in a fixed order, and its CREATOR
 * reads them back in that same order. Nested objects write straight into the parent's parcel with
 * no length or tag, so the parent's reader must call the children's CREATORs in the order its
 * writer called them. A full ShippingBillingInfos is laid out as the shipment's 15 strings and 2
 * ints, then the billing address's 9 strings, then the customer's single string.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Groups the three parts and adds no fields of its own, so its parcel form is just the three
 * children back to back.
 */
data class ShippingBillingInfos(
    val shipment: Shipment,
    val billing: BillingAddress,
    val customer: Customer
): Parcelable{

    /**
     * Delegates to each child in the order shipment, billing, customer; the incoming flags are not
     * passed on, and each child receives 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        shipment.writeToParcel(parcel, 0)
        billing.writeToParcel(parcel, 0)
        customer.writeToParcel(parcel, 0)
    }

    /**
     * A value of 0 marks that nothing in this tree holds file descriptors or other special
     * objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must mirror writeToParcel exactly: swapping two reads would make, for example,
     * BillingAddress consume the first of the shipment's strings as its address1.
     */
    companion object CREATOR : Parcelable.Creator<ShippingBillingInfos> {
        override fun createFromParcel(parcel: Parcel): ShippingBillingInfos {
            return ShippingBillingInfos(
                Shipment.CREATOR.createFromParcel(parcel),
                BillingAddress.CREATOR.createFromParcel(parcel),
                Customer.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Called by the platform to size arrays of this type; every slot starts as null.
         */
        override fun newArray(size: Int): Array<ShippingBillingInfos?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The defaults apply only when code builds a Shipment without those arguments; a Shipment
     * restored from a parcel always takes the parceled values, because createFromParcel passes
     * every argument by position.
     */
    data class Shipment(
        val shipmentId: String = "me",
        val c_shipmentType: String = "STH",
        val c_shippingName: String = "Consegna standard",
        val shipmentNo: String = "no_id",
        val shippingAddress: ShippingAddress,
        val shippingMethod: ShippingMethod = ShippingMethod()
    ): Parcelable{

        /**
         * Writes four strings, then the nested address (10 strings and 2 ints), then the method (1
         * string), which gives 15 strings and 2 ints in all.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(shipmentId)
            parcel.writeString(c_shipmentType)
            parcel.writeString(c_shippingName)
            parcel.writeString(shipmentNo)
            shippingAddress.writeToParcel(parcel, 0)
            shippingMethod.writeToParcel(parcel, 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Shipment> {
            override fun createFromParcel(parcel: Parcel): Shipment {
                // Each !! turns a null read into a NullPointerException; since every field is a
                // non-null String, a matching writer always supplies a value in each slot.
                return Shipment(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    ShippingAddress.CREATOR.createFromParcel(parcel),
                    ShippingMethod.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<Shipment?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Holds ten strings followed by two flags; the flags keep their defaults only when the
         * object is built in code.
         */
        data class ShippingAddress(
            val title: String,
            val address1: String,
            val city: String,
            val countryCode: String,
            val firstName: String,
            val fullName: String,
            val lastName: String,
            val phone: String,
            val postalCode: String,
            val stateCode: String,

            val c_isStore: Boolean = false,
            val c_isValidated: Boolean = true
        ): Parcelable{

            /**
             * Readers match fields by position, not by name, so any field added, removed or
             * reordered here must change the CREATOR in the same way.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                parcel.writeString(address1)
                parcel.writeString(city)
                parcel.writeString(countryCode)
                parcel.writeString(firstName)
                parcel.writeString(fullName)
                parcel.writeString(lastName)
                parcel.writeString(phone)
                parcel.writeString(postalCode)
                parcel.writeString(stateCode)
                // Booleans are stored as ints (1 = true)
                parcel.writeInt(if (c_isStore) 1 else 0)
                parcel.writeInt(if (c_isValidated) 1 else 0)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<ShippingAddress> {
                /**
                 * Any nonzero int reads as true, so only 0 gives false; the two ints come last and
                 * in write order, so c_isStore is read before c_isValidated.
                 */
                override fun createFromParcel(parcel: Parcel): ShippingAddress {
                    return ShippingAddress(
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
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<ShippingAddress?> {
                    return arrayOfNulls(size)
                }
            }

        }

        /**
         * Holds one string; its default id is used only when the object is built in code, never on
         * restore.
         */
        data class ShippingMethod(
            val id: String = "ANY_STD"
        ): Parcelable{

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<ShippingMethod> {
                override fun createFromParcel(parcel: Parcel): ShippingMethod {
                    return ShippingMethod(
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<ShippingMethod?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Has the same fields as ShippingAddress minus title and the two flags, so its parcel form is
     * 9 strings and does not line up with the ShippingAddress layout.
     */
    data class BillingAddress(
        val address1: String,
        val city: String,
        val countryCode: String,
        val firstName: String,
        val fullName: String,
        val lastName: String,
        val phone: String,
        val postalCode: String,
        val stateCode: String
    ): Parcelable{

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(address1)
            parcel.writeString(city)
            parcel.writeString(countryCode)
            parcel.writeString(firstName)
            parcel.writeString(fullName)
            parcel.writeString(lastName)
            parcel.writeString(phone)
            parcel.writeString(postalCode)
            parcel.writeString(stateCode)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BillingAddress> {
            override fun createFromParcel(parcel: Parcel): BillingAddress {
                return BillingAddress(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<BillingAddress?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Carries only the email, written as a single string.
     */
    data class Customer(
        val email: String
    ): Parcelable{

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(email)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Customer> {
            override fun createFromParcel(parcel: Parcel): Customer {
                return Customer(
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Customer?> {
                return arrayOfNulls(size)
            }
        }

    }

}
