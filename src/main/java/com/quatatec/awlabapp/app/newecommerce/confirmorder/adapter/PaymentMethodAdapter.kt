/*
 * Lists payment methods with single-choice selection. Each row shows the method name, an optional
 * surcharge and a check icon driven by the item's isSelected flag. The value field is hidden.
 * Selection lives in the PaymentMethodItem objects of the list given to the constructor. A tap
 * rewrites that state, rebinds the rows and then reports the chosen item.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentMethodItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class PaymentMethodAdapter(
    context: Context,
    private val listener: PaymentMethodClickListener,
    private val list: List<PaymentMethodItem>,
) : RecyclerArrayAdapter<PaymentMethodItem>(context, list) {
    /**
     * Every view type uses the same row layout.
     */
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_method, parent, false)
        return AddressViewHolder(view)
    }

    inner class AddressViewHolder(itemView: View) : BaseViewHolder<PaymentMethodItem>(itemView) {
        override fun setData(item: PaymentMethodItem) {
            super.setData(item)
            itemView.findViewById<TextView>(R.id.name).text = item.paymentMethod.name
            // Hidden on every bind because this row shows no secondary value.
            itemView.findViewById<TextView>(R.id.value).visibility = View.GONE
            // "%.02f" keeps two decimals under the default locale, so a charge of 2.5 shows "+2.50
            // €", or "+2,50 €" where a comma is the separator; a null charge sets null text and
            // the field shows empty.
            itemView.findViewById<TextView>(R.id.price).text = item.paymentMethod.c_charge?.let { String.format("+%.02f \u20ac", it) }
            // Both branches set the icon so a recycled row never keeps the previous item's state.
            if (item.isSelected)
                itemView.findViewById<ImageView>(R.id.selection).setImageResource(R.drawable.ic_payment_check_checked)
            else
                itemView.findViewById<ImageView>(R.id.selection).setImageResource(R.drawable.ic_payment_check_unchecked)
            itemView.setOnClickListener {
                // Only the tapped item stays selected.
                list.forEach { it.isSelected = false }
                item.isSelected = true
                // Refreshes every row so the previously chosen method's icon is unchecked before
                // the listener runs.
                notifyDataSetChanged()
                listener.onPaymentMethodClicked(item)
            }
        }
    }

    interface PaymentMethodClickListener {
        fun onPaymentMethodClicked(item: PaymentMethodItem)
    }

}
