/*
 * Shows sort options as tickable rows, and after a tap only the tapped option is selected. Each
 * row's label comes from the string resource in the option's by.text, and its text style and tick
 * follow the option's isSelected flag. A tap clears isSelected on every option in list, sets it on
 * the tapped one, redraws every row and then tells the listener. The selection therefore lives in
 * the SortingOption objects themselves and not in the adapter.
 */
package com.quatatec.awlabapp.app.newecommerce.search.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.search.model.SortingOption

class SearchSortingAdapter(private val listener: SortOptionClickListener)
    :
    RecyclerView.Adapter<SearchSortingAdapter.ProductViewHolder>() {

    // The setter form the screens call
    @JvmName("assignList") fun setList(value: List<SortingOption>) { list = value }

    /**
     * The setter keeps the caller's list reference, so the isSelected changes made by taps are
     * visible to whoever supplied the list.
     */
    var list: List<SortingOption> = ArrayList()
        get() = field
        set(value) {
            field = value

            notifyDataSetChanged()
        }


    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: SortingOption) {

            itemView.findViewById<TextView>(R.id.text).text =
                itemView.context.getString(item.by.text)

            if (item.isSelected) {
                // setTextAppearance(int) exists only from API 23 (M), so older devices need the
                // overload that also takes a Context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    itemView.findViewById<TextView>(R.id.text)
                        .setTextAppearance(R.style.SubCategoriesSortBottomDialogValueSelected)
                } else {
                    itemView.findViewById<TextView>(R.id.text).setTextAppearance(
                        itemView.context,
                        R.style.SubCategoriesSortBottomDialogValueSelected
                    )
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    itemView.findViewById<TextView>(R.id.text)
                        .setTextAppearance(R.style.SubCategoriesSortBottomDialogValueUnSelected)
                } else {
                    itemView.findViewById<TextView>(R.id.text).setTextAppearance(
                        itemView.context,
                        R.style.SubCategoriesSortBottomDialogValueUnSelected
                    )
                }
            }

            // GONE takes no layout space, unlike INVISIBLE, so an unselected row leaves no room
            // for the tick.
            itemView.findViewById<ImageView>(R.id.tick).visibility =
                if (item.isSelected) View.VISIBLE else View.GONE

            itemView.setOnClickListener {
                // Example: with three options where the second is selected, tapping the third
                // clears all three flags and then marks only the third. The full redraw restyles
                // both the old row and the new row before the listener runs.
                for (option in list) {
                    option.isSelected = false
                }
                item.isSelected = true
                notifyDataSetChanged()
                listener.onSearchOptionClicked(item)
            }
        }

    }

    interface SortOptionClickListener {

        fun onSearchOptionClicked(item: SortingOption)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ProductViewHolder {
        val itemView: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_option_tickable, viewGroup, false)

        return ProductViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) =
        viewHolder.bind(list[position])

}
