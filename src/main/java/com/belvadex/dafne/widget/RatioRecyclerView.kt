/*
 * Sizes a list from its width when ratio is positive. In that case onMeasure sets the height to
 * width / ratio and measures both dimensions exactly; otherwise it measures normally.
 */
package com.belvadex.dafne.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class RatioRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

        /**
         * Width divided by height; a change triggers a new layout, and zero or a negative value
         * leaves measuring to the parent class.
         */
        var ratio: Float = 0.toFloat()
            set(value) {
                if (ratio != value) {
                    field = value
                    requestLayout()
                }
            }

        init {
            // Defaults to full width and content height; a parent can replace these params.
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            if (ratio > 0) {
                val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
                // Width 1080 and ratio 1.5 give a height of 720, with any fraction truncated.
                val parentHeight = (parentWidth / ratio).toInt()
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY))
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }
