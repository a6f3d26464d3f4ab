/*
 * A vertical, non-reversed LinearLayoutManager that refuses vertical scrolling until
 * canScrollVertically is set to true, either directly or through setCanScrollVertically.
 */
package com.quatatec.awlabapp.app.signup.steps

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class LinearLayoutManagerNotScrollable(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    @JvmField var canScrollVertically = false
    fun setCanScrollVertically(value: Boolean) { canScrollVertically = value }

    /**
     * Vertical scroll is allowed only while [canScrollVertically] is set
     */
    override fun canScrollVertically(): Boolean {
        return canScrollVertically
    }
}
