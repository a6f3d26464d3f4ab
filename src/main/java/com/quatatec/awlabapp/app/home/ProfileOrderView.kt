/*
 * A ConstraintLayout that inflates item_profile_order into itself when it is built. It offers
 * setters for the order number, name, price, price strike-through, description colour,
 * notification icon visibility and details click. No state is kept. Each call finds its child by
 * id, so the setters can be called in any order after construction.
 */
package com.quatatec.awlabapp.app.home

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quatatec.awlabapp.R

class ProfileOrderView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_profile_order, this)
    }

    fun setOrderNumber(text: String) {
        findViewById<TextView>(R.id.orderNumberValue).text = text
    }

    fun setDetailsClickListener(onClickListener: View.OnClickListener) {
        findViewById<ImageView>(R.id.details).setOnClickListener { onClickListener.onClick(it) }
    }

    fun showNotificationIcon() {
        findViewById<View>(R.id.notificationIcon).visibility = View.VISIBLE
    }

    fun hideNotificationIcon() {
        // GONE removes the icon from layout, so nearby views constrained to it can move, unlike
        // INVISIBLE.
        findViewById<View>(R.id.notificationIcon).visibility = View.GONE
    }

    /**
     * Only the strike-through bit changes and all other paint flags stay as they are. OR sets the
     * bit and AND with its inverse clears it, so repeating a call with the same value changes
     * nothing.
     */
    fun setPriceStrike(isStrike: Boolean) {
        val price = findViewById<TextView>(R.id.price)
        if (isStrike) {
            price.paintFlags = price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            price.paintFlags = price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }

    fun setPrice(priceText: String) {
        findViewById<TextView>(R.id.price).text = priceText
    }

    fun setName(nameText: String) {
        findViewById<TextView>(R.id.name).text = nameText
    }

    /**
     * color is passed to resources.getColor, so it must be a colour resource id, not an ARGB
     * value. From API 23 the lookup also uses the view's theme.
     */
    fun setDescriptionColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.description).setTextColor(resources.getColor(color, context.theme))
        } else {
            @Suppress("DEPRECATION")
            findViewById<TextView>(R.id.description).setTextColor(resources.getColor(color))
        }
    }
}
