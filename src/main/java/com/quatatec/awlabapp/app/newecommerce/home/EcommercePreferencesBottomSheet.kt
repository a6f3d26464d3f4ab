/*
 * Shows a bottom sheet that the user cannot dismiss, which collects shopping preferences on a
 * ViewPager with swiping turned off. The pages are a gender page followed by a brand page, or only
 * the brand page when the sheet is built for brands only. Pages never move the pager themselves.
 * They call the sheet's PreferencesFragmentListener, which steps the pager back or forward, or
 * tells the parent listener the flow is finished and dismisses the sheet. Each page fragment reads
 * that listener and the mode from its parent fragment, and talks to its own presenter from the
 * contract classes.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.app.ext.px
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.extensions.parentAs
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import com.quatatec.awlabapp.app.newecommerce.utils.PagerTransformer
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.ecommerce_home_shopping_brand_preferences.*
import kotlinx.android.synthetic.main.ecommerce_home_shopping_gender_preferences.*
import kotlinx.android.synthetic.main.ecommerce_home_shopping_preferences.*

class EcommercePreferencesBottomSheet(showOnlyBrands: Boolean = false) :
    RoundedBottomSheetDialogFragment(),
    EcommercePreferencesBottomSheetContract.EcommercePreferencesBottomSheetView {
    // The mode lives in the arguments, so a sheet that is restored (no-argument constructor) keeps it
    init { arguments = bundleOf("showOnlyBrands" to showOnlyBrands) }
    // Read from the arguments on each access, so it depends on the init block having set them,
    // which it always does.
    private val showOnlyBrands get() = requireArguments().getBoolean("showOnlyBrands")

    // Created on first use and kept for the fragment's lifetime: onCreateView attaches it,
    // onDestroyView detaches it and onDestroy releases it.
    private val presenter by lazy { EcommercePreferencesBottomSheetContract.EcommercePreferencesBottomSheetPresenter() }

    // Lazy, so childFragmentManager is read only once the fragment is in use. The page fragments
    // reach this adapter's listener back through parentFragment.
    private val adapter by lazy {
        ShoppingPreferencesAdapter(
            childFragmentManager,
            showOnlyBrands,
            listener = object : PreferencesFragmentListener {
                // Does nothing in brands-only mode, where the brand page is the only page and its
                // back button is hidden.
                override fun goBack() {
                    if (showOnlyBrands) {
                        return
                    }
                    // Steps one page back, for example from the brand page at index 1 to the
                    // gender page at index 0.
                    vpShoppingPreferences?.let {
                        it.currentItem = (vpShoppingPreferences?.currentItem ?: 0) - 1
                    }
                }

                // Advances one page, taking the gender page at index 0 to the brand page at index
                // 1.
                override fun goToNext() {
                    vpShoppingPreferences
                        ?.let {
                            it.currentItem = (vpShoppingPreferences?.currentItem ?: 0) + 1
                        }
                }

                // Notifies the host first and dismisses afterwards, so the callback runs while the
                // sheet is still attached to its parent.
                override fun onCompleted() {
                    (parentAs<EcommercePreferencesBottomSheetListener>())?.onPreferencesCompleted()
                    dismiss()
                }
            }
        )
    }

    // Back presses and outside taps cannot close this dialog, so the sheet closes only through the
    // dismiss in onCompleted.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The behavior is configured once the dialog is shown, because the design_bottom_sheet
        // view is looked up from the shown dialog.
        dialog.setOnShowListener { dialogInterface ->
            (dialogInterface as? BottomSheetDialog)
                ?.findViewById<View>(R.id.design_bottom_sheet)
                ?.let { bottomSheet ->
                    BottomSheetBehavior.from(bottomSheet).apply {
                        peekHeight = 480.px
                        state = BottomSheetBehavior.STATE_COLLAPSED

                        // These two settings apply only in the two-step flow; brands-only mode
                        // skips them.
                        if (!showOnlyBrands) {
                            isCancelable = false
                            isHideable = false
                        }

                        setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                            override fun onStateChanged(bottomSheet: View, newState: Int) {
                                // Keeps the sheet collapsed whenever the user starts dragging it
                                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                                    state = BottomSheetBehavior.STATE_COLLAPSED
                                }
                            }

                            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            }
                        })
                    }
                }
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.ecommerce_home_shopping_preferences, container, false)
        // Paired with detachView in onDestroyView, so the presenter only holds this view while its
        // layout exists.
        presenter.attachView(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With at most two pages, both stay alive, so the gender page keeps its checkbox state
        // while the brand page is shown and after going back.
        vpShoppingPreferences.offscreenPageLimit = 2
        // Swiping is off, so the page changes only through goBack and goToNext.
        vpShoppingPreferences.setScrollEnabled(false)
        vpShoppingPreferences.adapter = adapter
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    // Loader and error display go to the hosting activity when it implements ILoaderView, and are
    // skipped otherwise.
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

    // Uses the sheet's child fragment manager. It has one page (brands) in brands-only mode and
    // two pages (gender, then brands) otherwise.
    private class ShoppingPreferencesAdapter(
        fragmentManager: FragmentManager,
        private val showOnlyBrands: Boolean,
        val listener: PreferencesFragmentListener
    ) :
        FragmentStatePagerAdapter(fragmentManager) {
        /**
         * Page 0 depends on the mode; every later position, which is only position 1 in the
         * two-page flow, is the brand page.
         */
        override fun getItem(position: Int) =
            when (position) {
                0 -> {
                    if (showOnlyBrands) {
                        BrandPreferencesFragment()
                    } else {
                        GenderPreferencesFragment()
                    }
                }
                else -> BrandPreferencesFragment()
            }

        override fun getCount() = if (showOnlyBrands) 1 else 2
    }

    // Navigation callbacks that the pages use to drive the pager, since the user cannot swipe it.
    interface PreferencesFragmentListener {
        fun goBack()
        fun goToNext()
        fun onCompleted()
    }


    // Brand page: a carousel of brands preceded by a "no brand" placeholder at index 0. Saving
    // stores the centred brand, or clears it when the placeholder is centred, and then completes
    // the flow.
    class BrandPreferencesFragment : BaseFragment<BrandPreferencesBottomSheetContract.BrandPreferencesBottomSheetView, BrandPreferencesBottomSheetContract.BrandPreferencesBottomSheetPresenter>(), BrandPreferencesBottomSheetContract.BrandPreferencesBottomSheetView {
        // Read from the sheet, so that a page the pager restores (no-argument constructor) reaches them too
        private val listener get() = (parentFragment as EcommercePreferencesBottomSheet).adapter.listener
        private val showOnlyBrands get() = (parentFragment as EcommercePreferencesBottomSheet).showOnlyBrands

        private val pagerAdapter by lazy { BrandsPagerAdapter() }

        override fun getLayoutResId() = R.layout.ecommerce_home_shopping_brand_preferences

        override fun createPresenter() = BrandPreferencesBottomSheetContract.BrandPreferencesBottomSheetPresenter()

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            vpBrands.adapter = pagerAdapter
            // Keeps up to five pages on each side of the current one alive, so the neighbours
            // peeking in at the edges stay built.
            vpBrands.offscreenPageLimit = 5
            // Pads both sides so that one page 125.px wide sits centred with its neighbours
            // showing. For example, a 1080 px screen where 125.px is 375 gives (1080 - 375) / 2 =
            // 352 on each side.
            val margin = (getScreenWidth() - 125.px) / 2
            vpBrands.setPadding(margin, 0, margin, 0)
            vpBrands.setPageTransformer(false, PagerTransformer(vpBrands.context))
            vpBrands.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Shows the centred brand's name and switches the button text: position 0 (the
                // placeholder) gets R.string.nothing, and any real brand gets R.string.save.
                override fun onPageSelected(position: Int) {
                    pagerAdapter.brands.getOrNull(position)?.let {
                        tvSelectedBrand.text = it.name
                    }
                    btnSave.setText(if (position > 0) R.string.save else R.string.nothing)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // In brands-only mode, back and skip are hidden but keep their space, because there is
            // no previous page and no step to skip.
            ivBack.visibility = if (showOnlyBrands) View.INVISIBLE else View.VISIBLE
            ivBack.setOnClickListener {
                listener.goBack()
            }

            tvSkip.visibility = if (showOnlyBrands) View.INVISIBLE else View.VISIBLE
            tvSkip.setOnClickListener {
                listener.onCompleted()
            }
            // Does nothing until showBrands has filled the list, because getOrNull returns null on
            // an empty list.
            btnSave.setOnClickListener {
                pagerAdapter.brands.getOrNull(vpBrands.currentItem)?.let {
                    // A real brand is sent as a UX event, stored as a Firebase user property and
                    // saved. The placeholder at position 0 instead removes any saved brand. In
                    // both cases the flow then completes.
                    if (vpBrands.currentItem > 0) {
                        TrackerManager.sendEvent(
                            "ux", bundleOf(
                                "event_action" to "select_favourite_brand",
                                "event_label" to it.name
                            )
                        )
                        FirebaseAnalytics.getInstance(requireContext())
                            .setUserProperty("user_favourite_brand", it.name)
                        presenter.saveBrand(it)
                    } else {
                        presenter.removeBrand()
                    }
                    listener.onCompleted()
                }
            }
        }

        /**
         * Prepends the placeholder, so data item i appears on page i + 1. The label is set here
         * because onPageSelected does not fire for the page shown first.
         */
        override fun showBrands(data: List<HomeBrandItem>) {
            val list = ArrayList<HomeBrandItem>().apply {
                add(0, HomeBrandItem("", "", "", "Per iniziare fai\nswipe verso sinistra", ""))
                addAll(data)
            }
            pagerAdapter.brands = list
            tvSelectedBrand.text = list.getOrNull(0)?.name
        }

        /**
         * Width in pixels of the default display, read through the activity's window manager.
         */
        private fun getScreenWidth(): Int {
            val displaymetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displaymetrics)
            return displaymetrics.widthPixels
        }

        /**
         * Inflates one brand view per page and uses that view itself as the page key.
         */
        private class BrandsPagerAdapter(private var listener: ((HomeBrandItem) -> Unit)? = null) :
            PagerAdapter() {
            /**
             * Assigning a new list refreshes the pager at once.
             */
            var brands: List<HomeBrandItem> = emptyList()
                set(value) {
                    field = value
                    notifyDataSetChanged()
                }

            override fun instantiateItem(collection: ViewGroup, position: Int): View {
                val brand = brands[position]
                val inflater = LayoutInflater.from(collection.context)
                val layout = inflater.inflate(
                    R.layout.view_item_brand_selection,
                    collection,
                    false
                ) as ViewGroup
                // instantiateItem must add the view to the container itself; destroyItem removes
                // it again.
                collection.addView(layout)

                // The first page is the "no brand" placeholder
                if (position == 0) {
                    val image = layout.findViewById<ImageView>(R.id.ivBrand)
                    image.setImageResource(R.drawable.ic_no_brand)
                } else {
                    // Real brands load their imageUrl, showing the placeholder drawable while
                    // loading and on error.
                    GlideApp.with(layout.context)
                        .load(brand.imageUrl)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .into(layout.findViewById<ImageView>(R.id.ivBrand))
                }

                layout.setOnClickListener {
                    listener?.invoke(brand)
                }

                return layout
            }

            override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
                collection.removeView(view as View)
            }

            override fun getCount() = brands.size

            /**
             * An identity check is enough because instantiateItem returns the inflated layout as
             * the key.
             */
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }

        }
    }

    // Gender page: three checkboxes (woman, man, child) whose state goes to the presenter. Confirm
    // is enabled only while the presenter reports a selection.
    class GenderPreferencesFragment :
        BaseFragment<ShoppingGenderPreferencesContract.ShoppingGenderPreferencesView, ShoppingGenderPreferencesContract.ShoppingGenderPreferencesPresenter>(), ShoppingGenderPreferencesContract.ShoppingGenderPreferencesView {
        // Read from the sheet, so that a page the pager restores (no-argument constructor) reaches it too
        private val listener get() = (parentFragment as EcommercePreferencesBottomSheet).adapter.listener

        override fun getLayoutResId() = R.layout.ecommerce_home_shopping_gender_preferences

        override fun createPresenter() = ShoppingGenderPreferencesContract.ShoppingGenderPreferencesPresenter()

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            setUpSwitchState(
                chWoman,
                womanIcon,
                womanLay,
                shippingPreferencesWoman,
                R.drawable.base_woman,
                shippingPreferencesWomanDetails
            ) { checked ->
                presenter.onWomanCheckChanged(checked)
            }

            setUpSwitchState(
                chMan,
                manIcon,
                manLay,
                shippingPreferencesMan,
                R.drawable.base_man,
                shippingPreferencesManDetails
            ) { checked ->
                presenter.onManCheckChanged(checked)
            }

            setUpSwitchState(
                chChild,
                bambinoIcon,
                childLay,
                shippingPreferencesBambino,
                R.drawable.base_child,
                shippingPreferencesChildDetails
            ) { checked ->
                presenter.onChildCheckChanged(checked)
            }
            confirm.setOnClickListener {
                presenter.onPreferencesConfirmClicked()
            }
            // Starts disabled; setPrefsConfirmButtonEnabled changes it whenever the presenter
            // reports the selection state.
            confirm.isEnabled = false
        }

        /**
         * Wires one checkbox so its card restyles on every change. Checked hides the icon and
         * applies the gender background with a white header. Unchecked shows the icon again and
         * restores the blue header and the default background. Details stay invisible in both
         * states, and the new state goes to onCheckChanged after restyling.
         */
        private fun setUpSwitchState(
            checkbox: AppCompatCheckBox,
            icon: ImageView,
            layout: RelativeLayout,
            header: TextView,
            background: Int,
            details: TextView,
            onCheckChanged: (Boolean) -> Unit
        ) {
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    icon.visibility = View.GONE
                    details.visibility = View.INVISIBLE
                    header.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    layout.setBackgroundResource(background)
                } else {
                    icon.visibility = View.VISIBLE
                    details.visibility = View.INVISIBLE
                    header.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.peacock_blue
                        )
                    )
                    layout.setBackgroundResource(R.drawable.profile_gender_background)
                }
                onCheckChanged(isChecked)
            }
        }

        override fun setPrefsConfirmButtonEnabled(anySelected: Boolean) {
            // The safe call skips the update when the synthetic view lookup yields null.
            confirm?.isEnabled = anySelected
        }

        /**
         * Forwards to the sheet's listener, which moves the pager from this page at index 0 to the
         * brand page.
         */
        override fun goToNext() {
            listener.goToNext()
        }

    }

    // Implemented by the parent that shows the sheet, to learn that the flow finished; onCompleted
    // finds it through parentAs.
    interface EcommercePreferencesBottomSheetListener {
        fun onPreferencesCompleted()
    }
}
