/*
 * Compound view that inflates item_timetable into itself and shows one timetable row. setActive
 * and setInactive tint the days label and its icons with one of two color resources, and show or
 * hide the open label to match.
 */
package com.quatatec.awlabapp.app.newecommerce.neareststore

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quatatec.awlabapp.R

class TimetableElementView @JvmOverloads
                            constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        val ACTIVE_COLOR = R.color.peacock_blue
        val INACTIVE_COLOR = R.color.greyish_brown
    }

    // Applies SRC_IN to every non-null compound drawable, so each icon takes the resolved color
    // and keeps its shape.
    private fun setTextViewDrawableColor(textView: TextView, color: Int) {
        for (drawable in textView.compoundDrawables) {
            if (drawable != null) {
                drawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(textView.context, color), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    init {
        inflate(context, R.layout.item_timetable, this)
    }

    fun setActive() {
        setColor(ACTIVE_COLOR)
        findViewById<TextView>(R.id.open).visibility = View.VISIBLE
    }

    fun setInactive() {
        setColor(INACTIVE_COLOR)
        findViewById<TextView>(R.id.open).visibility = View.GONE
    }

    // color is a resource id, resolved through ContextCompat.getColor before it reaches the text
    // and the drawables.
    private fun setColor(color: Int) {
        findViewById<TextView>(R.id.days).setTextColor(ContextCompat.getColor(context, color))
        setTextViewDrawableColor(findViewById<TextView>(R.id.days), color)
    }

    // Joins days and hours with a space, so a days string and 10:00-20:30 become one line.
    fun setText(daysText: String, hours: String) {
        findViewById<TextView>(R.id.days).text = "$daysText $hours"
    }
}
