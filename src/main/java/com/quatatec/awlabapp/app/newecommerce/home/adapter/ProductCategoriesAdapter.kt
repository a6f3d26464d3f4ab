/*
 * Shows product category tiles, each with a title and a Glide-loaded image, and passes taps to the
 * supplied listener. Screens can either assign the list property or call setList. Both routes
 * reach the same setter, which replaces the whole list and redraws every row.
 */
package com.quatatec.awlabapp.app.newecommerce.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.newecommerce.model.ProductCategoryItem
import kotlinx.android.synthetic.main.item_product_category.view.*

class ProductCategoriesAdapter(private val listener: ProductCategoryClickListener) : RecyclerView.Adapter<ProductCategoriesAdapter.ProductViewHolder>() {

    // The setter form the screens call
    @JvmName("assignList") fun setList(value: List<ProductCategoryItem>) { list = value }

    // From Kotlin, both the property assignment and setList reach this setter. From Java, the
    // extra function appears as assignList, because its JVM name would otherwise clash with this
    // property's generated setList.
    var list: List<ProductCategoryItem> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    interface ProductCategoryClickListener {
        fun onProductCategoryClicked(item: ProductCategoryItem)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ProductViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_product_category, viewGroup, false)
        return ProductViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
        viewHolder.bind(list[position])
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ProductCategoryItem) {
            itemView.categoryName.text = item.title
            // The placeholder is shown while loading and also covers a failed load, so a recycled
            // row shows it instead of the previous category's picture.
            GlideApp
                .with(itemView)
                .load(item.image)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(itemView.categoryImage)
            // The listener is rebound on every bind, so taps report the category the row currently
            // shows.
            itemView.setOnClickListener {
                listener.onProductCategoryClicked(item)
            }
        }

    }
}
