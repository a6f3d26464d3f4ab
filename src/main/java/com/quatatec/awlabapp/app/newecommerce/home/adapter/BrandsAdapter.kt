/*
 * Shows brand tiles in a RecyclerView and reports taps to the supplied listener. Each tile loads
 * its image with Glide and shows the brand name only when the image URL is blank. Assigning a new
 * list redraws every row at once, because no per-item change is computed.
 */
package com.quatatec.awlabapp.app.newecommerce.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_brand.view.*

class BrandsAdapter(private val listener: BrandClickListener) : RecyclerView.Adapter<BrandsAdapter.ProductViewHolder>() {

    // Changes made inside a list that is already assigned are not reported, so assign a new list
    // to refresh the rows.
    var list: List<HomeBrandItem> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    interface BrandClickListener {
        fun onBrandClicked(item: HomeBrandItem)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ProductViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_brand, viewGroup, false)
        return ProductViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
        viewHolder.bind(list[position])
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: HomeBrandItem) {
            itemView.brandName.text =item.name
            // The name is only shown when there is no brand image
            itemView.brandName.visibility = if (item.imageUrl.isBlank()) View.VISIBLE else View.GONE
            Glide
                .with(itemView)
                .load(item.imageUrl)
                .centerCrop()
                .into(itemView.brandImage)
            // The listener is replaced on each bind, so a recycled row reports the item it now
            // shows rather than the one it first held.
            itemView.setOnClickListener {
                listener.onBrandClicked(item)
            }
        }

    }
}
