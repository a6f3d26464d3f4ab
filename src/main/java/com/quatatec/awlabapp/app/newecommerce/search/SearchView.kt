/*
 * A RelativeLayout that inflates the search products layout, with category tabs and a top searches
 * list. It fills that list with a vertical TopSearchesAdapter and forwards each clicked search
 * string to a caller-supplied lambda.
 */
package com.quatatec.awlabapp.app.newecommerce.search

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.search.adapter.TopSearchesAdapter
import kotlinx.android.synthetic.main.view_search_products.view.*

class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.view_search_products, this)

        // Remove ripple on tabs
        tabsCategories.setTabRippleColor(null)
    }

    fun setTopSearches(searches: List<String>, onTopSearchClicked: (String) -> Unit) {
        // Every call builds a new layout manager and adapter that replace any earlier ones. The
        // method can therefore be called again whenever the list changes.
        topSearches.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Wraps the Kotlin lambda in the adapter's listener interface.
        val adapter = TopSearchesAdapter(object : TopSearchesAdapter.TopSearchClickListener {
            override fun onTopSearchClicked(item: String) {
                onTopSearchClicked.invoke(item)
            }
        })
        adapter.setList(searches)
        topSearches.adapter = adapter
    }
}
