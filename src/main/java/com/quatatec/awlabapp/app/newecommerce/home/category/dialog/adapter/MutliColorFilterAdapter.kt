/*
 * Shows FilterColor rows in a RecyclerView as a multi-select list with a colour label and a tick
 * for chosen entries. Screens pass rows in through setList or the list property, and each
 * assignment redraws every row. Selection is stored in each FilterColor's isSelected flag, so the
 * caller's instances hold the current choice. A tap flips the flag, redraws all rows and then
 * calls onColorClicked with the updated item.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.FilterColor
import kotlinx.android.synthetic.main.item_filter_color.view.*

class MutliColorFilterAdapter(private val listener: MutliColorFilterListener) :
    RecyclerView.Adapter<MutliColorFilterAdapter.ProductViewHolder>() {

    // The setter form the screens call
    @JvmName("assignList") fun setList(value: List<FilterColor>) { list = value }

    // Each assignment triggers a full redraw because there is no diffing, and an empty list shows
    // nothing.
    var list: List<FilterColor> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ProductViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_filter_color, viewGroup, false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
        val item = list[position]
        viewHolder.bind(item)
    }

    inner class ProductViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {


        fun bind(item: FilterColor) {
            itemView.text.text = item.color.color
            // The count text is always emptied, so toggling its visibility below only changes the
            // space it takes in the row.
            itemView.numberOfItems.text = ""
            if (item.isSelected) {

                // Both branches set the style because recycled views would otherwise keep the
                // previous row's appearance.
                itemView.text.setTextAppearance(
                    itemView.context,
                    R.style.FilterDialogColorItemTextSelected
                )

            } else {
                itemView.text.setTextAppearance(
                    itemView.context,
                    R.style.FilterDialogColorItemTextUnselected
                )

            }

            itemView.tick.visibility = if (item.isSelected) {
                View.VISIBLE
            } else
                View.GONE

            itemView.numberOfItems.visibility = if (item.isSelected) {
                View.GONE
            } else
                View.VISIBLE

            // The flag is flipped before the listener is called, so onColorClicked sees the new
            // selection state.
            itemView.setOnClickListener {
                item.isSelected = !item.isSelected
                notifyDataSetChanged()
                listener.onColorClicked(item)


            }

        }
    }

    interface MutliColorFilterListener {
        fun onColorClicked(item: FilterColor)
    }

}
