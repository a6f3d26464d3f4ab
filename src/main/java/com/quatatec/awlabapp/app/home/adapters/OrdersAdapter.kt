/*
 * Shows a list of Cart orders as rows of item_profile_order, with one row per entry in orders, and
 * passes the Cart of a tapped row to the listener given at construction. Each bind fills in the
 * status, order number, total and product count from one Cart.
 */
package com.quatatec.awlabapp.app.home.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.model.Cart

import java.util.Locale

class OrdersAdapter(private val listener: OrdersAdapterListener) : RecyclerView.Adapter<OrdersAdapter.OrderVH>() {

    /**
     * Assigning a new list is the only way to refresh. The setter reloads every row and does not
     * compute which rows changed.
     */
    var orders: List<Cart> = listOf()
    set(value) {
        field = value
        notifyDataSetChanged()
    }


    interface OrdersAdapterListener {
        fun onOrderClicked(order: Cart)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrdersAdapter.OrderVH {
        return OrderVH(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_order, parent, false))
    }

    override fun getItemCount(): Int {
        return orders.size

    }

    override fun onBindViewHolder(holder: OrderVH, position: Int) {
        val item = orders[position]
        holder.bind(item)
        // The lambda captures the Cart bound at this moment, so a tap reports the order shown in
        // this row.
        holder.itemView.setOnClickListener() {
            listener.onOrderClicked(item)
        }
    }

    class OrderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(order: Cart) {
            val isoStatus = if(Locale.getDefault() == Locale.ITALIAN) order.detailStatus?.it else order.detailStatus?.it
            itemView.findViewById<TextView>(R.id.description).setText(isoStatus?.uppercase(Locale.getDefault()))
            itemView.findViewById<TextView>(R.id.orderNumberValue).setText(order.orderNo)
            // Formats the total with two decimals and the default locale's separator, so 12.5
            // shows as 12.50. A null total shows as 0.00.
            itemView.findViewById<TextView>(R.id.price).setText("%.02f".format(order.orderTotal ?: 0f))
            itemView.findViewById<TextView>(R.id.name).setText(
                itemView.context.getString(
                    R.string.order_number_products,
                    order.productItems?.size ?: 0
                )
            )
        }
    }

}
