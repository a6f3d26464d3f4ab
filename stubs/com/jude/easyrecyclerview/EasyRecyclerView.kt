// Stands in for EasyRecyclerView (com.jude.easyrecyclerview): a RecyclerView wrapped in a frame.
package com.jude.easyrecyclerview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class EasyRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Only the list is added here, with no progress, empty or error views, unlike
     * EasyRecyclerView, which holds and can show those too.
     */
    private val recyclerView = RecyclerView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    var layoutManager: RecyclerView.LayoutManager?
        get() = recyclerView.layoutManager
        set(value) {
            recyclerView.layoutManager = value
        }

    var adapter: RecyclerView.Adapter<*>?
        get() = recyclerView.adapter
        set(value) {
            recyclerView.adapter = value
        }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        super.setNestedScrollingEnabled(enabled)
        // also called from View's constructor, before the list exists
        (getChildAt(0) as? RecyclerView)?.isNestedScrollingEnabled = enabled
    }
}
