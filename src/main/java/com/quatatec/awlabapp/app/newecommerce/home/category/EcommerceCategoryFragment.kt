/*
 * Shows the products of one category in a paged two-column grid, with sub-category tabs, a sort
 * menu and a sliding filter panel. It is a passive view for its presenter: taps, tab changes, sort
 * picks, filter edits and load-more requests go to the presenter, which calls back setUpProducts,
 * updateAdapter, setUpSubCategories, setUpSortingOptions, showFilterDialog or goToProductDetails.
 * The filter dialog is a child fragment inside the sliding panel, and collapsing or dismissing
 * that panel asks the presenter to filter again. The host activity calls setCategory, which needs
 * the view from onViewCreated to exist.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category

import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseEcommerceFragment
import com.quatatec.awlabapp.app.newecommerce.home.adapter.ProductsAdapter
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.FilterDialog
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.FilterDialog.FilterViewState
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.FilterModel
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.app.newecommerce.search.SearchProductActivity
import com.quatatec.awlabapp.app.newecommerce.search.adapter.SearchSortingAdapter
import com.quatatec.awlabapp.app.newecommerce.search.dialog.SortingOptionsDialog
import com.quatatec.awlabapp.app.newecommerce.search.model.SortingOption
import com.quatatec.awlabapp.app.newecommerce.utils.QuatatecLinearLayoutManager
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class EcommerceCategoryFragment :
        BaseEcommerceFragment<EcommerceCategoryContract.EcommerceCategoryView, EcommerceCategoryContract.EcommerceCategoryPresenter>(),
        EcommerceCategoryContract.EcommerceCategoryView,
        ProductsAdapter.ProductClickListener,
        SlidingUpPanelLayout.PanelSlideListener,
        SearchSortingAdapter.SortOptionClickListener {

    /**
     * Held so onSearchOptionClicked can close the dialog that showSortBottomDialog opened.
     */
    private var sortingDialog : SortingOptionsDialog? = null
    /**
     * Last view state reported by the filter dialog; panel dragging is allowed only in GENERAL,
     * and showFilterDialog and onTitleTouched both read this value.
     */
    private var lastViewState: FilterViewState = FilterViewState.GENERAL
    /**
     * Created once per fragment instance and placed into filterDialogLayout in onViewCreated, so
     * setCategory can pass the category to it.
     */
    private var filterDialog: FilterDialog = FilterDialog()

    override fun getLayoutResId(): Int = R.layout.fragment_ecommerce_category

    private var productsAdapter: ProductsAdapter? = null

    override fun createPresenter(): EcommerceCategoryContract.EcommerceCategoryPresenter =
            EcommerceCategoryContract.EcommerceCategoryPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EasyRecyclerView>(R.id.productsOurChoices).layoutManager =
                GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        productsAdapter = ProductsAdapter(requireContext(), this, emptyList(), R.layout.item_small_product)
        requireView().findViewById<EasyRecyclerView>(R.id.productsOurChoices).adapter = productsAdapter
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<EasyRecyclerView>(R.id.productsOurChoices).isNestedScrollingEnabled = false
        }
        productsAdapter?.setMore(R.layout.list_view_more, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                // The current item count is the paging offset: with 20 products loaded the
                // presenter gets 20, and a null adapter gives 0.
                presenter.onMoreShow(productsAdapter?.count ?: 0)
            }

            override fun onMoreClick() {

            }
        })
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<TabLayout>(R.id.tabs).setTabRippleColor(null)
        requireView().findViewById<TabLayout>(R.id.tabs).tabMode = TabLayout.MODE_SCROLLABLE
        requireView().findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs are added in the order of the list given to setUpSubCategories, so this
                // position is an index into that list.
                presenter.onTabSelected(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // nothing to do
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // nothing to do
            }

        })
        requireView().findViewById<SlidingUpPanelLayout>(R.id.filterSlidingLayout).addPanelSlideListener(this)
        requireView().findViewById<ImageView>(R.id.search).setOnClickListener {
            SearchProductActivity.start(requireActivity(), SearchProductActivity.Mode.SUB_CATEGORY)
        }
        requireView().findViewById<FloatingActionButton>(R.id.filters).setOnClickListener {
            presenter.onFiltersClicked()
        }
        setUpLists()
        // commitAllowingStateLoss lets the transaction go through even if state was already saved,
        // at the cost of losing it on restore.
        childFragmentManager.beginTransaction().replace(R.id.filterDialogLayout, filterDialog).commitAllowingStateLoss()
        filterDialog.setListener(object: FilterDialog.FilterViewStateChangedListener {
            override fun onDismiss() {
                // Dismissing the dialog applies the filters, then collapses and hides the panel
                // and brings back the filters button.
                presenter.filterProducts()
                requireView().findViewById<SlidingUpPanelLayout>(R.id.filterSlidingLayout).panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                requireView().findViewById<SlidingUpPanelLayout>(R.id.filterSlidingLayout).visibility = View.GONE
                requireView().findViewById<FloatingActionButton>(R.id.filters).visibility = View.VISIBLE
            }

            override fun onViewStateChanged(viewState: FilterViewState) {
                // In any state other than GENERAL the panel stops taking drags, so touches go to
                // the dialog's own content.
                requireView().findViewById<SlidingUpPanelLayout>(R.id.filterSlidingLayout).setTouchEnabled(viewState == FilterViewState.GENERAL)
                lastViewState = viewState
            }

            override fun onTitleTouched(motionEvent: MotionEvent) {
                // A press on the dialog title turns dragging back on in non-general states, so the
                // panel can still be swiped from its title.
                if (lastViewState != FilterViewState.GENERAL && motionEvent.action == MotionEvent.ACTION_DOWN) {
                    requireView().findViewById<SlidingUpPanelLayout>(R.id.filterSlidingLayout).setTouchEnabled(true)
                }
            }
        })
    }

    override fun showFilterDialog() {
        // The panel is expanded and made visible, and dragging is restored only if the dialog was
        // last in GENERAL.
        requireView().findViewById<SlidingUpPanelLayout>(R.id.filterSlidingLayout).panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        requireView().findViewById<SlidingUpPanelLayout>(R.id.filterSlidingLayout).visibility = View.VISIBLE
        requireView().findViewById<SlidingUpPanelLayout>(R.id.filterSlidingLayout).setTouchEnabled(lastViewState == FilterViewState.GENERAL)
        filterDialog.setListener(object: FilterDialog.FilterDataChangeListener {
            override fun onFilterDataChanged(data: FilterModel) {
                // Each filter edit is sent to the presenter; the products are filtered again
                // later, when the panel collapses or the dialog is dismissed.
                presenter.updateFilterProducts(data)
            }
        })
    }

    private fun showSortBottomDialog(options: List<SortingOption>) {
        sortingDialog = SortingOptionsDialog(requireContext(), options, this)
        sortingDialog?.show()
    }

    /**
     * Replaces the whole list; updateAdapter below appends a page instead.
     */
    override fun setUpProducts(products: List<ProductItem>) {
        productsAdapter?.clear()
        productsAdapter?.addAll(products)
    }

    override fun setUpSortingOptions(options: List<SortingOption>) {
        // The click listener captures this options list, so later calls replace the options that
        // the sort menu shows.
        requireView().findViewById<TextView>(R.id.sort).setOnClickListener {
            showSortBottomDialog(options)
        }
    }

    override fun updateAdapter(list: List<ProductItem>) {
        productsAdapter?.addAll(list)
    }

    override fun setUpSubCategories(list: List<String>) {
        // With zero or one sub-category the tab bar is hidden, since there would be nothing to
        // switch between.
        if (list.size <= 1) {
            requireView().findViewById<TabLayout>(R.id.tabs).visibility = View.GONE
        } else {
            for (item: String in list) {
                requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText(item))
            }
        }
    }

    private fun setUpLists() {
        requireView().findViewById<RecyclerView>(R.id.productsNews).layoutManager = QuatatecLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        val adapter = ProductsAdapter(requireContext(), this, emptyList(), R.layout.item_small_product)
        requireView().findViewById<RecyclerView>(R.id.productsNews).adapter = adapter
    }

    override fun onBackPressed(): Boolean {
        view?.findNavController()?.navigateUp()
        // Returning false after navigating up is passed back to the base fragment's back handling.
        return false
    }

    override fun onProductClicked(item: ProductItem) {
        presenter.onProductClicked(item)
    }

    override fun goToProductDetails(productId: String) {
        ProductDetailsActivity.start(requireActivity(), productId)
    }

    override fun onPanelSlide(panel: View?, slideOffset: Float) {
        // nothing to do
    }

    override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
        when(newState) {
            // A collapse caused by dragging takes the same path as onDismiss: the panel is hidden,
            // the filters button is shown, and the presenter filters again.
            SlidingUpPanelLayout.PanelState.COLLAPSED -> {
                requireView().findViewById<FloatingActionButton>(R.id.filters).visibility = View.VISIBLE
                requireView().findViewById<SlidingUpPanelLayout>(R.id.filterSlidingLayout).visibility = View.GONE
                presenter.filterProducts()
            }
            SlidingUpPanelLayout.PanelState.EXPANDED -> {
                requireView().findViewById<FloatingActionButton>(R.id.filters).visibility = View.GONE
                requireView().findViewById<SlidingUpPanelLayout>(R.id.filterSlidingLayout).visibility = View.VISIBLE
            }
            else -> {

            }
        }

    }

    override fun onSearchOptionClicked(item: SortingOption) {
        // The sort label shows the chosen option before the presenter re-sorts and the dialog
        // closes.
        requireView().findViewById<TextView>(R.id.sort).setText(item.by.text)
        presenter.onSortOptionClicked(item)
        sortingDialog?.dismiss()
    }

    /**
     * Uses requireView, so calling this before onViewCreated throws; the presenter builds the
     * sub-category tabs from this category and the filter dialog gets the same category.
     */
    fun setCategory(category: EcommerceProductCategory) {
        requireView().findViewById<TextView>(R.id.categoryTitle).text = category.label
        presenter.setUpSubCategories(category)
        filterDialog.setCategory(category)
    }
}
