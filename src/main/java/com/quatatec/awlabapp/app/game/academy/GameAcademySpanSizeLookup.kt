/*
 * Tells a GridLayoutManager how many columns each adapter position spans: view type 1 fills a
 * whole row and every other type takes one column.
 */
package com.quatatec.awlabapp.app.game.academy

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GameAcademySpanSizeLookup(private val recyclerView: RecyclerView) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // With no adapter the subject is null and falls to else. The layoutManager must be a
        // GridLayoutManager or the cast throws. For example, spanCount 3 gives type 1 a width of
        // 3.
        return when (recyclerView.adapter?.getItemViewType(position)) {
            1 -> {
                // Return span count to occupy entire row.
                (recyclerView.layoutManager as GridLayoutManager).spanCount
            }
            else -> {
                // Return 1 to occupy 1 span only.
                1
            }
        }
    }

}
