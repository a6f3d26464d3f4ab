/*
 * Gives each row item a width in twelfths of its parent's inner width, and measures again when the
 * span changes.
 */
package com.belvadex.dafne.widget

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout

/**
 * Holds one row item and takes [span] twelfths of its parent's width.
 */
class SpanView(context: Context) : FrameLayout(context) {
    private var span: Int = 12

    fun setSpan(span: Int) {
        if (this.span != span) {
            this.span = span
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before the parent has been laid out its width is 0, so the measure spec's size is used.
        val parentWidth = (parent as? View)?.let { it.width - it.paddingLeft - it.paddingRight }?.takeIf { it > 0 }
            ?: MeasureSpec.getSize(widthMeasureSpec)
        // Multiplies before dividing: 1080 × 4 / 12 = 360.
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth * span / 12, MeasureSpec.EXACTLY), heightMeasureSpec)
    }
}

/** Density-independent pixels to pixels. */
fun Int.toPx(): Float = this * Resources.getSystem().displayMetrics.density
