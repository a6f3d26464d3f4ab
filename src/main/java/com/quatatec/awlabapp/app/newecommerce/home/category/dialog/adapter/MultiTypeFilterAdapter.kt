/*
 * Shows FilterType rows in a RecyclerView, each with its type label and item count, and lets the
 * user toggle any number of them. Screens pass rows in through setList or the list property, and
 * each assignment redraws every row. Selection is kept on the FilterType objects themselves, so
 * the caller's own instances carry the changed isSelected flag. A tap flips that flag, redraws all
 * rows and then reports the row to the listener.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.FilterType
import kotlinx.android.synthetic.main.item_filter_type.view.*

class MultiTypeFilterAdapter(private val listener: MutliColorFilterListener) :
    RecyclerView.Adapter<MultiTypeFilterAdapter.ProductViewHolder>() {

    // The setter form the screens call
    @JvmName("assignList") fun setList(value: List<FilterType>) { list = value }

    // Each assignment triggers a full redraw because there is no diffing, and an empty list simply
    // shows no rows.
    var list: List<FilterType> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ProductViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_filter_type, viewGroup, false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
        val item = list[position]
        viewHolder.bind(item)
    }

    inner class ProductViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {


        fun bind(item: FilterType) {
            itemView.text.text = item.type.type
            itemView.numberOfItems.text = item.type.itemsWithThisType.toString()
            // Both branches set the style because rows are recycled, so a view may still hold the
            // previous row's look.
            if (item.isSelected) {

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

            // A selected row shows the tick and hides its count, and an unselected row shows the
            // count instead.
            itemView.tick.visibility = if (item.isSelected) {
                View.VISIBLE
            } else
                View.GONE

            itemView.numberOfItems.visibility = if (item.isSelected) {
                View.GONE
            } else
                View.VISIBLE

            // The flag is flipped before the listener runs, so onTypeClicked receives the item
            // already in its new state.
            itemView.setOnClickListener {
                item.isSelected = !item.isSelected
                notifyDataSetChanged()
                listener.onTypeClicked(item)


            }

        }
    }

    // This is a separate nested type from the colour adapter's interface of the same name, and it
    // declares onTypeClicked rather than onColorClicked.
    interface MutliColorFilterListener {
        fun onTypeClicked(item: FilterType)
    }

}
