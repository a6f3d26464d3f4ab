/*
 * Passes every touch event to a GestureDetector and reports a fling as a swipe only when it is
 * mostly vertical, long enough and fast enough. Subclasses override onSwipeTop or onSwipeBottom.
 * onTouch returns the detector's answer, so whenever that is true the view's own touch handling is
 * skipped.
 */
package com.quatatec.awlabapp.app.widgets

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Turns vertical flings on a view into onSwipeTop / onSwipeBottom calls.
 */
open class OnSwipeTouchListener(context: Context?) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true from onDown lets the detector see the rest of the gesture.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null || e2 == null) return false
            val dy = e2.y - e1.y
            // Example: a 150 px move upward at 300 px/s with 40 px sideways passes all three
            // tests, and because dy is negative onSwipeTop runs. Distances are in pixels and speed
            // in pixels per second.
            if (abs(dy) < SWIPE_THRESHOLD || abs(velocityY) < SWIPE_VELOCITY_THRESHOLD || abs(dy) < abs(e2.x - e1.x)) return false
            if (dy < 0) onSwipeTop() else onSwipeBottom()
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)

    open fun onSwipeTop() {}

    open fun onSwipeBottom() {}

    private companion object {
        const val SWIPE_THRESHOLD = 100
        const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
