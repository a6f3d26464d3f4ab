/*
 * ViewPager that can have swiping switched off and reports single taps as item clicks. Both
 * constructors run setup, which attaches a touch listener that feeds every event to a
 * GestureDetector; a confirmed single tap calls the registered listener with the current page.
 * When isScrollEnabled is false, the pager neither intercepts nor consumes touches.
 */
package com.quatatec.awlabapp.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class ClickableViewPager : ViewPager {

    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
    }

    var isScrollEnabled = true
        /**
         * The JVM setter is renamed so it does not clash with the setScrollEnabled function below,
         * which has the same signature.
         */
        @JvmName("assignScrollEnabled") set

    fun setScrollEnabled(enabled: Boolean) {
        isScrollEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (!isScrollEnabled) {
            false
        } else try {
            super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (!isScrollEnabled) {
            false
        } else super.onTouchEvent(ev)
    }

    private fun setup() {
        val gestureDetector = GestureDetector(context, TapGestureListener())
        setOnTouchListener({ _: View, event: MotionEvent ->
            gestureDetector.onTouchEvent(event)
            // Returning false lets the pager's own onTouchEvent still handle the event after the
            // detector has seen it.
            false
        })
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    private inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (mOnItemClickListener != null) {
                // Reports currentItem, the page on screen, rather than a position worked out from
                // the tap coordinates.
                mOnItemClickListener!!.onItemClick(currentItem)
            }
            return true
        }
    }
}
