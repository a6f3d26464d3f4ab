/*
 * Drives the product search screen. Text edits and gender-tab selections both lead to search(),
 * which sends the current text, page 0 and the selected tab index to the presenter. The presenter
 * answers through setUpAdapter, showTopSearches and goToProductDetails. The tab index stands for
 * the gender scope, so the tab order has to match GenderPreference.ALL. setMode only shows or
 * hides the tabs, and it touches searchView, so it needs the view to exist first.
 */
package com.quatatec.awlabapp.app.newecommerce.search

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseEcommerceFragment
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.app.newecommerce.search.adapter.ProductSearchAdapter
import com.quatatec.awlabapp.data.storage.Preferences
import kotlinx.android.synthetic.main.fragment_search_product.*
import kotlinx.android.synthetic.main.view_search_products.view.*

/**
 * The search screen: every change of the text (or of the gender tab) searches the products of
 * that gender; a result opens its details.
 */
class SearchProductFragment :
    BaseEcommerceFragment<SearchProductContract.SearchProductView, SearchProductContract.SearchProductPresenter>(),
    SearchProductContract.SearchProductView, ProductSearchAdapter.ProductSearchClickListener {

    // Created on first use, with this fragment as its click listener.
    private val productsAdapter by lazy { ProductSearchAdapter(this) }

    override fun getLayoutResId() = R.layout.fragment_search_product

    override fun createPresenter() = SearchProductContract.SearchProductPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        back.setOnClickListener { activity?.finish() }
        products.layoutManager = LinearLayoutManager(context)
        products.adapter = productsAdapter

        // The tabs follow GenderPreference.ALL; a single stored preference is the starting scope
        val preferences = Preferences.getGenderPreferences()
        // The result is -1 unless exactly one preference is stored and it matches a code. For
        // example, two stored preferences give -1, which is coerced to tab 0, and a single code
        // matching the second entry of ALL selects tab 1.
        val preferred = GenderPreference.ALL.indexOfFirst { preferences.size == 1 && preferences.contains(it.code) }
        // The starting tab is selected before the listener is added, so this initial selection
        // does not start a search.
        searchView.tabsCategories.getTabAt(preferred.coerceAtLeast(0))?.select()
        searchView.tabsCategories.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = search()
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        // Each edit searches at once with no delay, including the edit that empties the field.
        searchText.doAfterTextChanged { search() }
        // The Search action hides the keyboard and is consumed. Other actions return false and
        // keep their default handling.
        searchText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) hideSoftKeyboard(searchText)
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    /**
     * From the shop home (HOME) the user picks the gender to search in; from a category
     * (SUB_CATEGORY) the search keeps the starting gender and the tabs are not offered.
     */
    fun setMode(mode: SearchProductActivity.Mode) {
        // Outside HOME the tabs are hidden, but search() still reads selectedTabPosition, so the
        // starting tab chosen in onViewCreated stays the scope.
        searchView.tabsCategories.isVisible = mode == SearchProductActivity.Mode.HOME
    }

    private fun search() {
        // The page is always 0 here. TabLayout reports -1 when no tab is selected.
        presenter.onSearch(searchText.text.toString(), 0, searchView.tabsCategories.selectedTabPosition)
    }

    override fun setUpAdapter(products: List<ProductItem>) {
        productsAdapter.list = products
    }

    override fun showTopSearches(topSearches: List<String>) {
        // Tapping a top search writes it into the field, and the text listener turns that into a
        // new search.
        searchView.setTopSearches(topSearches) { searchText.setText(it) }
    }

    override fun goToProductDetails(productId: String) {
        // Nothing happens when the fragment has no activity.
        activity?.let { ProductDetailsActivity.start(it, productId) }
    }

    // The click goes to the presenter instead of opening details directly, and goToProductDetails
    // is the presenter's way back.
    override fun onProductClicked(item: ProductItem) {
        presenter.onProductClicked(item)
    }
}
