/*
 * Shows product search results as rows with a title, colour and image, and passes the tapped
 * product to the listener given at construction. Callers replace the whole result set by assigning
 * list, whose setter redraws every row. Each row is inflated from item_product_search and filled
 * by the view holder's bind with the item at its position.
 */
package com.quatatec.awlabapp.app.newecommerce.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem

class ProductSearchAdapter(private val listener: ProductSearchClickListener)
    :
    RecyclerView.Adapter<ProductSearchAdapter.ProductViewHolder>() {

    /**
     * The setter keeps the caller's list as it is, with no copy, and every assignment redraws all
     * rows even when only one item changed.
     */
    var list: List<ProductItem> = ArrayList()
        get() = field
        set(value) {
            field = value

            notifyDataSetChanged()
        }


    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ProductItem) {

            itemView.findViewById<TextView>(R.id.title).text = item.title

            itemView.findViewById<TextView>(R.id.subtitle).text = item.color

            // Glide loads the image asynchronously and shows the same placeholder drawable both
            // while loading and when the load fails.
            GlideApp.with(itemView).load(item.imageUrl)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(itemView.findViewById<ImageView>(R.id.image))


            // The listener is set again on every bind so that it captures this item and not the
            // one this recycled view showed before.
            itemView.setOnClickListener {
                listener.onProductClicked(item)
            }

        }

    }

    interface ProductSearchClickListener {

        fun onProductClicked(item: ProductItem)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ProductViewHolder {
        val itemView: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_product_search, viewGroup, false)

        return ProductViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) =
        viewHolder.bind(list[position])

}
