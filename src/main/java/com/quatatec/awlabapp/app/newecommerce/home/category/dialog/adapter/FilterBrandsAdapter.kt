/*
 * Shows brand tiles using one layout. Each tile shows the brand image, or the brand name when
 * there is no image, and its background reflects whether the brand is selected. setPhrase dims
 * brands whose name doesn't contain the phrase. A tap toggles isSelected on the item held in the
 * list, refreshes only that item's row, and then passes the item to the listener.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.model.FilterBrandItem
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_brand.view.*
import java.util.Locale

class FilterBrandsAdapter(private val listener: BrandClickListener) : RecyclerView.Adapter<FilterBrandsAdapter.ProductViewHolder>() {

    // The setter form the screens call
    @JvmName("assignList") fun setList(value: List<FilterBrandItem>) { list = value }

    /**
     * Each assignment redraws all tiles.
     */
    var list: List<FilterBrandItem> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var phrase: String = ""

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_brand, viewGroup,false))
    }

    /**
     * Redraws every tile so its alpha is recalculated against the new phrase.
     */
    fun setPhrase(phrase: String) {
        this.phrase = phrase
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
        viewHolder.bind(list[position])
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: FilterBrandItem) {
            // Dim brands that don't match the search phrase
            if(phrase.isNotBlank()) {
                // A brand with a null name yields null, which is not true, so it is dimmed
                // whenever the phrase is not blank.
                itemView.alpha = if(item.item.name?.toLowerCase(Locale.getDefault())?.contains(phrase.toLowerCase(Locale.getDefault())) == true) 1f else 0.2f
            } else {
                itemView.alpha = 1f
            }
            if(item.isSelected) {
                itemView.setBackgroundResource(R.drawable.filter_brand_selected_background)
            } else {
                itemView.setBackgroundResource(R.drawable.filter_brand_unselected_background)
            }
            itemView.brandName.text = item.item.name
            // The text label is shown only when the image is null or blank, so it stands in for a
            // missing logo.
            itemView.brandName.visibility = if(item.item.image.isNullOrBlank()) View.VISIBLE else View.GONE

            Glide.with(itemView)
                .load(item.item.image)
                .centerCrop()
                .into(itemView.brandImage)

            itemView.setOnClickListener {
                item.isSelected = !item.isSelected
                // The row is found by equality in the current list. If several items are equal,
                // the first one's row is refreshed. The flag is flipped before the listener runs,
                // so the listener sees the new state.
                notifyItemChanged(list.indexOf(item))
                listener.onBrandClicked(item)
            }
        }

    }
    interface BrandClickListener {
        fun onBrandClicked(item: FilterBrandItem)
    }

}
