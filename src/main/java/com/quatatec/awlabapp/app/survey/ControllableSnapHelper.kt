package com.quatatec.awlabapp.app.survey

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.app.ext.getSnapPosition

/**
 * A LinearSnapHelper that can also be told where to snap: the list scrolls smoothly until that item
 * is the snapped one.
 */
class ControllableSnapHelper : LinearSnapHelper() {

    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    fun snapToNext() {
        recyclerView?.let { snapTo(getSnapPosition(it) + 1) }
    }

    /** Positions outside the list are ignored. */
    fun snapTo(position: Int) {
        val layoutManager = recyclerView?.layoutManager ?: return
        if (position < 0 || position >= layoutManager.itemCount) return
        createScroller(layoutManager)?.let {
            it.targetPosition = position
            layoutManager.startSmoothScroll(it)
        }
    }
}
