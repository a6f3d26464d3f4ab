// Stands in for PageIndicatorView (com.rd): a row (or column) of dots, one per page, the selected one highlighted.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.rd.draw.data.Orientation
import kotlin.math.roundToInt

class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius: Float
    private val spacing: Float
    private val selectedColor: Int
    private val unselectedColor: Int
    private val fixedCount: Int
    /** piv_viewPager: a pager looked up when attached, which then gives the count and moves the selection. */
    private val viewPagerId: Int
    private var viewPager: ViewPager? = null
    private var orientation = Orientation.HORIZONTAL
    private var selection = 0
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = setSelection(position)
    }

    init {
        val density = resources.displayMetrics.density
        // The piv_animationType attribute is never read, so selection changes show at once with no
        // animation, unlike PageIndicatorView, which animates them when an animation type is set.
        val a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicatorView)
        fixedCount = a.getInt(R.styleable.PageIndicatorView_piv_count, 3)
        radius = a.getDimension(R.styleable.PageIndicatorView_piv_radius, 6 * density)
        spacing = a.getDimension(R.styleable.PageIndicatorView_piv_padding, 8 * density)
        selectedColor = a.getColor(R.styleable.PageIndicatorView_piv_selectedColor, 0xFFFFFFFF.toInt())
        unselectedColor = a.getColor(R.styleable.PageIndicatorView_piv_unselectedColor, 0x66FFFFFF)
        viewPagerId = a.getResourceId(R.styleable.PageIndicatorView_piv_viewPager, NO_ID)
        orientation = Orientation.values()[a.getInt(R.styleable.PageIndicatorView_piv_orientation, 0)]
        selection = a.getInt(R.styleable.PageIndicatorView_piv_select, 0)
        a.recycle()
    }

    private val count: Int
        get() = viewPager?.adapter?.count ?: fixedCount

    fun setOrientation(orientation: Orientation) {
        this.orientation = orientation
        requestLayout()
    }

    fun setSelection(position: Int) {
        selection = position.coerceIn(0, (count - 1).coerceAtLeast(0))
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (viewPagerId == NO_ID) return
        viewPager = (rootView.findViewById<View>(viewPagerId) as? ViewPager)?.also {
            it.addOnPageChangeListener(pageListener)
            selection = it.currentItem
            requestLayout()
        }
    }

    override fun onDetachedFromWindow() {
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = null
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val along = (count * 2 * radius + (count - 1).coerceAtLeast(0) * spacing).roundToInt()
        val across = (2 * radius).roundToInt()
        val (w, h) = if (orientation == Orientation.HORIZONTAL) along to across else across to along
        setMeasuredDimension(
            resolveSize(w + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(h + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            val offset = radius + i * (2 * radius + spacing)
            paint.color = if (i == selection) selectedColor else unselectedColor
            if (orientation == Orientation.HORIZONTAL) canvas.drawCircle(paddingLeft + offset, paddingTop + radius, radius, paint)
            else canvas.drawCircle(paddingLeft + radius, paddingTop + offset, radius, paint)
        }
    }
}
