/*
 * Draws one dot per page of an attached ViewPager, filling the current page's dot with the active
 * paint. setViewPager registers this view as a page-change listener, and onPageSelected stores the
 * page and invalidates. onDraw reads the adapter's count on every draw, so the dots follow adapter
 * changes on the next redraw.
 */
package com.quatatec.awlabapp.app.newecommerce.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R

open class ViewPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {
    private var viewPager: ViewPager? = null
    private val radius: Float

    private var currentPage = 0

    private val activePaint: Paint
    private val inactivePaint: Paint

    // Subclasses recolour the dots by overriding these
    protected open fun getActivePaint() = activePaint
    protected open fun getInactivePaint() = inactivePaint

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator).apply {
            // Radius comes from the first styleable attribute; without it (-1) onDraw uses a quarter
            // of the laid-out height.
            radius = getDimension(0, -1f)

            recycle()
        }

        activePaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.page_indicator_active)
        }

        inactivePaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.page_indicator_inactive)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Nothing is drawn until a pager with an adapter is attached, or when the adapter has no
        // pages.
        val pageCount = viewPager?.adapter?.count ?: 0

        if (pageCount == 0) {
            return
        }
        // Pulls a stale selection back to the last index after the adapter shrinks.
        if (currentPage >= pageCount - 1) {
            currentPage = pageCount - 1
        }

        val radius = if (radius < 0) countDefaultHeight(height) else radius
        val dX = radius * PRODUCT_RADIUS_TO_COUNT_SPACE_BETWEEN
        // First dot centre: the dots are placed so that a span of pageCount*dX is centred in the
        // padded width, then shifted right by one radius. For example, width 300, no padding,
        // radius 5 and 4 pages give dX 15 and cX = 5 + 150 - 30 = 125, so the centres fall at 125,
        // 140, 155 and 170.
        var cX = radius + paddingLeft + ((width - paddingLeft - paddingRight).toFloat() / 2f - (pageCount * dX) / 2f)
        val cY = height.toFloat() / 2

        for (i in 0 until pageCount) {
            val centerX = cX + i * dX
            if (i == currentPage) {
                canvas?.drawCircle(centerX, cY, radius, getActivePaint())
            } else {
                canvas?.drawCircle(centerX, cY, radius, getInactivePaint())
            }
        }
    }

    /**
     * A repeat call with the same pager does nothing. A different pager gets this view added as a
     * listener, and no earlier registration is removed.
     */
    fun setViewPager(view: ViewPager) {
        if (this.viewPager == view) {
            return
        }

        this.viewPager = view.apply {
            addOnPageChangeListener(this@ViewPagerIndicator)
        }

        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffest: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
    }

    companion object {
        private const val PRODUCT_RADIUS_TO_COUNT_SPACE_BETWEEN = 3
        private const val QUARTER = 4f

        private fun countDefaultHeight(height: Int): Float {
            return height / QUARTER
        }
    }

}
