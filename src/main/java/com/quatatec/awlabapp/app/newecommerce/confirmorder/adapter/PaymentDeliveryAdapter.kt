/*
 * Lists shipping methods as tappable rows. Each row shows a fixed label, the method name, its
 * description and a "+"-prefixed price formatted for the Italian locale. No selection state is
 * kept: every row shows the checked icon, and a tap only forwards the ShippingMethod to the
 * listener. The host decides what a tap means.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.utils.CurrencyFormatter
import com.quatatec.awlabapp.data.models.ShippingMethod
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import java.math.BigDecimal
import java.util.Locale

class PaymentDeliveryAdapter(
    context: Context,
    private val listener: ShippingMethodClickListener,
    list: List<ShippingMethod>,
) : RecyclerArrayAdapter<ShippingMethod>(context, list) {
    /**
     * A single row layout serves every view type.
     */
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_shipment, parent, false)
        return AddressViewHolder(view)
    }

    inner class AddressViewHolder(itemView: View) : BaseViewHolder<ShippingMethod>(itemView) {
        /**
         * Each holder has its own formatter, created once and reused across binds of that row.
         */
        private val currencyFormatter = CurrencyFormatter()

        override fun setData(item: ShippingMethod) {
            super.setData(item)
            // The label comes from a string resource, so it is the same for every method.
            itemView.findViewById<TextView>(R.id.name).setText(R.string.shipping_method_std_choose_address)
            itemView.findViewById<TextView>(R.id.value).text = item.name
            // A null price is formatted as BigDecimal.ZERO instead of being left blank, so every
            // row shows a "+" amount.
            itemView.findViewById<TextView>(R.id.price).text = "+${currencyFormatter.format(item.price?.toBigDecimal()
                ?: BigDecimal.ZERO, Locale.ITALY)}"
            itemView.findViewById<TextView>(R.id.description).text = item.description
            // The icon does not depend on the item; every bound row shows the checked state.
            itemView.findViewById<ImageView>(R.id.selection).setImageResource(R.drawable.ic_payment_check_checked)
            // Nothing is changed or refreshed here, and the item goes straight to the listener.
            itemView.setOnClickListener {
                listener.onShippingMethodClicked(item)
            }
        }
    }

    interface ShippingMethodClickListener {
        fun onShippingMethodClicked(item: ShippingMethod)
    }
}
