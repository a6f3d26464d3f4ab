/*
 * Models one order for display and lets it pass between Android components as a Parcelable.
 * writeToParcel writes the nine properties in declaration order, and CREATOR rebuilds them in that
 * same order, so both sides must change together. getOrderMockData builds a fixed list of five
 * orders with the same constructor.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class OrderItem(
    val id : String,
    val title: String,
    val price : BigDecimal,
    val imageUrl: String,
    val date : String,
    val status : OrderStatus,
    val expectedDateArrived : String = "",
    val daysToReturn : Int = 0,
    val isNew : Boolean = false
) : Parcelable{


    companion object {

        /**
         * Entries that omit daysToReturn, isNew or expectedDateArrived take the constructor
         * defaults, so Order 2 (RETURNED) ends up with daysToReturn 0 and isNew false.
         */
        fun getOrderMockData() : List<OrderItem> = listOf(
            OrderItem(
                id = "4242",
                title = "Order 1",
                price = BigDecimal(155.5),
                imageUrl = "https://placedog.net/1000/1000",
                date = "20/8/20",
                status = OrderStatus.DELIVERED,
                isNew = false,
                daysToReturn =  21
            ),

            OrderItem(
                id = "4243",
                title = "Order 2",
                price = BigDecimal(22.5),
                imageUrl = "https://placedog.net/1000/1000",
                date = "20/8/20",
                status = OrderStatus.RETURNED,

            ),
            OrderItem(
                    id = "4244",
                    title = "Order 3",
                    price = BigDecimal(85.5),
                    imageUrl = "https://placedog.net/1000/1000",
                    date = "20/8/20",
                    status = OrderStatus.READY_TO_SHIP,
                    isNew = false,
                    expectedDateArrived = "21/8/20"
            ),
            OrderItem(
                id = "4245",
                title = "Order 4",
                price = BigDecimal(1553.5),
                imageUrl = "https://placedog.net/1000/1000",
                date = "20/8/20",
                status = OrderStatus.ARRIVAL_EXPECTED,
                isNew = true,
                expectedDateArrived = "21/8/20"
            ),
            OrderItem(
                id = "4246",
                title = "Order 5",
                price = BigDecimal(5.0),
                imageUrl = "https://placedog.net/1000/1000",
                date = "20/8/20",
                status = OrderStatus.DELIVERED,

            )

        )

        @JvmField val CREATOR: Parcelable.Creator<OrderItem> = object : Parcelable.Creator<OrderItem> {

            override fun createFromParcel(parcel: Parcel): OrderItem {

                // Each !! throws NullPointerException on a null string; writeToParcel writes only
                // non-null values, so a parcel it produced passes.
                val id = parcel.readString()!!
                val title = parcel.readString()!!
                val price = parcel.readSerializable() as BigDecimal
                val imageUrl = parcel.readString()!!
                val date = parcel.readString()!!
                // Status travels as its constant name, so renaming an OrderStatus constant makes
                // valueOf throw IllegalArgumentException on parcels written before the rename.
                val status = OrderStatus.valueOf(parcel.readString()!!)
                val expectedDateArrived = parcel.readString()!!
                val daysToReturn  = parcel.readInt()
                // Any nonzero int reads as true, which matches the 1 or 0 that writeToParcel
                // stores.
                val isNew = parcel.readInt() != 0



                return OrderItem(id,title,price,imageUrl,date,status,expectedDateArrived,daysToReturn,isNew)

            }

            override fun newArray(size: Int): Array<OrderItem?> {
                return arrayOfNulls(size)
            }
        }


    }

    /**
     * Zero means no file descriptors are among the written values.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(id)
        parcel.writeString(title)
        // The BigDecimal goes through Java serialization, and createFromParcel casts it back with
        // readSerializable.
        parcel.writeSerializable(price)
        parcel.writeString(imageUrl)
        parcel.writeString(date)
        parcel.writeString(status.name)
        parcel.writeString(expectedDateArrived)
        parcel.writeInt(daysToReturn)
        parcel.writeInt(if(isNew) 1 else 0)



    }


}
