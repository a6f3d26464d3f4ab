/*
 * Draws a circular progress ring as two stroked arcs in the largest square that fits the view: a
 * track arc underneath and a progress arc on top. onDraw paints the track first so the progress
 * arc overlaps it. startAnimation runs a linear countdown of the progress arc from a full circle
 * to zero. setProgress turns a ratio into a percentage and eases the arc from its current sweep to
 * the matching angle. Both animations write sweepAngle and call invalidate, so each frame redraws
 * from that one field.
 */
package com.quatatec.awlabapp.app.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ext.convertDpToPixels

class LightCircularProgressBar
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    // Canvas angles start at 3 o'clock and grow clockwise, so -85 degrees places the arc start
    // just right of 12 o'clock.
    private val startAngle = -85f
    private val maxSweepAngle = 360f
    private var strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var innerStrokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val maxProgress: Int = 100
    // Only init and the animation listeners change this, and drawOutlineArc reads it on every
    // draw.
    var sweepAngle = 0f
        private set
    var innerSweepAngle = 360f
    private var strokeWidth: Int = convertDpToPixels(6f, context)
    private var roundedCorners: Boolean = true
    private var animationDuration: Int = 400
    private var strokeColor: Int = ContextCompat.getColor(context, R.color.hospital_green)
    private var innerStrokeColor: Int = ContextCompat.getColor(context, R.color.white_35)
    var isReverse: Boolean = false
        private set
    // Holds only the countdown started by startAnimation, so stopAnimation can cancel it.
    var animator: ValueAnimator? = null


    // Each styled attribute falls back to the default already assigned above when the XML leaves
    // it out.
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LightCircularProgressBar)
        animationDuration = typedArray.getInt(R.styleable.LightCircularProgressBar_lcpb_animDuration, animationDuration)
        strokeWidth = typedArray.getInt(R.styleable.LightCircularProgressBar_lcpb_strokeWidth, strokeWidth)
        isReverse = typedArray.getBoolean(R.styleable.LightCircularProgressBar_lcpb_isReverse, isReverse)
        strokeColor = typedArray.getInt(R.styleable.LightCircularProgressBar_lcpb_strokeColor, strokeColor)
        animationDuration = typedArray.getInt(R.styleable.LightCircularProgressBar_lcpb_animDuration, animationDuration)
        sweepAngle = typedArray.getFloat(R.styleable.LightCircularProgressBar_lcpb_sweepAngle, sweepAngle)
        // A TypedArray must be recycled once read.
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawInlineArc(canvas)
        drawOutlineArc(canvas)
    }

    private fun drawOutlineArc(canvas: Canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the square; for a 100x80 view
        // with a 12px stroke the rect runs from 6 to 74.
        val size: Int = Math.min(width, height)
        val top = strokeWidth / 2f
        val left = top
        val right = size - top
        val bottom = right
        val rectF = RectF(top, left, right, bottom)
        val matrix = Matrix()
        matrix.setRotate(270f, rectF.centerX(), rectF.centerY())
        strokePaint.color = strokeColor
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.isAntiAlias = true
        strokePaint.strokeCap = if (roundedCorners) Paint.Cap.ROUND else Paint.Cap.BUTT
        strokePaint.style = Paint.Style.STROKE
        canvas.drawArc(rectF, this.startAngle, sweepAngle, false, strokePaint)
    }

    private fun drawInlineArc(canvas: Canvas) {
        val size: Int = Math.min(width, height)
        val top = strokeWidth / 2f
        val left = top
        val right = size - top
        val bottom = right
        val mTmpRect = RectF(top, left, right, bottom)

        innerStrokePaint.color = innerStrokeColor
        innerStrokePaint.strokeWidth = strokeWidth.toFloat()
        innerStrokePaint.isAntiAlias = true
        innerStrokePaint.strokeCap = if (roundedCorners) Paint.Cap.ROUND else Paint.Cap.BUTT
        innerStrokePaint.style = Paint.Style.STROKE
        // With the default 360 degrees the track is a full ring behind the progress arc.
        canvas.drawArc(mTmpRect, this.startAngle, innerSweepAngle, false, innerStrokePaint)

    }

    // For example, with a duration of 10000 the arc has shrunk to 180 degrees after 5000 ms.
    fun startAnimation(duration: Long) {
        animator?.cancel()
        sweepAngle = 360f

        animator = ValueAnimator.ofFloat(sweepAngle, 0f).apply {
            interpolator = LinearInterpolator()
            this.duration = duration
            addUpdateListener { valueAnimator ->
                sweepAngle = valueAnimator.animatedValue as Float
                invalidate()
            }
            start()
        }

    }

    fun stopAnimation() {
        animator?.cancel()
    }

    private fun calcSweepAngleFromPercentage(percentage: Int): Float {
        // Each percent is 3.6 degrees, so 25 gives 90.
        return (maxSweepAngle / maxProgress) * percentage
    }

    private fun setPercentage(percentage: Int) {
        // Values below 1 are raised to 1, so a small 3.6 degree arc still shows.
        val toPercentage = if (percentage < 1) 1 else percentage
        val valueAnimator = ValueAnimator.ofFloat(sweepAngle, calcSweepAngleFromPercentage(toPercentage))
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = animationDuration.toLong()
        valueAnimator.addUpdateListener { animation ->
            sweepAngle = animation.animatedValue as Float
            invalidate()
        }

        valueAnimator.start()
    }

    fun setProgress(currentProgress: Int, maxProgress: Int) {
        // Integer division truncates: 3 of 8 gives 37, then 133.2 degrees. A maxProgress of zero
        // throws ArithmeticException.
        val progressF = currentProgress * 100 / maxProgress
        setPercentage(progressF)
    }

}
