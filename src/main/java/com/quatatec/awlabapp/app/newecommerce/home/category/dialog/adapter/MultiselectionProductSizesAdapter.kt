/*
 * Lists product sizes as toggle chips in a RecyclerView, taking each chip's text colour and
 * background from the ProductSize's isSelected flag. Screens pass rows in through setList or the
 * list property, and each assignment redraws every row. The flag lives on the item itself, so
 * several sizes can be selected at once and the caller's own objects reflect every toggle. A tap
 * flips the flag, tells the listener and then redraws.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.model.ProductSize
import kotlinx.android.synthetic.main.item_product_size.view.*

class MultiselectionProductSizesAdapter(private val listener: ProductSizeClickListener) :
    RecyclerView.Adapter<MultiselectionProductSizesAdapter.ProductViewHolder>() {

    // The setter form the screens call
    @JvmName("assignList") fun setList(value: List<ProductSize>) { list = value }

    // Each assignment redraws all rows, since there is no diffing, and an empty list shows no
    // chips.
    var list: List<ProductSize> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ProductViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_product_size, viewGroup, false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
        val item = list[position]
        viewHolder.bind(item)
    }

    inner class ProductViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {


        fun bind(item: ProductSize) {
            itemView.size.text = item.size.size
            // The listener runs before notifyDataSetChanged, and the item already has its flipped
            // isSelected value when the listener sees it.
            itemView.setOnClickListener {
                item.isSelected = !item.isSelected
                listener.onProductSizeClicked(item)
                notifyDataSetChanged()
            }

            // Text colour and background are set in both branches because a recycled chip may
            // still show the previous row's state.
            if (item.isSelected) {
                itemView.size.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.white
                    )
                )
                itemView.setBackgroundResource(R.drawable.ecommerce_product_size_selected_background)

            } else {
                itemView.size.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.peacock_blue
                    )
                )
                itemView.setBackgroundResource(R.drawable.ecommerce_product_size_unselected_background)
            }

        }
    }

    // Receives the tapped size after its selection flag has been changed.
    interface ProductSizeClickListener {
        fun onProductSizeClicked(item: ProductSize)
    }

}
