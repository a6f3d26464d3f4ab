/*
 * Row view that inflates a title, description and image layout. Callers fill each part from
 * resource ids or plain strings, and remote images are loaded through Glide.
 */
package com.quatatec.awlabapp.app.newecommerce.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp

class OrderDetailsRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_order_details_row, this)

        // The styled attributes are obtained and recycled at once without reading any value, so
        // attributes set in XML do not change the row.
        context.obtainStyledAttributes(attrs, R.styleable.OrderDetailsRow).apply {
            recycle()
        }
    }

    /**
     * The resource-id overloads resolve text from resources, while the String overloads below set
     * the text as given.
     */
    fun setTitle(@StringRes text: Int) {
        findViewById<TextView>(R.id.title).apply {
            setText(text)
        }
    }

    fun setDescription(@StringRes text: Int) {
        findViewById<TextView>(R.id.description).apply {
            setText(text)
        }
    }

    fun setTitle(text: String) {
        findViewById<TextView>(R.id.title).apply {
            this.text = text
        }
    }

    fun setDescription(text: String) {
        findViewById<TextView>(R.id.description).apply {
            this.text = text
        }
    }

    fun setImageResource(@DrawableRes imageId: Int) {
        findViewById<ImageView>(R.id.image).apply {
            setImageResource(imageId)
        }
    }

    /**
     * imageId is handed to Glide as the source to load, for example a URL, and the image view is
     * filled once loading completes.
     */
    fun setImage(imageId: String) {
        GlideApp.with(this).load(imageId).into(findViewById<ImageView>(R.id.image))
    }

}
