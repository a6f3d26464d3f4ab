/*
 * Shows the given sorting options as a vertical list in a bottom sheet; selection taps go to the
 * listener passed to the adapter, and the dialog keeps no state of its own.
 */
package com.quatatec.awlabapp.app.newecommerce.search.dialog

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.search.adapter.SearchSortingAdapter
import com.quatatec.awlabapp.app.newecommerce.search.model.SortingOption
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.view_subcategories_sort.view.*

class SortingOptionsDialog(context: Context, optionsList : List<SortingOption>, listener : SearchSortingAdapter.SortOptionClickListener) : BottomSheetDialog(context,
    R.style.AppBottomSheetDialogTheme
) {
    init {
        // Inflated without a parent; it is attached only when setContentView runs at the end.
        val dialogView = layoutInflater.inflate(R.layout.view_subcategories_sort, null)
        dialogView.options.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        val sortOptionsAdapter = SearchSortingAdapter(listener)
        sortOptionsAdapter.setList(optionsList)
        dialogView.options.adapter = sortOptionsAdapter
        setContentView(dialogView)
    }
}
