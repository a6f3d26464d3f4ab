/*
 * Binds a list of product categories to rows that show a title and a subtitle in the item's own
 * colours. Each row also loads the item's image, using a placeholder both while it loads and when
 * it fails, and reports taps to the listener given to the constructor. Assigning list, directly or
 * through setList, replaces the whole data set and redraws every row.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.newecommerce.model.HomeCategoryItem

class CategoriesAdapter(private val listener: ProductCategoryClickListener) :
  RecyclerView.Adapter<CategoriesAdapter.ProductViewHolder>() {

  interface ProductCategoryClickListener {
    fun onProductCategoryClicked(item: HomeCategoryItem)
  }

  // The setter form the screens call
  @JvmName("assignList") fun setList(value: List<HomeCategoryItem>) { list = value }

  /**
   * No diffing is done: rows only update when a new list is assigned, and then all of them are
   * rebound.
   */
  var list = listOf<HomeCategoryItem>()
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  override fun getItemCount(): Int = list.size

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ProductViewHolder {
    val view = LayoutInflater.from(viewGroup.context)
      .inflate(R.layout.item_product_category_horizontal, viewGroup, false)
    return ProductViewHolder(view)
  }

  override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
    viewHolder.bind(list[position])
  }

  inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: HomeCategoryItem) {
      itemView.findViewById<TextView>(R.id.categoryTitle).text = item.title
      itemView.findViewById<TextView>(R.id.categorySubTitle).text = item.subtitle
      // titleColor and subtitleColor are colour resource ids, resolved against the row's context,
      // not raw colour values.
      itemView.findViewById<TextView>(R.id.categoryTitle)
        .setTextColor(ContextCompat.getColor(itemView.context, item.titleColor))
      itemView.findViewById<TextView>(R.id.categorySubTitle)
        .setTextColor(ContextCompat.getColor(itemView.context, item.subtitleColor))
      GlideApp.with(itemView)
        .load(item.image)
        .placeholder(R.drawable.ic_placeholder)
        .error(R.drawable.ic_placeholder)
        .into(itemView.findViewById<ImageView>(R.id.categoryImage))
      // The click listener is set again on every bind, so a recycled row reports the item it now
      // shows.
      itemView.setOnClickListener {
        listener.onProductCategoryClicked(item)
      }
    }
  }
}
