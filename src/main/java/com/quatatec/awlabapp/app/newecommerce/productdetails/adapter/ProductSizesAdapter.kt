/*
 * Shows product sizes as a row where one can be chosen at a time. The selection is not kept in the
 * adapter but in each ProductSize's isSelected flag. A tap clears every flag in the current list,
 * sets the tapped one, tells the listener, and then redraws all rows. On each bind, the text
 * colour and background are chosen from that flag. Assigning a new list, through the property or
 * setList, also redraws everything.
 */
package com.quatatec.awlabapp.app.newecommerce.productdetails.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.model.ProductSize
import java.util.ArrayList

class ProductSizesAdapter(
    private val listener: ProductSizeClickListener
) : RecyclerView.Adapter<ProductSizesAdapter.ProductViewHolder>() {

    // The setter form the screens call
    @JvmName("assignList") fun setList(value: List<ProductSize>) { list = value }

    /**
     * The setter keeps the caller's list by reference, so selection flags set on tap change the
     * caller's ProductSize objects too.
     */
    var list: List<ProductSize> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ProductViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_product_size,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
        viewHolder.bind(list[position])
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ProductSize) {
            // The label comes from the size field nested inside the item's size.
            itemView.findViewById<TextView>(R.id.size).text = item.size.size

            // The click handler is replaced on every bind, so it always acts on the item currently
            // shown in this row.
            itemView.setOnClickListener {
                list.forEach { productSize ->
                    productSize.isSelected = false
                }

                item.isSelected = true

                // The listener runs after the flags are updated, so it receives the item already
                // marked as selected.
                listener.onProductSizeClicked(item)

                // A full redraw is needed because the previously selected row, which may be
                // anywhere in the list, must lose its highlight.
                notifyDataSetChanged()
            }

            // Both branches set the text colour and the background because rows are recycled;
            // dropping either half would leave a stale look from an earlier item.
            if (item.isSelected) {
                itemView.findViewById<TextView>(R.id.size)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.white
                        )
                    )

                itemView.setBackgroundResource(R.drawable.ecommerce_product_size_selected_background)
            } else {
                itemView.findViewById<TextView>(R.id.size)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.peacock_blue
                        )
                    )

                itemView.setBackgroundResource(R.drawable.ecommerce_product_size_unselected_background)
            }
        }
    }

    /**
     * Implemented by the screen that hosts the list; it is called once per tap, even if the tapped
     * size was already selected.
     */
    interface ProductSizeClickListener {
        fun onProductSizeClicked(item: ProductSize)
    }
}
