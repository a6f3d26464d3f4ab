/*
 * Shows a bottom sheet of shop categories filtered by a gender tab, and reports the tapped
 * category to its parent. The view attaches itself to the presenter when it is created and
 * detaches when it is destroyed. On setup it picks a starting gender from the stored preferences,
 * selects the matching tab and asks the presenter for that gender's categories. Each later tab
 * change triggers a new load. The presenter sends the results back through
 * showCategoriesBottomSheet, which fills the adapter. Tapping a row notifies the parent through
 * CategoriesBottomSheetListener and closes the sheet.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.app.newecommerce.extensions.parentAs
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.app.newecommerce.model.HomeCategoriesBottomSheetData
import com.quatatec.awlabapp.app.newecommerce.model.HomeCategoryItem
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.storage.Preferences
import com.google.android.material.tabs.TabLayout
import com.jude.easyrecyclerview.EasyRecyclerView

class CategoriesBottomSheet : RoundedBottomSheetDialogFragment(),
    CategoriesBottomSheetContract.CategoriesBottomSheetView {

    val presenter: CategoriesBottomSheetContract.CategoriesBottomSheetPresenter by lazy {
        CategoriesBottomSheetContract.CategoriesBottomSheetPresenter()
    }

    /**
     * Created lazily, when the recycler is wired up in onViewCreated. A parent that does not
     * implement CategoriesBottomSheetListener gets a null from parentAs, so the sheet just closes.
     */
    private val adapter: CategoriesAdapter by lazy {
        CategoriesAdapter(
            listener = object: CategoriesAdapter.ProductCategoryClickListener{
                override fun onProductCategoryClicked(item: HomeCategoryItem) {
                    (parentAs<CategoriesBottomSheetListener>())?.onCategorySelected(item)
                    dismiss()
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.home_categories_bottom_sheet, container, false
        )

        // The view is attached here, so a response that arrives after onViewCreated already has a
        // view to show its data on.
        presenter.attachView(this)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Preselect the tab of the single stored gender preference, otherwise default to man
        val selectedGenderPreference: GenderPreference
        val genderPreferences = Preferences.getGenderPreferences()
        // Only exactly one stored preference picks a specific tab. For example, only the woman
        // code selects tab 1, and two or zero preferences both fall back to MAN and tab 0. A
        // single code that is neither man nor woman selects CHILDREN and tab 2.
        if (genderPreferences.size == 1){
            if (genderPreferences.contains(GenderPreference.MAN.code)) {
                selectedGenderPreference = GenderPreference.MAN
                requireView().findViewById<TabLayout>(R.id.tabsCategories).getTabAt(0)?.select()
            } else if (genderPreferences.contains(GenderPreference.WOMAN.code)){
                selectedGenderPreference = GenderPreference.WOMAN
                requireView().findViewById<TabLayout>(R.id.tabsCategories).getTabAt(1)?.select()
            } else {
                selectedGenderPreference = GenderPreference.CHILDREN
                requireView().findViewById<TabLayout>(R.id.tabsCategories).getTabAt(2)?.select()
            }
        } else {
            selectedGenderPreference = GenderPreference.MAN
            requireView().findViewById<TabLayout>(R.id.tabsCategories).getTabAt(0)?.select()
        }
        // Removes the ripple effect when a tab is touched.
        requireView().findViewById<TabLayout>(R.id.tabsCategories).tabRippleColor = null
        requireView().findViewById<TabLayout>(R.id.tabsCategories).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions 0, 1 and 2 must match the tab order in the layout and the indices used
                // above. Any other position is ignored.
                when (tab?.position) {
                    0 -> {
                        presenter.onManSubCategoryClicked()
                    }
                    1 -> {
                        presenter.onWomanSubCategoryClicked()
                    }
                    2 -> {
                        presenter.onChildSubCategoryClicked()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        requireView().findViewById<EasyRecyclerView>(R.id.categories).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<EasyRecyclerView>(R.id.categories).adapter = adapter

        // Loads the starting gender once. Without this call the list stays empty until the user
        // changes tab.
        presenter.loadCategories(selectedGenderPreference)
    }

    override fun onDestroyView() {
        // Detaching the view before super lets the presenter stop pushing results to views that
        // are being torn down.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun showCategoriesBottomSheet(data: HomeCategoriesBottomSheetData) {
        adapter.setList(data.categoryItems)
    }

    /**
     * Loader and error display are handled by the host activity, and only when it implements
     * ILoaderView. Otherwise these calls do nothing.
     */
    override fun showLoader(visibility: Boolean) {
        (activity as? ILoaderView)?.showLoader(visibility)
    }

    override fun showErrorToast(message: String) {
        (activity as? ILoaderView)?.showErrorToast(message)
    }

    override fun showDialog(
        badge: Badge?,
        win: Boolean,
        type: String,
        live: Boolean,
        liveId: String?,
        liveQuiz: LiveQuiz?
    ) {
    }


    /**
     * Implemented by the parent that should receive the tapped category, before the sheet
     * dismisses itself.
     */
    interface CategoriesBottomSheetListener{
        fun onCategorySelected(category: HomeCategoryItem)
    }
}
