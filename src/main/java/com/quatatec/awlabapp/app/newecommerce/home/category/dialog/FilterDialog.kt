/*
 * Shows the product filter screen as a fragment with one general page and four sub-pages for
 * brand, collection, color and type, and only one page is visible at a time. Taps on list items,
 * size chips and the price bar go to the presenter, which calls back the view's setUp, setPrice,
 * unselect and select methods to fill and reset the widgets. Filter-data changes pass to the
 * presenter first and then to an outside FilterDataChangeListener. Page changes, title touches and
 * the accept tap go to a FilterViewStateChangedListener. Every method that touches widgets calls
 * requireView(), so it must run only while the fragment's view exists.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appyvet.materialrangebar.RangeBar
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.adapter.CollectionFilterAdapter
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.adapter.FilterBrandsAdapter
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.adapter.MultiTypeFilterAdapter
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.adapter.MultiselectionProductSizesAdapter
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.adapter.MutliColorFilterAdapter
import com.quatatec.awlabapp.app.newecommerce.model.FilterBrandItem
import com.quatatec.awlabapp.app.newecommerce.model.ProductSize
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import kotlinx.android.synthetic.main.dialog_search_filter.view.*

class FilterDialog : BaseFragment<FilterDialogContract.FilterDialogView, FilterDialogContract.FilterDialogPresenter>(), FilterDialogContract.FilterDialogView, MutliColorFilterAdapter.MutliColorFilterListener, FilterBrandsAdapter.BrandClickListener,
        MultiTypeFilterAdapter.MutliColorFilterListener, CollectionFilterAdapter.CollectionFilterListener {

    // Names the page that updateView shows; each value maps to exactly one of the five layouts.
    enum class FilterViewState {
        GENERAL, BRAND, COLLECTION, COLOR, TYPE
    }

    // Starts at GENERAL and changes only through the show methods, each of which calls updateView
    // right after.
    private var viewState: FilterViewState = FilterViewState.GENERAL
    // Replaced with a new instance on each setProductSizeList call, so earlier size selections on
    // the old adapter are dropped.
    private var adapter: MultiselectionProductSizesAdapter? = null
    // Null until setUpBrands runs, so brand searches and unselectAllBrands do nothing before then.
    private var brandAdapter: FilterBrandsAdapter? = null
    // Null until setUpCollections runs, so collection searches and selectAllCollection do nothing
    // before then.
    private var collectionAdapter : CollectionFilterAdapter? = null

    // Outside receiver of filter data; if it is unset, changes still reach the presenter but stop
    // there.
    private var listener: FilterDataChangeListener? = null
    // Every filter-data change goes through this wrapper, so the presenter hears about it before
    // the outside listener does.
    private val listenerFilterDataChangeListener = object : FilterDataChangeListener {
        override fun onFilterDataChanged(data: FilterModel) {
            getPresenter().onFilterDataChanged()
            listener?.onFilterDataChanged(data)
        }
    }
    // Receives page changes, title touches and accept taps; a null value makes those notifications
    // silent.
    private var filterViewStateListener: FilterViewStateChangedListener? = null

    // Size-chip taps go straight to the presenter, which owns the selection state.
    private val productSizeChangeListener = object : MultiselectionProductSizesAdapter.ProductSizeClickListener {
        override fun onProductSizeClicked(item: ProductSize) {
            getPresenter().onProductSizeClicked(item)
        }
    }

    // Given a different JVM name so it does not clash with the getter of the inherited presenter
    // property.
    @JvmName("presenterOf") private fun getPresenter() = presenter

    // Builds a new presenter with no arguments; its data arrives later through setCategory.
    override fun createPresenter(): FilterDialogContract.FilterDialogPresenter {
        return FilterDialogContract.FilterDialogPresenter()
    }

    // Each call installs a horizontal layout manager and a fresh adapter, so calling it again
    // fully replaces the shown sizes.
    override fun setProductSizeList(list: List<ProductSize>) {
        requireView().sizes.setLayoutManager(
                LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false))
        adapter = MultiselectionProductSizesAdapter(productSizeChangeListener)
        adapter?.setList(list)
        requireView().sizes.adapter = adapter
    }

    // Gives each of the four summary rows a title and a default value, and sets a click handler
    // that opens that row's page. addMoreFilters and back both return to the general page. A reset
    // tap goes to the presenter.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().brand.setTitle(R.string.brand)
        requireView().brand.setValue(R.string.all)
        requireView().brand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showBrands()
            }

        })

        requireView().collection.setTitle(R.string.collection)
        requireView().collection.setValue(R.string.all_e)
        requireView().collection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showCollection()
            }
        })
        requireView().color.setTitle(R.string.color)
        requireView().color.setValue(R.string.all)
        requireView().color.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showColors()
            }

        })
        requireView().type.setTitle(R.string.type)
        requireView().type.setValue(R.string.all_e)
        requireView().type.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showType()
            }

        })
        requireView().type.hideSeparator()
        requireView().addMoreFilters.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showGeneral()
            }
        })
        requireView().back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showGeneral()
            }
        })

        requireView().reset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getPresenter().resetFilters()
            }
        })

        // Only the pin indices go to the presenter; the pin value strings and the touch start and
        // end events are ignored.
        requireView().priceBar.setOnRangeBarChangeListener(object : RangeBar.OnRangeBarChangeListener {
            override fun onRangeChangeListener(rangeBar: RangeBar?, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String?, rightPinValue: String?) {
                getPresenter().onRangeChangeListener(leftPinIndex, rightPinIndex)
            }

            override fun onTouchStarted(rangeBar: RangeBar?) {
            }

            override fun onTouchEnded(rangeBar: RangeBar?) {
            }

        })

        // Returning false leaves the touch unconsumed, so the title's own handling still runs
        // after the listener sees each event.
        requireView().title.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                filterViewStateListener?.onTitleTouched(event)
                return false
            }
        })
        resetFilters()
        // Runs after every click handler is set, so the screen opens on the general page; the
        // view-state listener hears of this only if it was set before the view was created.
        showGeneral()

        // Accepting only asks the view-state listener to dismiss; the chosen filters have already
        // gone out through the data listener.
        requireView().acceptButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filterViewStateListener?.onDismiss()
            }
        })
    }

    private fun resetFilters() {
    }

    // The presenter supplies the text already formatted; it is shown unchanged.
    override fun setPriceMax(max: String) {
        requireView().priceMax.setText(max)
    }

    override fun setPriceMin(min: String) {
        requireView().priceMin.setText(min)
    }

    // The color adapter is kept only in this local, so each call builds a new vertical list; its
    // taps return through onColorClicked.
    override fun setUpColors(colors: List<FilterColor>) {
        requireView().colorsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val adapter = MutliColorFilterAdapter(this)
        adapter.setList(colors)
        requireView().colorsList.adapter = adapter
    }

    override fun setUpBrands(brandItems: List<FilterBrandItem>) {
        // Brands are laid out in a vertical grid of three columns.
        requireView().brandsList.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        brandAdapter = FilterBrandsAdapter(this)
        brandAdapter?.setList(brandItems)
        requireView().brandsList.adapter = brandAdapter
        // A new watcher is added on each call, so after two calls every keystroke runs
        // onSearchBrandTyped twice.
        requireView().searchBrand.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onSearchBrandTyped(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Clearing the text fires the watcher with an empty phrase, which also hides the cancel
        // button and resets the adapter's filter; the keyboard is then closed.
        requireView().cancelBrand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().cancelBrand.visibility = View.GONE
                requireView().searchBrand.setText("")
                hideSoftKeyboard(requireView().searchBrand)
            }
        })
    }

    // Builds a new vertical type list on each call; item taps return through onTypeClicked.
    override fun setUpType(type: List<FilterType>) {
        requireView().typeList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val adapter = MultiTypeFilterAdapter(this)
        adapter.setList(type)
        requireView().typeList.adapter = adapter
    }

    override fun setUpCollections(collection: List<CollectionFilterItem>) {
        requireView().collectionList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        collectionAdapter = CollectionFilterAdapter(this)
        collectionAdapter?.setList(collection)
        requireView().collectionList.adapter = collectionAdapter
        // As with brands, each setUpCollections call adds one more watcher to the same search
        // field.
        requireView().searchCollection.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onSearchCollectionTyped(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Setting the text to empty makes onSearchCollectionTyped clear the adapter's phrase as
        // well.
        requireView().cancelCollection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().cancelCollection.visibility = View.GONE
                requireView().searchCollection.setText("")
                hideSoftKeyboard(requireView().searchCollection)
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_search_filter
    }

    // The cancel button hides for blank input, but the phrase goes to the adapter as typed. For
    // example, "  " hides the button and still filters by two spaces.
    private fun onSearchBrandTyped(phrase: String) {
        requireView().cancelBrand.visibility = if (phrase.isBlank()) View.GONE else View.VISIBLE
        brandAdapter?.setPhrase(phrase)
    }

    // Works the same way as the brand search, but for the collection list.
    private fun onSearchCollectionTyped(phrase: String) {
        requireView().cancelCollection.visibility = if (phrase.isBlank()) View.GONE else View.VISIBLE
        collectionAdapter?.setPhrase(phrase)
    }

    private fun showCollection() {
        viewState = FilterViewState.COLLECTION
        updateView()
    }

    private fun showType() {
        viewState = FilterViewState.TYPE
        updateView()
    }

    private fun showBrands() {
        viewState = FilterViewState.BRAND
        updateView()
    }
    
    private fun showColors() {
        viewState = FilterViewState.COLOR
        updateView()
    }

    private fun showGeneral() {
        viewState = FilterViewState.GENERAL
        updateView()
    }

    // First hides every page, the accept button and addMoreFilters and shows back, then re-shows
    // what the current state needs. For BRAND, that is the brand page, back, addMoreFilters and an
    // accept button reading apply filter. For GENERAL, it is the general page only, with back
    // hidden and the accept button offering all products. The listener is told last, after the
    // layout already matches the state.
    private fun updateView() {
        requireView().generalLayout.visibility = View.GONE
        requireView().colorsLayout.visibility = View.GONE
        requireView().typeLayout.visibility = View.GONE
        requireView().collectionsLayout.visibility = View.GONE
        requireView().brandsLayout.visibility = View.GONE
        requireView().acceptButton.visibility = View.GONE
        requireView().addMoreFilters.visibility = View.GONE
        requireView().back.visibility = View.VISIBLE

        when (viewState) {
            FilterViewState.BRAND -> {
                requireView().title.text = getString(R.string.brand)
                requireView().brandsLayout.visibility = View.VISIBLE
                requireView().acceptButton.visibility = View.VISIBLE
                requireView().acceptButton.setText(R.string.apply_filter)
                requireView().addMoreFilters.visibility = View.VISIBLE
            }
            FilterViewState.COLLECTION -> {

                requireView().title.text = getString(R.string.collection)
                requireView().collectionsLayout.visibility = View.VISIBLE
                requireView().acceptButton.visibility = View.VISIBLE
                requireView().acceptButton.setText(R.string.apply_filter)
                requireView().addMoreFilters.visibility = View.VISIBLE
            }
            FilterViewState.COLOR -> {
                requireView().title.text = getString(R.string.color)
                requireView().colorsLayout.visibility = View.VISIBLE
                requireView().acceptButton.visibility = View.VISIBLE
                requireView().acceptButton.setText(R.string.apply_filter)
                requireView().addMoreFilters.visibility = View.VISIBLE
            }
            FilterViewState.TYPE -> {
                requireView().title.text = getString(R.string.type)
                requireView().typeLayout.visibility = View.VISIBLE
                requireView().acceptButton.visibility = View.VISIBLE
                requireView().acceptButton.setText(R.string.apply_filter)
                requireView().addMoreFilters.visibility = View.VISIBLE
            }
            FilterViewState.GENERAL -> {
                requireView().title.text = getString(R.string.filter_by)
                requireView().generalLayout.visibility = View.VISIBLE
                requireView().acceptButton.visibility = View.VISIBLE
                requireView().back.visibility = View.GONE
                requireView().acceptButton.text = getString(R.string.show_all_products)
                requireView().addMoreFilters.visibility = View.GONE
            }
        }
        filterViewStateListener?.onViewStateChanged(viewState)
    }

    // The presenter picks the alpha, so the reset control can look dimmed without being disabled.
    override fun setResetAlpha(resetAlpha: Float) {
        requireView().reset.alpha = resetAlpha
    }

    override fun onColorClicked(item: FilterColor) {
        getPresenter().onColorClicked(item)
    }

    override fun onBrandClicked(item: FilterBrandItem) {
        getPresenter().onBrandClicked(item)
    }

    override fun onTypeClicked(item: FilterType) {
        getPresenter().onTypeClicked(item)
    }

    // The presenter reports data here, and the wrapper then calls the presenter's
    // onFilterDataChanged as well, so the presenter is re-entered during its own report.
    override fun onFilterDataChanged(filterModel: FilterModel) {
        listenerFilterDataChangeListener.onFilterDataChanged(filterModel)
    }

    override fun onCollectionClicked(item: CollectionFilterItem) {
        getPresenter().onCollectionClicked(item)
    }

    // Clears the flag on every brand item, including ones hidden by the search phrase, then
    // redraws the whole list.
    override fun unselectAllBrands() {
        brandAdapter?.list?.forEach {
            it.isSelected = false
        }
        brandAdapter?.notifyDataSetChanged()
    }

    override fun unselectAllColors() {
        adapter?.list?.forEach {
            it.isSelected = false
        }
        adapter?.notifyDataSetChanged()
    }

    // Moves the pins to positions counted within the tick range that setUpRangePinsByIndices set
    // up.
    override fun setRangePinsByIndices(defaultPriceMin: Int, defaultPriceMax: Int) {
        requireView().priceBar.setRangePinsByIndices(defaultPriceMin, defaultPriceMax)
    }

    // Sets the tick range of the bar; it should run before setRangePinsByIndices so that the pin
    // indices fall inside the new bounds.
    override fun setUpRangePinsByIndices(defaultPriceMin: Int, defaultPriceMax: Int) {
        requireView().priceBar.tickStart = defaultPriceMin.toFloat()
        requireView().priceBar.tickEnd = defaultPriceMax.toFloat()
    }

    // Marks only CollectionFilterValueItem entries as selected; every other item kind in the list
    // keeps its state.
    override fun selectAllCollection() {
        collectionAdapter?.list?.forEach {
            if (it is CollectionFilterValueItem) {
                it.isSelected = true
            }
        }
        collectionAdapter?.notifyDataSetChanged()
    }

    // This overload and the one below differ only in parameter type, so the argument decides which
    // listener field is set.
    fun setListener(filterDataChangeListener: FilterDataChangeListener) {
        this.listener = filterDataChangeListener
    }

    fun setListener(filterViewStateListener: FilterViewStateChangedListener) {
        this.filterViewStateListener = filterViewStateListener
    }

    // Hands the category to the presenter, so the presenter must exist before this call; the
    // presenter then fills the view through the setUp methods.
    fun setCategory(category: EcommerceProductCategory) {
        getPresenter().setUp(category)
    }

    // Gets the full FilterModel each time any filter value changes.
    interface FilterDataChangeListener {
        fun onFilterDataChanged(data: FilterModel)
    }

    // Implemented by the host that shows this fragment, to follow page changes, title touches and
    // dismissal.
    interface FilterViewStateChangedListener {
        fun onViewStateChanged(viewState: FilterViewState)
        fun onTitleTouched(motionEvent: MotionEvent)
        fun onDismiss()
    }


}
