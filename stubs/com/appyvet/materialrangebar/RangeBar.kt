// Stands in for MaterialRangeBar (com.appyvet.materialrangebar): a bar of ticks with two draggable thumbs.
package com.appyvet.materialrangebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

class RangeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnRangeBarChangeListener {
        fun onRangeChangeListener(rangeBar: RangeBar?, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String?, rightPinValue: String?)
        fun onTouchStarted(rangeBar: RangeBar?)
        fun onTouchEnded(rangeBar: RangeBar?)
    }

    private val density = resources.displayMetrics.density
    private val thumbRadius = 10 * density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2 * density }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4 * density }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var tickInterval = 1f
    private var listener: OnRangeBarChangeListener? = null
    private var leftIndex = 0
    private var rightIndex = 0
    private var draggingLeft: Boolean? = null

    /** Setting a bound puts the thumbs back at both ends. */
    var tickStart = 0f
        set(value) {
            field = value
            resetPins()
        }

    var tickEnd = 5f
        set(value) {
            field = value
            resetPins()
        }

    private val lastIndex: Int
        get() = ((tickEnd - tickStart) / tickInterval).toInt().coerceAtLeast(0)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar)
        tickInterval = a.getFloat(R.styleable.RangeBar_mrb_tickInterval, 1f).takeIf { it > 0f } ?: 1f
        tickStart = a.getFloat(R.styleable.RangeBar_mrb_tickStart, 0f)
        tickEnd = a.getFloat(R.styleable.RangeBar_mrb_tickEnd, 5f)
        barPaint.color = a.getColor(R.styleable.RangeBar_mrb_rangeBarColor, Color.LTGRAY)
        rangePaint.color = a.getColor(R.styleable.RangeBar_mrb_connectingLineColor, Color.DKGRAY)
        thumbPaint.color = a.getColor(R.styleable.RangeBar_mrb_thumbColor, Color.DKGRAY)
        a.recycle()
    }

    fun setOnRangeBarChangeListener(listener: OnRangeBarChangeListener) {
        this.listener = listener
    }

    /** Indices count ticks from [tickStart]; out-of-range ones are brought into the bar. Always reported to the listener. */
    fun setRangePinsByIndices(leftPinIndex: Int, rightPinIndex: Int) {
        // MaterialRangeBar throws IllegalArgumentException for such indices instead of clamping
        // them.
        val left = leftPinIndex.coerceIn(0, lastIndex)
        setPins(left, rightPinIndex.coerceIn(left, lastIndex), true)
    }

    private fun resetPins() {
        leftIndex = 0
        rightIndex = lastIndex
        invalidate()
    }

    private fun setPins(left: Int, right: Int, always: Boolean) {
        if (!always && left == leftIndex && right == rightIndex) return
        leftIndex = left
        rightIndex = right
        invalidate()
        listener?.onRangeChangeListener(this, left, right, pinValue(left), pinValue(right))
    }

    private fun pinValue(index: Int): String {
        val value = tickStart + index * tickInterval
        return if (value == value.roundToInt().toFloat()) value.roundToInt().toString() else value.toString()
    }

    private fun xOf(index: Int): Float {
        val start = paddingLeft + thumbRadius
        val span = width - paddingRight - thumbRadius - start
        return if (lastIndex == 0) start else start + span * index / lastIndex
    }

    private fun indexAt(x: Float): Int {
        val start = paddingLeft + thumbRadius
        val span = (width - paddingRight - thumbRadius - start).coerceAtLeast(1f)
        return ((x - start) / span * lastIndex).roundToInt().coerceIn(0, lastIndex)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (2 * thumbRadius).roundToInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    /**
     * Draws only the bar, the selected span and two plain thumbs, without the tick marks and value
     * labels MaterialRangeBar shows.
     */
    override fun onDraw(canvas: Canvas) {
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(xOf(0), y, xOf(lastIndex), y, barPaint)
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, rangePaint)
        canvas.drawCircle(xOf(leftIndex), y, thumbRadius, thumbPaint)
        canvas.drawCircle(xOf(rightIndex), y, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // the nearer thumb moves; when they overlap, the direction of the touch decides
                val toLeft = abs(event.x - xOf(leftIndex)) < abs(event.x - xOf(rightIndex)) ||
                    (leftIndex == rightIndex && event.x < xOf(leftIndex))
                draggingLeft = toLeft
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onTouchStarted(this)
                drag(event.x)
            }
            MotionEvent.ACTION_MOVE -> drag(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (draggingLeft != null) listener?.onTouchEnded(this)
                draggingLeft = null
            }
        }
        return true
    }

    private fun drag(x: Float) {
        val index = indexAt(x)
        when (draggingLeft) {
            true -> setPins(index.coerceAtMost(rightIndex), rightIndex, false)
            false -> setPins(leftIndex, index.coerceAtLeast(leftIndex), false)
            null -> Unit
        }
    }
}
