/*
 * Shows the products of a completed order in a RecyclerView, one row per Cart.ProductItem, each
 * inflated from the same layout and filled by the holder's bind. Assigning list, directly or
 * through setList, replaces the whole data set and redraws every row. The price area compares the
 * item-level and order-level prices: when they differ, both are shown and the item-level one is
 * struck through, otherwise only the item-level price appears. The constructor flag decides, for
 * all rows alike, whether the separator is visible.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.completedorder

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.newecommerce.extensions.asCurrency
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

open class CompletedOrderProductAdapter(
    private val addSeparator: Boolean = true
) : RecyclerView.Adapter<CompletedOrderProductAdapter.ProductViewHolder>() {

    var list: List<Cart.ProductItem> = arrayListOf()
        @JvmName("assignList") set(value) {
            field = value
            // Every row is rebound on each assignment, since no per-item change is computed.
            notifyDataSetChanged()
        }

    fun setList(list: List<Cart.ProductItem>) { this.list = list }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ProductViewHolder {

        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_product_order, viewGroup, false)

        return ProductViewHolder(view)

    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
        viewHolder.bind(list[position])
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looks up each view with findViewById on every bind and returns the row's itemView.
         */
        fun bind(item: Cart.ProductItem): View {

            with(itemView) {

                findViewById<TextView>(R.id.productTitle).text = item.productBase?.name ?: ""

                findViewById<TextView>(R.id.productLabelValue).text = item.productBase?.color?.label ?: ""

                findViewById<TextView>(R.id.sizeLabelValue).text = item.c_sizeGuide

                findViewById<TextView>(R.id.quantityLabelValue).text = item.quantity.toString()

                // Example: item-level 50 and order-level 45 show 45 in the discounted colour, with
                // 50 struck through beside it; if both are 50, only 50 shows, in the regular
                // colour.
                if (item.priceAfterItemDiscount != item.priceAfterOrderDiscount) {
                    findViewById<TextView>(R.id.productPriceCurrent)
                        .setTextColor(ContextCompat.getColor(context, R.color.product_item_discounted_price))
                    findViewById<TextView>(R.id.productPriceCurrent).text =
                            item.priceAfterOrderDiscount.asCurrency()
                    findViewById<TextView>(R.id.productPriceRegular).text =
                            item.priceAfterItemDiscount.asCurrency()
                    // This adds the strike-through flag and keeps the other paint flags on the
                    // view.
                    findViewById<TextView>(R.id.productPriceRegular).paintFlags =
                        findViewById<TextView>(R.id.productPriceRegular).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    findViewById<TextView>(R.id.productPriceCurrent)
                        .setTextColor(ContextCompat.getColor(context, R.color.product_item_not_discounted_price))
                    findViewById<TextView>(R.id.productPriceCurrent).text =
                            item.priceAfterItemDiscount.asCurrency()
                    // With the text set to null, any strike-through flag left on this recycled
                    // view has nothing to draw.
                    findViewById<TextView>(R.id.productPriceRegular).text = null
                }


                // Set on every bind, so a recycled row always matches the adapter's flag.
                with(findViewById<FrameLayout>(R.id.separator)) {
                    visibility = if (addSeparator) View.VISIBLE else View.GONE
                }

                // A product with no images gives a null model, and the same placeholder drawable
                // serves as both the loading image and the error image; RoundedCorners takes its
                // radius in pixels.
                GlideApp.with(this)
                    .load(item.productBase?.images?.getOrNull(0)?.link)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .centerCrop()
                    .apply(RequestOptions().transform(RoundedCorners(15)))
                    .into(findViewById<ImageView>(R.id.productImage))

                return this
            }

        }

    }
}
