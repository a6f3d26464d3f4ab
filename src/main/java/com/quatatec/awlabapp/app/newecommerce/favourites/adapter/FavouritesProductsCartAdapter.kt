/*
 * Renders wishlist products as RecyclerView cards showing title, colour label, a current/regular
 * price pair, a rounded image, size information and action buttons. A screen assigns the product
 * list through the list setter, which redraws every row, and onBindViewHolder hands each item to
 * ProductViewHolder.bind. The bind method looks up its views by id on every call and routes taps
 * back to the ProductClickListener given to the constructor. Visibility is worked out from sizes
 * and sale state first, then overwritten by the unconditional assignments at the end of bind, so
 * the order of those steps decides what the user sees.
 */
package com.quatatec.awlabapp.app.newecommerce.favourites.adapter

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
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.newecommerce.extensions.asCurrency
import com.quatatec.awlabapp.app.newecommerce.model.WishlistProductItem
import com.quatatec.awlabapp.app.newecommerce.utils.KeyValueSpinnerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * The context supplies price colours, the size label string and the spinner's ArrayAdapter; the
 * listener receives every tap made on a row.
 */
class FavouritesProductsCartAdapter(
        val listener: ProductClickListener,
        private val context: Context
) :
        RecyclerView.Adapter<FavouritesProductsCartAdapter.ProductViewHolder>() {

    // The setter form the screens call
    @JvmName("assignList") fun setList(value: List<WishlistProductItem>) { list = value }

    /**
     * The property's generated JVM setter is already named setList, so the function above is
     * renamed to assignList for Java callers; both paths go through this setter.
     */
    var list: List<WishlistProductItem> = listOf()
        set(value) {
            field = value
            // Every assignment, even of an equal list, rebinds all rows, because no per-item
            // change detection is done.
            notifyDataSetChanged()
        }

    /**
     * An empty list yields zero rows and bind is never called.
     */
    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        return ProductViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_product_fav, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * Declared inner so bind can read the adapter's context and listener.
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Rows are recycled, so every view property changed in one branch must also be set in the
         * other; for example, the current price colour is assigned in both price branches.
         */
        fun bind(item: WishlistProductItem) {
            itemView.findViewById<TextView>(R.id.productTitle).text =
                    item.productBase.name
            itemView.findViewById<TextView>(R.id.productLabelValue).text =
                    item.productBase.color.label

            // When prices is null, both sides are null and count as equal, so the regular branch
            // runs. With price 79.9 and full 99.9 the discounted branch runs; with price null and
            // full 50.0, it also runs and shows 0.0 as the current price.
            if (item.productBase.prices?.price != item.productBase.prices?.full) {
                itemView.findViewById<TextView>(R.id.productPriceCurrent).setTextColor(
                        ContextCompat.getColor(
                                context,
                                R.color.product_item_discounted_price
                        )
                )
                itemView.findViewById<TextView>(R.id.productPriceCurrent).text =
                        (item.productBase.prices?.price ?: 0.0).asCurrency()
                itemView.findViewById<TextView>(R.id.productPriceRegular).text =
                        (item.productBase.prices?.full ?: 0.0).asCurrency()
                // This adds the strike-through flag and keeps the other paint flags on the view.
                itemView.findViewById<TextView>(R.id.productPriceRegular).paintFlags =
                        itemView.findViewById<TextView>(R.id.productPriceRegular).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                itemView.findViewById<TextView>(R.id.productPriceCurrent).setTextColor(
                        ContextCompat.getColor(
                                context,
                                R.color.product_item_not_discounted_price
                        )
                )
                itemView.findViewById<TextView>(R.id.productPriceCurrent).text =
                        (item.productBase.prices?.price ?: 0.0).asCurrency()
                // The regular price text is cleared, so no second price appears for undiscounted
                // items.
                itemView.findViewById<TextView>(R.id.productPriceRegular).text =
                        null
            }

            // getOrNull(0) keeps an empty image list from throwing and passes a null link to
            // Glide, which then falls back to the drawables set below.
            val url = item.productBase.images.getOrNull(0)?.link
            // Crops to fill the view first, then rounds the corners with a radius of 15.
            GlideApp.with(itemView).load(url)
                    .centerCrop()
                    .apply(RequestOptions().transform(RoundedCorners(15)))
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .into(itemView.findViewById<ImageView>(R.id.productImage))

            // Reset for every bind, so a recycled row does not keep the previous item's message.
            itemView.findViewById<TextView>(R.id.noSizeAvailable).isVisible = false
            // Only orderable sizes count, both for the spinner and for the noSizes check further
            // down.
            val sizes = item.productBase.sizes.filter { size -> size.orderable }
            when {
                // Zero or one orderable size hides the spinner but keeps its layout space. The
                // listener and adapter are cleared so a recycled row does not keep another
                // product's sizes.
                sizes.isEmpty() || sizes.size == 1 -> {

                    itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.onItemSelectedListener =
                            null
                    itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.adapter =
                            null
                    itemView.findViewById<KeyValueSpinnerView>(R.id.size).isInvisible = true
                    itemView.findViewById<TextView>(R.id.noSizeAvailable).isVisible = true
                    // A single size shows a neutral message in black_two, while no sizes shows a
                    // warning in red.
                    if(sizes.size==1) {
                        itemView.findViewById<TextView>(R.id.noSizeAvailable).setText(R.string.only_one_size)
                        itemView.findViewById<TextView>(R.id.noSizeAvailable).setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.black_two))
                    }else {
                        itemView.findViewById<TextView>(R.id.noSizeAvailable).setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.red))
                        itemView.findViewById<TextView>(R.id.noSizeAvailable).setText(R.string.no_size_available)
                    }
                }
                else -> {

                    itemView.findViewById<TextView>(R.id.noSizeAvailable).isVisible = false
                    itemView.findViewById<KeyValueSpinnerView>(R.id.size).isVisible = true

                    // Repeats the orderable filter and maps each size to its EU name, with null
                    // names becoming empty strings. This local shadows the adapter's list property
                    // inside this branch.
                    val list = item.productBase.sizes.filter { size -> size.orderable }
                        .map { size -> size.name?.EU.orEmpty() }
                    val adapter = ArrayAdapter(
                        context,
                        R.layout.spinner_key_value_item,
                        list
                    )
                    adapter.setDropDownViewResource(R.layout.spinner_key_value_item)
                    // indexOf returns -1 when productId matches none of the size names.
                    val selectedIndex = list.indexOf(item.productId)
                    itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.adapter =
                            adapter
                    // The listener is cleared before setSelection, with animation off, so the
                    // programmatic selection does not reach a listener left from an earlier bind.
                    itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.onItemSelectedListener =
                            null
                    itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.setSelection(
                            selectedIndex, false
                    )
                    // The new listener ignores every selection.
                    itemView.findViewById<KeyValueSpinnerView>(R.id.size).spinnerView.onItemSelectedListener =
                            object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(
                                        parent: AdapterView<*>,
                                        view: View,
                                        position: Int,
                                        id: Long
                                ) {
                                }

                                override fun onNothingSelected(parent: AdapterView<*>) {
                                }
                            }
                    itemView.findViewById<KeyValueSpinnerView>(R.id.size).keyView.text =
                            context.getString(R.string.size)
                }
            }

            // noSizes is true only for an item that is not on sale and has no orderable size. With
            // issale false and no sizes, remove shows and buy hides; with issale true, buy shows
            // even with no sizes.
            val noSizes = !item.productBase.issale && sizes.isEmpty()
            itemView.findViewById<Button>(R.id.buy).isVisible = !noSizes
            itemView.findViewById<Button>(R.id.remove).isVisible = noSizes
            itemView.findViewById<Button>(R.id.remove).setOnClickListener {
                listener.onProductDeleteClicked(item)
            }
            // The delete icon mirrors remove, so only one of the two delete controls is visible at
            // this point.
            itemView.findViewById<ImageView>(R.id.delete).isVisible =
                    !itemView.findViewById<Button>(R.id.remove).isVisible
            itemView.findViewById<ImageView>(R.id.delete).setOnClickListener {
                listener.onProductDeleteClicked(item)
            }
            // The change-size listener is attached on every bind, whatever the size state.
            itemView.findViewById<Button>(R.id.changeSize).setOnClickListener {
                listener.onProductChangeSizeClicked(item)
            }
            itemView.findViewById<Button>(R.id.buy).setOnClickListener {
                listener.onProductBuyClicked(item)
            }
            // A tap on the row outside the buttons opens the product through onProductClicked.
            itemView.setOnClickListener {
                listener.onProductClicked(item)
            }

            // Size selection and buy/remove actions end up hidden; only the delete icon is shown
            itemView.findViewById<TextView>(R.id.noSizeAvailable).isGone = true
            // Because these run last, they override every visibility computed above; the earlier
            // steps still set texts, adapters and click listeners.
            itemView.findViewById<KeyValueSpinnerView>(R.id.size).isGone = true
            itemView.findViewById<Button>(R.id.remove).isGone = true
            itemView.findViewById<Button>(R.id.buy).isGone = true
            // Shown regardless of noSizes, so the delete icon is the only visible action.
            itemView.findViewById<ImageView>(R.id.delete).isVisible = true

        }
    }

    /**
     * Each callback receives the item bound to the row that was tapped; both remove and delete go
     * to onProductDeleteClicked.
     */
    interface ProductClickListener {
        fun onProductClicked(item: WishlistProductItem)
        fun onProductChangeSizeClicked(item: WishlistProductItem)
        fun onProductBuyClicked(item: WishlistProductItem)
        fun onProductDeleteClicked(item: WishlistProductItem)
    }
}
