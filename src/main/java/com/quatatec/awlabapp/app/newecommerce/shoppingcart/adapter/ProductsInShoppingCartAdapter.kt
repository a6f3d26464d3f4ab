/*
 * Shows each product of a shopping cart as a row with name, color label, prices, image, and
 * quantity and size pickers, and forwards every tap and pick to one ProductClickListener.
 * onCreateViewHolder inflates a row, and onBindViewHolder passes the item at that position to
 * ProductViewHolder.bind. bind refills every view and replaces every click and selection listener,
 * so a reused row never reports for the item it showed before. The adapter keeps no cart state of
 * its own: quantity and size changes only go to the listener, and rows change only when a new list
 * is assigned.
 */
package com.quatatec.awlabapp.app.newecommerce.shoppingcart.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.newecommerce.extensions.asCurrency
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.app.newecommerce.utils.KeyValueSpinnerView
import com.quatatec.awlabapp.data.models.Size
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class ProductsInShoppingCartAdapter(
    private val listener: ProductClickListener,
    private val context: Context
) : RecyclerView.Adapter<ProductsInShoppingCartAdapter.ProductViewHolder>() {

    /**
     * Every assignment calls notifyDataSetChanged, even when the content is unchanged, so all
     * visible rows rebind; there is no per-item diffing.
     */
    var list: List<Cart.ProductItem> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_product_in_shopping_cart, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // position stays within the list because getItemCount reports list.size.
        val item : Cart.ProductItem = list[position]
        holder.bind(item)
    }

    interface ProductClickListener {
        fun onProductClicked(item: Cart.ProductItem)
        fun onProductDeleteClicked(item: Cart.ProductItem)
        fun onProductWishlistClicked(item: Cart.ProductItem)
        fun onProductQuantitySelected(item: Cart.ProductItem, quantity: Int)
        fun onProductSizeSelected(item: Cart.ProductItem, newSize: Size)
    }

    inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: Cart.ProductItem) {
            itemView.findViewById<TextView>(R.id.productTitle).text = item.productBase?.name ?: ""
            itemView.findViewById<TextView>(R.id.productLabelValue).text = item.productBase?.color?.label ?: ""

            // Differing prices mean an order-level discount applies. For example, 80.00 after the
            // item discount and 72.00 after the order discount shows 72.00 in the discounted color
            // with 80.00 struck through beside it. Equal prices show only the item-discounted
            // price in the normal color.
            if(item.priceAfterItemDiscount != item.priceAfterOrderDiscount){
                itemView.findViewById<TextView>(R.id.productPriceCurrent).setTextColor(ContextCompat.getColor(context, R.color.product_item_discounted_price))
                itemView.findViewById<TextView>(R.id.productPriceCurrent).text = item.priceAfterOrderDiscount.asCurrency()
                itemView.findViewById<TextView>(R.id.productPriceRegular).text = item.priceAfterItemDiscount.asCurrency()
                // This adds the strike-through flag and keeps the other paint flags. The else branch
                // leaves the flag set but clears the text, so no struck text shows.
                itemView.findViewById<TextView>(R.id.productPriceRegular).paintFlags = itemView.findViewById<TextView>(R.id.productPriceRegular).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                itemView.findViewById<TextView>(R.id.productPriceCurrent).setTextColor(ContextCompat.getColor(context, R.color.product_item_not_discounted_price))
                itemView.findViewById<TextView>(R.id.productPriceCurrent).text = item.priceAfterItemDiscount.asCurrency()
                itemView.findViewById<TextView>(R.id.productPriceRegular).text = null
            }
            // Only the first image link is loaded. A missing image, a null link or a failed load
            // all show ic_placeholder, and the corners are rounded after the center crop.
            GlideApp.with(itemView)
                .load(item.productBase?.images?.getOrNull(0)?.link)
                .centerCrop()
                .apply(RequestOptions().transform(RoundedCorners(15)))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(itemView.findViewById<ImageView>(R.id.productImage))
            itemView.setOnClickListener { listener.onProductClicked(item) }
            itemView.findViewById<ImageView>(R.id.delete)
                .setOnClickListener { listener.onProductDeleteClicked(item) }
            // The wishlist icon and wishlistButton both call onProductWishlistClicked, so either
            // view triggers the same action.
            itemView.findViewById<ImageView>(R.id.wishlist)
                .setOnClickListener { listener.onProductWishlistClicked(item) }
            itemView.findViewById<Button>(R.id.wishlistButton)
                .setOnClickListener { listener.onProductWishlistClicked(item) }

            // Spinner positions 0 to 9 stand for quantities 1 to 10. The selection below therefore
            // uses quantity - 1 and the callback adds 1 back; a quantity of 3 selects position 2.
            val quantities = mutableListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")
            val quantityAdapter = ArrayAdapter(
                context,
                R.layout.spinner_key_value_item,
                quantities
            ).apply {
                setDropDownViewResource(R.layout.spinner_key_value_item)
            }
            // Detach the old listener so that rebinding doesn't report a selection
            itemView.findViewById<KeyValueSpinnerView>(R.id.quantity).spinnerView.onItemSelectedListener = null
            itemView.findViewById<KeyValueSpinnerView>(R.id.quantity).spinnerView.adapter = quantityAdapter
            // false selects without animation, and this runs while no listener is attached.
            itemView.findViewById<KeyValueSpinnerView>(R.id.quantity).spinnerView.setSelection(item.quantity - 1, false)
            itemView.findViewById<KeyValueSpinnerView>(R.id.quantity).spinnerView.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(adapter: AdapterView<*>, view: View, position: Int, id: Long) {
                        // Picking the fourth entry reports quantity 4 for this row's item.
                        listener.onProductQuantitySelected(item, position + 1)
                    }
                    override fun onNothingSelected(p0: AdapterView<*>) {}
                }
            itemView.findViewById<KeyValueSpinnerView>(R.id.quantity).keyView.text = context.getString(R.string.quantity)

            // Only orderable sizes are offered. The size picker appears only when there are at
            // least two of them, since with zero or one there is nothing to choose.
            val orderableSizes = item.productBase?.sizes?.filter { it.orderable } ?: emptyList()
            if(orderableSizes.size > 1) {
                itemView.findViewById<KeyValueSpinnerView>(R.id.size).visibility = View.VISIBLE
                // The labels come from the same filter in the same order as orderableSizes, so a
                // spinner position indexes orderableSizes directly in the callback. A size with no
                // EU name shows as an empty label.
                val sizes = item.productBase?.sizes?.filter { it.orderable }?.map { it.name?.EU ?: "" } ?: emptyList()
                val sizeAdapter = ArrayAdapter(
                    context,
                    R.layout.spinner_key_value_item,
                    sizes
                ).apply {
                    setDropDownViewResource(R.layout.spinner_key_value_item)
                }
                // The item's c_sizeGuide is compared with the EU labels, and indexOfFirst gives -1
                // when no label matches.
                val selectedSize = sizes.indexOfFirst { it == item.c_sizeGuide }
                itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.onItemSelectedListener = null
                itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.adapter = sizeAdapter
                itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.setSelection(selectedSize, false)
                itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(adapter: AdapterView<*>, view: View, position: Int, id: Long) {
                            // The position maps back to the Size object rather than to its label,
                            // so the listener receives the full size.
                            listener.onProductSizeSelected(item, orderableSizes[position])
                        }
                        override fun onNothingSelected(p0: AdapterView<*>) {}
                    }
                itemView.findViewById<KeyValueSpinnerView>(R.id.size).keyView.text = context.getString(R.string.size)
            } else {
                // With zero or one orderable size, the listener and adapter are removed so the
                // hidden spinner holds nothing from an earlier item. INVISIBLE rather than GONE
                // keeps the picker's layout space, so rows stay the same height.
                itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.onItemSelectedListener = null
                itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.adapter = null
                itemView.findViewById<KeyValueSpinnerView>(R.id.size).visibility = View.INVISIBLE
            }
        }
    }
}
