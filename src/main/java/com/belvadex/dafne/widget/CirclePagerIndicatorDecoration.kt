/*
 * Draws a page indicator on top of a horizontally paged list once its items have been drawn.
 * onDrawOver first checks that the list uses a LinearLayoutManager, has more than one item and
 * cannot show every item at once. It then lays out a centered row of circles and passes the same
 * origin to drawInactiveIndicators and drawHighlights. Both helpers read the color, radius and
 * padding fields that onDrawOver sets just before calling them, so those fields must be set before
 * either helper draws.
 */
package com.belvadex.dafne.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.dafne.R

/**
 * A [RecyclerView.ItemDecoration] that draws a row of circles as a page indicator,
 * highlighting the first visible item and following the scroll offset.
 * Colors and sizes are read from the dafne_indicator resources.
 */
class CirclePagerIndicatorDecoration : RecyclerView.ItemDecoration() {
    private var colorActive = Color.WHITE
    private var colorInactive = Color.GRAY

    private var circleRadius = 0.toPx()
    private var marginBottom = 0.toPx()
    private var itemPadding = 0.toPx()

    /**
     * Shapes the scroll fraction so the highlight starts and ends its move slowly.
     */
    private val interpolator = AccelerateDecelerateInterpolator()
    private val mPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (parent.layoutManager !is LinearLayoutManager) return
        val layoutManager = parent.layoutManager!! as LinearLayoutManager
        val startChild = layoutManager.findFirstVisibleItemPosition()
        if (startChild == RecyclerView.NO_POSITION){
            return
        }
        val itemCount = parent.adapter?.itemCount ?: 0
        // With zero or one item there is nothing to page, so nothing is drawn.
        if (itemCount in 0..1) return

        val firstChild = layoutManager.findViewByPosition(startChild)
        val leftPosition = firstChild?.left ?: 0
        val width = firstChild?.width ?: 0
        // When no item fits fully, both completely-visible positions are NO_POSITION (-1) and the
        // difference is 0, which equals itemCount - 1 only for a single item, already excluded
        // above. Example: 3 items with positions 0 to 2 fully shown gives 2 == 2.
        if((layoutManager.findLastCompletelyVisibleItemPosition() - layoutManager.findFirstCompletelyVisibleItemPosition()) == itemCount - 1){
            //All items visible, no need to draw indicator
            return
        }

        // Colors and sizes are read again on every draw pass and overwrite the defaults above.
        colorActive = ContextCompat.getColor(parent.context, R.color.dafne_indicator_active)
        colorInactive = ContextCompat.getColor(parent.context, R.color.dafne_indicator_inactive)

        itemPadding = parent.context.resources.getDimension(R.dimen.dafne_indicator_items_padding)
        marginBottom = parent.context.resources.getDimension(R.dimen.dafne_indicator_margin_bottom)
        circleRadius = parent.context.resources.getDimension(R.dimen.dafne_indicator_items_radius)
        //key calculations
        val itemWidth = circleRadius * 2 * itemCount + (Math.max(0, itemCount - 1) * itemPadding)
        // Centers the row: a list 400 px wide gives (400 - 40) / 2 = 180.
        val indicatorStartX = (parent.width - itemWidth) / 2f
        val indicatorPosY = parent.height - marginBottom - circleRadius * 2

        // Inactive circles are drawn first so the active circle painted next covers its slot.
        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount)

        // offset of the first visible page while the user is scrolling
        val slideOffset = interpolator.getInterpolation((-1* leftPosition).toFloat()/width)
        drawHighlights(c, indicatorStartX, indicatorPosY,
            slideOffset , startChild, itemCount)
    }

    private fun drawInactiveIndicators(
        canvas: Canvas,
        fromX: Float,
        fromY: Float,
        itemCount: Int
    ) {
        mPaint.color = colorInactive
        // width of item indicator including padding
        val itemWidth = circleRadius * 2 + itemPadding
        for (i in 0 until itemCount) {
            // Circle centers advance by one step of diameter plus padding: with fromX 180, radius
            // 4 and padding 8 the step is 16, giving centers at 184, 200 and 216.
            canvas.drawCircle(
                fromX + i * itemWidth + circleRadius,
                fromY + circleRadius,
                circleRadius,
                mPaint
            )
        }
    }

    private fun drawHighlights(
        canvas: Canvas,
        fromX: Float,
        fromY: Float,
        progress: Float,
        position: Int,
        itemCount: Int
    ) {
        mPaint.color = colorActive
        // width of item indicator including padding
        val itemWidth  = 2 * circleRadius + itemPadding
        // Slides from the slot of position toward the next slot by progress steps: position 1 and
        // progress 0.5 with the numbers above give 180 + 16 + 8 + 4 = 208.
        canvas.drawCircle(
            fromX + position * itemWidth + itemWidth * progress + circleRadius,
            fromY + circleRadius,
            circleRadius,
            mPaint
        )
    }
}
