/*
 * Draws a ring-shaped progress indicator: an optional filled inner circle plus a gradient stroke
 * arc whose length follows a percentage. Styled XML attributes set duration, stroke width, colors,
 * shadow and an initial percentage during init. setProgress turns a count into a percentage,
 * setPercentage clamps it and animates sweepAngle from its current value, and every animation
 * frame invalidates the view so onDraw repaints both parts with the latest angle. Only one
 * progress animation runs at a time, because starting a new one cancels the previous one.
 */
package com.quatatec.awlabapp.app.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ext.convertDpToPixels

class CircularProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    /**
     * Arc start in Canvas degrees, measured clockwise from 3 o'clock; -79 lies 11 degrees right of
     * 12 o'clock.
     */
    private val startAngle = -79f
    private val maxSweepAngle = 360f
    private var circleShadowVisibility = false
    /**
     * Held in pixels as an Int; init replaces it from the attribute, and setProgressWidth takes
     * raw pixels, not dp.
     */
    private var strokeWidth = convertDpToPixels(6f, context)
    private var animationDuration = 400
    private val maxProgress = 100
    private var roundedCorners = true
    private val strokeColor = Color.BLACK
    /**
     * Current arc length in degrees, written only by the progress animator and readable from
     * outside.
     */
    var sweepAngle: Float = 0f
        private set
    private var startColor = ContextCompat.getColor(context, R.color.clear_blue)
    private var endColor = ContextCompat.getColor(context, R.color.cerise)
    private var circleShadowColor = ContextCompat.getColor(context, R.color.carolina_blue)
    private var circleColor = Color.WHITE
    private var circlePresent = true

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progressAnimator: ValueAnimator? = null

    init {
        // Numeric arguments are attribute indices within R.styleable.CircularProgressBar
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar)

        // A missing attribute keeps the 400 ms default.
        animationDuration = typedArray.getInt(
            0,
            animationDuration
        )

        // The default is 6 dp, converted to pixels the same way as an attribute value.
        strokeWidth =
            convertDpToPixels(
                typedArray.getFloat(
                    2,
                    6f
                ), context
            )

        startColor = typedArray.getInt(
            9,
            startColor
        )
        endColor =
            typedArray.getInt(3, endColor)
        circleColor =
            typedArray.getInt(4, circleColor)

        // Only stores the flag; the shadow is applied when drawInnerCircle runs.
        setCircleShadow(
            typedArray.getBoolean(
                1,
                false
            )
        )

        circleShadowColor = typedArray
            .getInt(
                8,
                circleShadowColor
            )


        // Starts an animation from sweepAngle 0; an absent attribute gives 0, which setPercentage
        // raises to 1%.
        setPercentage(
            typedArray.getInt(
                6,
                0
            )
        )

        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The circle is drawn first so the arc is painted on top of it.
        if (circlePresent) {
            drawInnerCircle(canvas)
        }
        drawOutlineArc(canvas)
    }

    private fun drawOutlineArc(canvas: Canvas) {
        val diameter = Math.min(width, height)
        // Inset by half the stroke so the stroke, which is centered on the oval edge, stays inside
        // the view: with a 100 px side and a 16 px stroke, the oval spans 8 to 92.
        val outerOval =
            RectF(strokeWidth / 2f, strokeWidth / 2f, diameter - strokeWidth / 2f, diameter - strokeWidth / 2f)

        val matrix = Matrix()
        // Moves the gradient's start from 0 degrees to 272, just before the arc's start at 281
        // (-79), so the arc runs from startColor toward endColor.
        matrix.setRotate(272f, outerOval.centerX(), outerOval.centerY())
        strokePaint.color = strokeColor
        // A new shader is built on every draw from the current colors.
        strokePaint.shader = SweepGradient(width / 2f, height / 2f, startColor, endColor).apply {
            setLocalMatrix(matrix)
        }
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.isAntiAlias = true
        strokePaint.strokeCap =
            if (roundedCorners) {
                Paint.Cap.ROUND
            } else {
                Paint.Cap.BUTT
            }
        strokePaint.style = Paint.Style.STROKE
        canvas.drawArc(outerOval, startAngle, sweepAngle, false, strokePaint)
    }

    private fun drawInnerCircle(canvas: Canvas) {
        circlePaint.color = circleColor
        circlePaint.style = Paint.Style.FILL

        if (circleShadowVisibility) {
            // The view switches to a software layer whenever the shadow is on, so the shadow layer
            // set on the fill paint is rendered around the circle.
            setLayerType(View.LAYER_TYPE_SOFTWARE, circlePaint)
            circlePaint.setShadowLayer(12f, 0f, 0f, circleShadowColor)
        }

        val diameter = Math.min(width, height)
        val centerX: Float = width / 2f
        val centerY: Float = height / 2f
        // strokeWidth / 2 is integer division, so a 15 px stroke subtracts 7 and the fill reaches
        // about the middle of the stroke.
        val radius = diameter / 2f - (strokeWidth) / 2
        canvas.drawCircle(centerX, centerY, radius, circlePaint)
    }

    /**
     * Linear mapping: 50 gives 360 / 100 * 50 = 180 degrees.
     */
    private fun calcSweepAngleFromPercentage(progress: Int): Float {
        return (maxSweepAngle / maxProgress * progress)
    }

    private fun setPercentage(targetPercentage: Int) {
        var actualTarget = targetPercentage
        // Clamps to 1..95 so the arc never closes or vanishes: 95 gives 342 degrees and 1 gives
        // 3.6.
        if (actualTarget > 95) actualTarget = 95
        if (actualTarget < 1) actualTarget = 1
        // Cancelling first keeps an older animator from writing sweepAngle after this one starts.
        progressAnimator?.cancel()
        // Starts from the current angle, not zero, so each update animates from where the arc
        // already is.
        val percentageAnimator =
            ValueAnimator.ofFloat(
                sweepAngle,
                calcSweepAngleFromPercentage(actualTarget)
            )
        percentageAnimator.interpolator = DecelerateInterpolator()
        percentageAnimator.duration = animationDuration.toLong()
        percentageAnimator.addUpdateListener { animation ->
            sweepAngle = animation.animatedValue as Float
            invalidate()
        }
        progressAnimator = percentageAnimator
        percentageAnimator.start()
    }

    fun setProgress(current: Int, max: Int) {
        var maxProgress = max
        // A zero max becomes 1 to avoid dividing by zero, so the percentage becomes current * 100.
        if (maxProgress == 0) maxProgress = 1
        // Integer math truncates: current 1 and max 3 give 33, and a current above max gives more
        // than 100, which setPercentage clamps to 95.
        val percentage = current * 100 / maxProgress
        setPercentage(percentage)
    }

    fun setProgressWidth(width: Int) {
        // Takes pixels directly and redraws; the arc keeps its current angle.
        strokeWidth = width
        invalidate()
    }

    val isMaxReached: Boolean get() {
        // 95% of 360 is 342 degrees, the highest angle setPercentage allows; the check is an exact
        // float comparison with sweepAngle.
        val maxDegreesReached = maxSweepAngle * 95 / 100
        return sweepAngle == maxDegreesReached
    }

    /**
     * Does not invalidate, so a change appears on the next redraw.
     */
    fun setCircleShadow(visibile: Boolean) {
        circleShadowVisibility = visibile
    }
}
