// Stands in for SlideView (ng.max.slideview): a track whose round button the user slides to the end to confirm.
package ng.max.slideview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

class SlideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnSlideCompleteListener {
        fun onSlideComplete(slideView: SlideView)
    }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val text: String
    private val buttonImage: Drawable?
    private val track = RectF()
    private var listener: OnSlideCompleteListener? = null
    /** How far the button has moved from the start, in pixels. */
    private var offset = 0f
    private var touchStart: Float? = null

    init {
        val density = resources.displayMetrics.density
        val a = context.obtainStyledAttributes(attrs, R.styleable.SlideView)
        text = a.getString(R.styleable.SlideView_sv_slideText) ?: ""
        textPaint.color = a.getColor(R.styleable.SlideView_sv_slideTextColor, Color.WHITE)
        textPaint.textSize = a.getDimension(R.styleable.SlideView_sv_slideTextSize, 16 * density)
        trackPaint.color = a.getColor(R.styleable.SlideView_sv_slideBackgroundColor, Color.DKGRAY)
        buttonPaint.color = a.getColor(R.styleable.SlideView_sv_buttonBackgroundColor, Color.WHITE)
        buttonImage = a.getDrawable(R.styleable.SlideView_sv_buttonImage)
        a.recycle()
    }

    private val buttonSize: Float
        get() = (height - paddingTop - paddingBottom).toFloat()

    private val maxOffset: Float
        get() = (width - paddingLeft - paddingRight - buttonSize).coerceAtLeast(0f)

    fun setOnSlideCompleteListener(listener: OnSlideCompleteListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (56 * resources.displayMetrics.density).roundToInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val r = buttonSize / 2
        track.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        canvas.drawRoundRect(track, r, r, trackPaint)
        canvas.drawText(text, track.centerX(), track.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        val cx = paddingLeft + offset + r
        canvas.drawCircle(cx, track.centerY(), r, buttonPaint)
        buttonImage?.let {
            val half = (minOf(it.intrinsicWidth.toFloat(), buttonSize) / 2).takeIf { w -> w > 0 } ?: (r / 2)
            it.setBounds((cx - half).roundToInt(), (track.centerY() - half).roundToInt(), (cx + half).roundToInt(), (track.centerY() + half).roundToInt())
            it.draw(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // only a touch on the button starts a slide
                if (event.x < paddingLeft + offset || event.x > paddingLeft + offset + buttonSize) return false
                touchStart = event.x - offset
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> touchStart?.let {
                offset = (event.x - it).coerceIn(0f, maxOffset)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val completed = touchStart != null && event.actionMasked == MotionEvent.ACTION_UP && offset >= maxOffset * COMPLETE_AT
                touchStart = null
                if (completed) {
                    offset = maxOffset
                    listener?.onSlideComplete(this)
                }
                slideBack()
            }
        }
        return true
    }

    private fun slideBack() {
        ValueAnimator.ofFloat(offset, 0f).apply {
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private companion object {
        /** The share of the track the button must pass for the slide to count. */
        const val COMPLETE_AT = 0.85f
    }
}
