/*
 * A RelativeLayout row that inflates a layout holding an image, a title and a description. It
 * takes its starting image from a styled attribute. Callers can then set the text from a resource
 * id or a string, and set the image from a resource id or by having Glide load a string.
 */
package com.quatatec.awlabapp.app.newecommerce.productdetails.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import kotlinx.android.synthetic.main.item_product_details_row.view.*

class ProductDetailsRow @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr) {
    init {
        // Passing this as the root attaches the inflated children, so the synthetic image, title
        // and description references resolve.
        RelativeLayout.inflate(context, R.layout.item_product_details_row, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProductDetailsRow)
        // Attribute index 2 of the ProductDetailsRow styleable holds the row's image
        val drawableId = typedArray.getResourceId(2, R.drawable.ic_delivery_truck_fast)
        // The single value is read before recycling, because the TypedArray must not be used after
        // this call.
        typedArray.recycle()
        image.setImageResource(drawableId)
    }

    fun setTitle(text: Int) {
        title.setText(text)
    }

    fun setDescription(text: Int) {
        description.setText(text)
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setDescription(text: String) {
        description.text = text
    }


    fun setImageResource(imageId: Int) {
        image.setImageResource(imageId)
    }

    fun setImage(imageId: String) {
        // Glide loads asynchronously, tied to this view, so the image appears later and not before
        // this call returns.
        GlideApp.with(this).load(imageId).into(image)
    }
}
