/*
 * Snaps a horizontal list so that one item lines up with a reference line chosen by pagintation.
 * For Snap and Page the item's start meets the padded start, for Center its midpoint meets the
 * list's midpoint, and Free makes no snap at all. findSnapView picks the target child and records
 * its adapter position and the direction of travel in previousClosestPosition and
 * forwardDirection. calculateDistanceToFinalSnap then goes through getFinalDistance, which reads
 * that direction and, when moving forward, computes the distance from the adapter's row widths
 * instead of the on-screen offset. getChildPosition and getContainerPosition supply the two
 * reference points that every distance is measured between.
 */
package com.belvadex.dafne.widget

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.dafne.RowType
import kotlin.math.abs

class CustomBlock: LinearSnapHelper() {

    /**
     * Free makes findSnapView return null, so no snap is made.
     */
    var pagintation: RowType = RowType.Free

    private var horizontalHelper: OrientationHelper? = null
    /**
     * Adapter position of the last picked child; it starts at 0, so the first item counts as
     * already picked.
     */
    private var previousClosestPosition: Int = 0
    /**
     * True when the latest pick moved to a higher adapter position; it stays unchanged when the
     * pick does not change.
     */
    private var forwardDirection = false
    private var snapCount = 1

    /**
     * Kept so getFinalDistance can read the adapter, the width and the scroll offset.
     */
    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        super.attachToRecyclerView(recyclerView)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)

        // Only x is filled; for a layout that cannot scroll horizontally both values stay 0, so no
        // snap move is made.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = getFinalDistance(layoutManager, targetView, getHorizontalHelper(layoutManager))
        }

        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {

        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }

        if (pagintation == RowType.Free) {
            return null
        }

        val orientationHelper = getHorizontalHelper(layoutManager)
        val containerPosition = getContainerPosition(layoutManager, orientationHelper)
        var closestChild: View? = null
        var index = -1
        var vDistanceToSnap = Integer.MAX_VALUE

        // 1st case. First & last item
        for (i in 0 until childCount) {
            // A missing child ends the search and returns the best child found so far.
            val child = layoutManager.getChildAt(i) ?: return closestChild
            val distanceToSnap = abs(getChildPosition(child, orientationHelper) - containerPosition)

            // The first item sitting flush against the padded start wins at once unless it was
            // already the last pick, so reaching the start snaps to position 0.
            if (orientationHelper.getDecoratedStart(child) == orientationHelper.startAfterPadding && previousClosestPosition != 0 && layoutManager.getPosition(child) == 0) {
                closestChild = child
                index = layoutManager.getPosition(child)
                break
            }

            // The same rule applies to the last item sitting flush against the padded end.
            if (orientationHelper.getDecoratedEnd(child) == orientationHelper.endAfterPadding
                    && previousClosestPosition != layoutManager.itemCount - 1
                    && layoutManager.getPosition(child) == layoutManager.itemCount - 1) {

                closestChild = child
                index = layoutManager.getPosition(child)
                break
            }

            // The previous pick, if it is still exactly aligned (distance 0), is kept and the
            // search stops; any other child competes on its distance to the reference line.
            if (previousClosestPosition != layoutManager.getPosition(child)
                    || getDistance(layoutManager, child, orientationHelper) != 0) {
                if (distanceToSnap < vDistanceToSnap) {
                    closestChild = child
                    index = layoutManager.getPosition(child)
                    vDistanceToSnap = distanceToSnap
                }
            } else {
                closestChild = child
                index = layoutManager.getPosition(child)
                break
            }
        }

        // Example: previous pick 2 and new pick 3 give true; a new pick of 1 gives false.
        forwardDirection = if (index == previousClosestPosition) {
            forwardDirection
        } else {
            index > previousClosestPosition
        }

        if (closestChild != null) {
            previousClosestPosition = if (index == -1) previousClosestPosition else index
        }

        return closestChild

    }

    private fun shouldSkipTarget(targetView: View, layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper, forwardDirection: Boolean): Boolean {
        return if (forwardDirection) {
            getDistance(layoutManager, targetView, helper) < 0
        } else {
            getDistance(layoutManager, targetView, helper) > 0
        }
    }


    /**
     * Center with clipToPadding uses the midpoint of the padded area, so start padding 16 and
     * total space 328 give 180; otherwise it uses half of the full end.
     */
    private fun getContainerPosition(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): Int {

        return when(pagintation) {
            RowType.Free -> {
                return 0
            }
            RowType.Snap -> {
                return helper.startAfterPadding
            }
            RowType.Page -> {
                return helper.startAfterPadding
            }
            RowType.Center -> {
                if (layoutManager.clipToPadding) {
                    helper.startAfterPadding + helper.totalSpace / 2
                } else helper.end / 2
            }
        }
    }

    /**
     * Center uses the child's midpoint: decorated start 100 and measured width 200 give 200.
     */
    private fun getChildPosition(targetView: View, helper: OrientationHelper): Int {
        return when(pagintation) {
            RowType.Free -> {
                return 0
            }
            RowType.Snap -> {
                helper.getDecoratedStart(targetView)
            }
            RowType.Center -> {
                val childStart = helper.getDecoratedStart(targetView)
                val mid = helper.getDecoratedMeasurement(targetView) / 2
                childStart + mid
            }
            RowType.Page -> {
                helper.getDecoratedStart(targetView)
            }
        }
    }

    /**
     * Positive when the child's reference point lies past the container's, negative when it lies
     * before it.
     */
    private fun getDistance(layoutManager: RecyclerView.LayoutManager, targetView: View, helper: OrientationHelper): Int {
        val childPosition = getChildPosition(targetView, helper)
        val containerPosition = getContainerPosition(layoutManager, helper)

        return childPosition - containerPosition
    }






    private fun getFinalDistance(layoutManager: RecyclerView.LayoutManager,
                                 targetView: View,
                                 helper: OrientationHelper): Int {
        val childPosition = getChildPosition(targetView, helper)
        val containerPosition = getContainerPosition(layoutManager, helper)

        val distanceToCenter = childPosition - containerPosition

        // A target that is already aligned needs no move.
        if (distanceToCenter == 0) return distanceToCenter

        // A null list gives index 0; the cast below requires the list's adapter to be a
        // RowsView.RowItemsAdapter.
        val index = recyclerView?.getChildAdapterPosition(targetView) ?: 0
        val rowItemsAdapter = recyclerView?.adapter as RowsView.RowItemsAdapter
        rowItemsAdapter.row.let { row ->
            val totalItems = row.children?.size ?: 0
            if (forwardDirection) {
                // Sums the widths of the row's children before index: where the target starts in the row.
                var itemWidth = 0
                // If index is not among the row's children, for example NO_POSITION, every width
                // is summed.
                for (i in 0 until totalItems) {
                    if (i == index) {
                        break
                    }
                    itemWidth += row.children?.get(i)?.width ?: 0 // itemWidth + currentItem.width
                }
                // Integer division runs first. A width of 360 gives 30, and with summed widths of
                // 3 the target starts at 90; less what the row has scrolled, that is the distance. A
                // width under 12 yields 0.
                return (recyclerView?.width ?: 1) / 12 * itemWidth - (recyclerView?.computeHorizontalScrollOffset() ?: 0)
            }
        }

        // When moving backward, the plain offset to the reference line is returned.
        return distanceToCenter
    }

    /**
     * Created from the first layout manager passed and reused for every later call, whatever
     * layout manager is passed then.
     */
    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return horizontalHelper!!
    }
}
