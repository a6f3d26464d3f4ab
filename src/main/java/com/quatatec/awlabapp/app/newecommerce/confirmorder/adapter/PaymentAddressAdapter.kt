/*
 * Lists the user's addresses for the order with single-choice selection. Each row shows the name,
 * the formatted address text, a preferred marker and a check icon that follows the item's
 * isSelected flag. Selection state lives in the AddressItem objects of the list given to the
 * constructor, and a row tap rewrites that state before the host hears about it. The edit icon is
 * reported separately, without changing the selection.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.AddressItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class PaymentAddressAdapter(
    context: Context,
    private val listener: AddressClickListener,
    private val list: List<AddressItem>,
) : RecyclerArrayAdapter<AddressItem>(context, list) {
    /**
     * Every view type inflates the same row layout.
     */
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_address, parent, false)
        return AddressViewHolder(view)
    }

    inner class AddressViewHolder(itemView: View) : BaseViewHolder<AddressItem>(itemView) {
        /**
         * Runs on every bind of a recycled row, so each view property below is set in both
         * branches to overwrite what an earlier item left.
         */
        override fun setData(item: AddressItem) {
            super.setData(item)
            val addressName = itemView.findViewById<TextView>(R.id.addressName)
            addressName.text = item.address.fullName
            val addressValue = itemView.findViewById<TextView>(R.id.addressValue)
            addressValue.text = item.toAddressText()
            val description = itemView.findViewById<TextView>(R.id.addressDescription)
            // The label and its icon are shown or hidden together, only for preferred addresses.
            description.visibility = if (item.address.preferred) View.VISIBLE else View.GONE
            val descriptionIcon = itemView.findViewById<ImageView>(R.id.addressDescriptionIcon)
            descriptionIcon.visibility = if (item.address.preferred) View.VISIBLE else View.GONE
            if (item.isSelected)
                itemView.findViewById<ImageView>(R.id.selection).setImageResource(R.drawable.ic_payment_check_checked)
            else
                itemView.findViewById<ImageView>(R.id.selection).setImageResource(R.drawable.ic_payment_check_unchecked)
            // The listener is replaced on each bind, so a reused row always reports its current
            // item.
            itemView.setOnClickListener {
                // Clearing every item first keeps at most one selected. For example, tapping the
                // third of three rows leaves only that one flagged.
                list.forEach { it.isSelected = false }
                item.isSelected = true
                // Rebinds all rows so the old selection's icon switches to unchecked; the listener
                // is called only after the state is consistent.
                notifyDataSetChanged()
                listener.onAddressChecked(item)
            }
            // Editing does not touch isSelected.
            itemView.findViewById<ImageView>(R.id.editAddress).setOnClickListener {
                listener.onEditClicked(item)
            }
        }
    }

    interface AddressClickListener {
        fun onAddressChecked(item: AddressItem)
        fun onEditClicked(item: AddressItem)
    }

}
