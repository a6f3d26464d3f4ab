/*
 * Binds product cards inside an EasyRecyclerView array adapter. The caller chooses the layout
 * resource, so one binding serves several card shapes. Each bind fills the title and price and
 * shows a colour count only when colours exist. It then chooses a sale badge, a new badge or no
 * badge, and loads a center-cropped image with rounded corners. Rows are recycled, so every bind
 * first resets the struck-through price and the price colour before it applies the sale state.
 * Taps go to the supplied listener.
 */
package com.quatatec.awlabapp.app.newecommerce.home.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.ext.px
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_product.view.*

class ProductsAdapter(context: Context,
                      private val listener: ProductClickListener,
                      list: List<ProductItem>,
                      private val layout: Int) : RecyclerArrayAdapter<ProductItem>(context, list) {

    interface ProductClickListener {
        fun onProductClicked(item: ProductItem)
    }

    // The capitalised OnCreateViewHolder is the library adapter's own hook. Whatever layout is
    // passed in must contain the views the holder reads.
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ProductViewHolder(view)
    }

    inner class ProductViewHolder(itemView: View) : BaseViewHolder<ProductItem>(itemView) {

        override fun setData(item: ProductItem) {
            super.setData(item)
            // The price set here is the final text only for items not on sale. The sale branch
            // below overwrites it with the discounted price.
            itemView.productTitle.text = item.title
            itemView.productPrice.text = item.price

            // colorIcon and colorsNumber are reached through safe calls, so a layout without them
            // still binds. With a list of three colours, the count shows "3", while a null or
            // empty list hides both views.
            if(item.colors.isNullOrEmpty()){
                itemView.colorIcon?.isVisible = false
                itemView.colorsNumber?.isVisible = false
            }else{
                itemView.colorIcon?.isVisible = true
                itemView.colorsNumber?.isVisible = true
                itemView.colorsNumber?.text = item.colors.size.toString()
            }

            // A sale takes priority over the new badge. A sale item whose discounted price equals
            // the regular price keeps the icon visible but empty and hides the struck-through
            // price. Products not on sale show no struck-through price (a recycled row may hold one).
            itemView.productDiscountRegularPrice.visibility = View.GONE
            // The price colour is reset on every bind; otherwise a recycled row that last showed a
            // discount would keep the discounted colour.
            itemView.productPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.product_item_not_discounted_price))
            if (item.inOnSale) {
                // The two prices are compared with ==. For example, price "50" and
                // priceWithDiscount "50" shows 50 in the regular colour with an empty badge. Price
                // "50" with "40" shows 40 in the discounted colour above a struck-through 50.
                if (item.price == item.priceWithDiscount) {
                    itemView.productPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.product_item_not_discounted_price))
                    itemView.productPrice.text = item.priceWithDiscount
                    itemView.productDiscountRegularPrice.visibility = View.GONE
                    itemView.newIcon.setImageBitmap(null)
                } else {
                    itemView.productPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.product_item_discounted_price))
                    itemView.productPrice.text = item.priceWithDiscount
                    itemView.productDiscountRegularPrice.text = item.price
                    itemView.productDiscountRegularPrice.visibility = View.VISIBLE
                    itemView.newIcon.setImageResource(R.drawable.ic_discount)
                }
                // This adds the strike-through flag and keeps the other paint flags on that view.
                itemView.productDiscountRegularPrice.paintFlags = itemView.productDiscountRegularPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // On-sale items always leave the badge view visible, even when the equal-price
                // case cleared its image.
                itemView.newIcon.visibility = View.VISIBLE
            } else if (item.isNew) {
                itemView.newIcon.visibility = View.VISIBLE
                itemView.newIcon.setImageResource(R.drawable.ic_new)
            } else itemView.newIcon.visibility = View.GONE

            GlideApp
                .with(itemView)
                .load(item.imageUrl)
                .transforms(CenterCrop(), RoundedCorners(15.px))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(itemView.productImage)
            // The listener is rebound on every bind, so a recycled card reports the product it now
            // shows.
            itemView.setOnClickListener {
                listener.onProductClicked(item)
            }
        }
    }
}
