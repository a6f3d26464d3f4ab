/*
 * Shows a product's colour variants as a row of thumbnails where one can be chosen at a time.
 * Selection works as in the sizes list: a tap clears isSelected on every ProductColorVariantItem
 * in the list, sets it on the tapped item, informs the listener, and redraws all rows. Each bind
 * waits until the image view has a measured size. It then loads the variant image with Glide,
 * center-cropped and rounded, with a placeholder shown while loading and on error.
 */
package com.quatatec.awlabapp.app.newecommerce.productdetails.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.ext.px
import com.quatatec.awlabapp.app.newecommerce.model.ProductColorVariantItem
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.util.ArrayList

class ProductVariantsAdapter(
  private val listener: ProfileCategoryClickListener
) : RecyclerView.Adapter<ProductVariantsAdapter.ProductViewHolder>() {
  // The setter form the screens call
  @JvmName("assignList") fun setList(value: List<ProductColorVariantItem>) { list = value }

  /**
   * The list is kept by reference, and assigning it redraws every row; the tap handler mutates
   * these same objects.
   */
  var list: List<ProductColorVariantItem> = ArrayList()
    set(value) {
      field = value

      notifyDataSetChanged()
    }

  override fun getItemCount() = list.size

  override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ProductViewHolder {
    return ProductViewHolder(
        LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_product_variant,
            viewGroup, false
        )
    )
  }

  override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) {
    viewHolder.bind(list[position])
  }

  inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: ProductColorVariantItem) {
      // Clearing every flag before setting the tapped one keeps at most one variant selected. The
      // listener is called before the redraw.
      itemView.setOnClickListener {
        list.forEach {
          it.isSelected = false
        }

        item.isSelected = true

        listener.onProductVariantClicked(item)

        notifyDataSetChanged()
      }

      val image = itemView.findViewById<ImageView>(R.id.image)

      // Load the image only once the view has a measured size
      image.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        // Layout passes can report a zero width or height. The listener stays registered until
        // both are positive, then removes itself, so each registration triggers one load.
        override fun onGlobalLayout() {
          if (image.measuredWidth > 0 && image.measuredHeight > 0) {
            image.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // The image is cropped to fill the view first and then given rounded corners of 5.px
            // radius, so the rounding applies to the cropped image.
            GlideApp.with(itemView)
                .load(item.colorVarian.image?.link ?: "")
                .transforms(
                    CenterCrop(),
                    RoundedCorners(5.px)
                )
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(itemView.findViewById<ImageView>(R.id.image))
          }
        }
      })

      // The selected row gets a drawable background, and the unselected row is reset to plain
      // white. Both are set because rows are recycled.
      if (item.isSelected) {
        itemView.setBackgroundResource(R.drawable.ecommerce_product_variant_selected_background)
      } else {
        itemView.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                R.color.white
            )
        )
      }
    }

  }

  /**
   * The hosting screen implements this; it receives the tapped variant with isSelected already set
   * to true.
   */
  interface ProfileCategoryClickListener {
    fun onProductVariantClicked(item: ProductColorVariantItem)
  }
}
