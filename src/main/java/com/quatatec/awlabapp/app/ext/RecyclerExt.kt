/*
 * Connects a SnapHelper to a RecyclerView and reports which adapter position is snapped. The
 * scroll listener uses the same helper to read the position.
 */
package com.quatatec.awlabapp.app.ext

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.quatatec.awlabapp.app.survey.OnSnapPositionChangeListener
import com.quatatec.awlabapp.app.survey.SnapOnScrollListener

fun RecyclerView.attachSnapHelperWithListener(
    snapHelper: SnapHelper,
    behavior: SnapOnScrollListener.Behavior = SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
    onSnapPositionChangeListener: OnSnapPositionChangeListener
) {
    snapHelper.attachToRecyclerView(this)
    val snapOnScrollListener = SnapOnScrollListener(snapHelper, behavior, onSnapPositionChangeListener)
    addOnScrollListener(snapOnScrollListener)
}

/**
 * Returns -1 when there is no layout manager or no view to snap to; otherwise it returns the
 * snapped view's adapter position.
 */
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView) : Int{
    recyclerView.layoutManager?.let { layoutManager ->
        val snapView = findSnapView(layoutManager)
        snapView?.let { return layoutManager.getPosition(it) }
    }
    return -1
}
