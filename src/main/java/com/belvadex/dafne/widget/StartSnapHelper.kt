/*
 * Replaces LinearSnapHelper's centring, so horizontal rows settle with an item flush at the start
 * padding.
 */
package com.belvadex.dafne.widget

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the item nearest to the start of a horizontal row to that start.
 */
class StartSnapHelper : LinearSnapHelper() {
    private var helper: OrientationHelper? = null

    /**
     * The cached helper is reused only for the same layout manager; otherwise a new one is built.
     */
    private fun helper(layoutManager: RecyclerView.LayoutManager): OrientationHelper =
        helper?.takeIf { it.layoutManager === layoutManager }
            ?: OrientationHelper.createHorizontalHelper(layoutManager).also { helper = it }

    /**
     * Zero when the item is already aligned; for example, an item starting at 40 with padding 16
     * scrolls 24 forward.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray =
        intArrayOf(helper(layoutManager).getDecoratedStart(targetView) - helper(layoutManager).startAfterPadding, 0)

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val helper = helper(layoutManager)
        // Null when no child is attached.
        return (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { Math.abs(helper.getDecoratedStart(it) - helper.startAfterPadding) }
    }
}
