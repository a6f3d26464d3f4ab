/*
 * Renders the shop home screen: category tabs, an auto-advancing promo banner pager, a horizontal
 * category strip and a two-column product grid that loads more items as it scrolls, plus entry
 * points to cart, profile, wishlist and search. User actions go to the presenter, which answers
 * through the view contract methods to fill widgets or to navigate. Banner taps are parsed as deep
 * links in handleUri and routed by their authority to a bottom sheet, product details or a
 * category screen. Category and brand bottom-sheet picks are turned into an
 * EcommerceProductCategory and end in goToCategory, which logs an analytics event before starting
 * the category screen.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.getPx
import com.quatatec.awlabapp.app.home.modals.ProfileModal
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.extensions.inflate
import com.quatatec.awlabapp.app.newecommerce.favourites.FavouritesActivity
import com.quatatec.awlabapp.app.newecommerce.home.adapter.ProductCategoriesAdapter
import com.quatatec.awlabapp.app.newecommerce.home.adapter.ProductsAdapter
import com.quatatec.awlabapp.app.newecommerce.home.category.EcommerceCategoryActivity
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import com.quatatec.awlabapp.app.newecommerce.model.HomeCategoriesBottomSheetData
import com.quatatec.awlabapp.app.newecommerce.model.HomeCategoryItem
import com.quatatec.awlabapp.app.newecommerce.model.ProductCategoryItem
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.app.newecommerce.search.SearchProductActivity
import com.quatatec.awlabapp.app.newecommerce.shoppingcart.ShoppingCartActivity
import com.quatatec.awlabapp.app.newecommerce.utils.ProductCategoriesLinearLayoutManager
import com.quatatec.awlabapp.data.models.EcommerceProduct
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.tabs.TabLayout
import com.belvadex.atlas.Atlas
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.fragment_ecommerce_home.*
import kotlinx.android.synthetic.main.view_image_page.view.*

class EcommerceHomeFragment :
    BaseFragment<EcommerceHomeContract.EcommerceHomeView, EcommerceHomeContract.EcommerceHomePresenter>(),
    EcommerceHomeContract.EcommerceHomeView, ProductsAdapter.ProductClickListener,
    ProductCategoriesAdapter.ProductCategoryClickListener, ViewPager.OnPageChangeListener,
    CategoriesBottomSheet.CategoriesBottomSheetListener, BrandsBottomSheet.BrandsBottomSheetListener,
    EcommercePreferencesBottomSheet.EcommercePreferencesBottomSheetListener {

    override fun createPresenter(): EcommerceHomeContract.EcommerceHomePresenter {
        return EcommerceHomeContract.EcommerceHomePresenter()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_ecommerce_home

    // Created in onViewCreated; presenter callbacks use safe calls on it, so any that arrive while
    // it is still null do nothing.
    var productsNewsAdapter: ProductsAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null ripple colour removes the touch ripple on tabs.
        tabs.tabRippleColor = null
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only the tab index reaches the presenter, so tab order must match the list
                // passed to setUpTabs.
                presenter.onTabSelected(tab.position)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
        })
        basket.setOnClickListener {
            val intent = Intent(requireActivity(), ShoppingCartActivity::class.java)
            requireActivity().startActivity(intent)
        }
        profile.setOnClickListener {
            showProfileModal()
        }
        // Two columns, vertical; item views come from item_recommended_product.
        productsNews.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        // On API 21+ the grid is kept out of nested scrolling; the version check guards older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            productsNews.isNestedScrollingEnabled = false
        }

        productsNewsAdapter = ProductsAdapter(requireContext(), this, emptyList(),R.layout.item_recommended_product)
        productsNews.adapter = productsNewsAdapter
        // The footer view shows when the list end is reached; the current item count is sent as
        // the offset with the selected tab, e.g. after 20 items on tab 1 the presenter gets (20,
        // 1), or 0 if the adapter is null.
        productsNewsAdapter?.setMore(R.layout.list_view_more, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                presenter.onMoreShow(productsNewsAdapter?.count?:0, tabs.selectedTabPosition)
            }
            override fun onMoreClick() {}

        })

        presenter.startPromoSlider()

        // Returning true consumes every touch, so the search field never takes focus itself; the
        // search screen starts only on ACTION_DOWN, once per press.
        search.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                SearchProductActivity.start(requireActivity())
            }
            true
        }

        // Wishlist needs a logged-in user; otherwise the onboarding flow is opened through
        // MainActivity's outer nav host, which assumes the host activity is MainActivity.
        wishlist.setOnClickListener {
            if (Atlas.isLogged()) {
                try {
                    FavouritesActivity.start(requireActivity())
                } catch (e: Exception) {
                }
            } else (activity as MainActivity).outerNavHost.navigate(R.id.action_global_onboarding)
        }

        animation.setAnimation("cart_anim.json")
    }



    override fun showProductsInCartIndicator() {
        basketIndicator.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the cart or product screens refreshes the cart
        // indicator.
        presenter.refreshCartState()
    }

    override fun setUpTabs(tabsList: ArrayList<String>) {
        // Tabs are appended, so calling this twice duplicates them; the first tab added to an
        // empty TabLayout becomes selected, which fires the listener above with position 0.
        tabsList.forEach {tabs.addTab(tabs.newTab().setText(it))}
    }

    override fun showShoppingPreferencesBottomSheet() {
        EcommercePreferencesBottomSheet(false).show(childFragmentManager, "EcommercePreferencesBottomSheet")
    }

    private fun showProfileModal() {
        if (Atlas.isLogged()) {
            try {
                ProfileModal().show(childFragmentManager, "profileModal")
            } catch (e: Exception) {
            }
        } else (activity as MainActivity).outerNavHost.navigate(R.id.action_global_onboarding)
    }

    override fun setUpBanner(promoPages: List<PromoSinglePage>) {
        // Each banner page click is passed on to handleUri with the page and its index.
        promoPagesVp.adapter = PromoPageAdapter(promoPages) {uri, page, pos ->
            handleUri(uri, page, pos)
        }
        promoPagesVp.addOnPageChangeListener(this)
        viewPagerIndicator.setViewPager(promoPagesVp)
    }

    private fun handleUri(uri: String, page: PromoSinglePage, position: Int) {
        // Returns early when the fragment is no longer attached to an activity.
        val activity = activity ?: return
        val deepLink = Uri.parse(uri)

        deepLink.authority?.let {
            if (it == "brands") {
                showBrandsBottomSheet()
                return
            }

            if (it == "products") {
                // promotion_name falls back to an empty string while promotion_id stays null when
                // the link has no path segment.
                val promotionName = deepLink.lastPathSegment ?: ""
                TrackerManager.sendEvent("select_promotion", bundleOf(
                    "promotion_id" to deepLink.lastPathSegment,
                    "creative_slot" to position,
                    "creative_name" to page.imageUrl,
                    "promotion_name" to promotionName
                ))

                ProductDetailsActivity.start(activity, deepLink.lastPathSegment ?: "")
                return
            }

            // Any authority other than the ones checked here is ignored.
            if (it != "category" && it != "categories") return

            if(deepLink.path == "/others") {
                showCategoriesBottomSheet()
            }
            else {
                val promotionName = deepLink.lastPathSegment ?: ""
                TrackerManager.sendEvent("select_promotion", bundleOf(
                    "promotion_id" to deepLink.lastPathSegment,
                    "creative_slot" to position,
                    "creative_name" to page.imageUrl,
                    "promotion_name" to promotionName
                ))

                // The last path segment fills the positions that onCategorySelected fills with
                // externalId and title, uppercased for the title, e.g. "sneakers" and "SNEAKERS".
                goToCategory(EcommerceProductCategory(
                    "",
                    "",
                    promotionName,
                    promotionName.toUpperCase(),
                    "",
                    "",
                    "",
                    ""
                ))
            }
        }
    }

    override fun setUpProductCategories(productCategories: List<ProductCategoryItem>) {
        // The adapter is rebuilt on every call, with a horizontal custom layout manager.
        productsCategories.layoutManager = ProductCategoriesLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        productsCategories.adapter = ProductCategoriesAdapter(this).apply { this.setList(productCategories) }
    }

    override fun changeToNextPage(promoPagesSize: Int) {
        promoPagesVp.let {
            // Advances one page and wraps to the first; with 3 pages the order is 0, 1, 2, 0.
            it.currentItem = if (it.currentItem == promoPagesSize - 1) 0 else it.currentItem + 1
        }
    }

    override fun setUpAdapter(list: List<ProductItem>) {
        // Replaces the grid contents, unlike updateAdapter, which appends a further page.
        productsNewsAdapter?.clear()
        productsNewsAdapter?.addAll(list)
    }

    override fun setUpClubBottomSheet() {
    }

    override fun updateSubCategories(homeCategoriesBottomSheetData: HomeCategoriesBottomSheetData) {
        // Each call replaces the adapter with the bottom-sheet data's category items.
        categories.adapter = CategoriesAdapter(object : CategoriesAdapter.ProductCategoryClickListener {
            override fun onProductCategoryClicked(item: HomeCategoryItem) {

            }
        }).apply { this.setList(homeCategoriesBottomSheetData.categoryItems)}
    }

    override fun showCategoriesBottomSheet() {
        CategoriesBottomSheet().show(childFragmentManager, "CategoriesBottomSheet")
    }

    override fun showBrandsBottomSheet() {
        BrandsBottomSheet().show(childFragmentManager, "BrandsBottomSheet")
    }

    override fun updateAdapter(list: List<ProductItem>) {
        productsNewsAdapter?.addAll(list)
    }

    override fun onProductClicked(item: ProductItem) {
        presenter.onProductClicked(item)
    }

    override fun goToProductDetails(product: EcommerceProduct) {
        // Currency is fixed to EUR and value falls back to 0.0 when prices or price is null.
        TrackerManager.sendEvent("select_item", bundleOf(
            "currency" to "EUR",
            "value" to (product.prices?.price ?: 0.0),
            "items" to arrayOf(product)
        ))
        // Details are opened by the product's externalId.
        ProductDetailsActivity.start(requireActivity(), product.externalId)
    }

    override fun onProductCategoryClicked(item: ProductCategoryItem) {
        presenter.onProductCategoryClicked(item)
    }

    override fun goToCategory(item: EcommerceProductCategory) {
        TrackerManager.sendEvent("view_item_list", bundleOf(
            "item_list_name" to item.label,
            "item_list_id" to item.externalId
        ))
        // The event is logged even if the fragment is detached, but the screen starts only with an
        // attached activity.
        activity?.let { EcommerceCategoryActivity.start(it, item) }
    }

    override fun onCategorySelected(category: HomeCategoryItem) {
        // The event is logged before mapping the picked category; the last three constructor
        // fields are left empty.
        TrackerManager.sendEvent("ux", bundleOf(
            "event_action" to "select_category",
            "event_label" to category.title
        ))
        goToCategory(
            EcommerceProductCategory(
                category._id,
                category.id,
                category.externalId,
                category.title,
                category.image,
                "",
                "",
                ""
            )
        )
    }

    override fun onLogout() {
        (activity as MainActivity).outerNavHost.navigate(R.id.action_global_onboarding)
    }

    override fun onBrandSelected(brand: HomeBrandItem) {
        // Brand picks reuse the "select_category" action with the brand name as label and map onto
        // a category the same way.
        TrackerManager.sendEvent("ux", bundleOf(
            "event_action" to "select_category",
            "event_label" to brand.name
        ))
        goToCategory(
            EcommerceProductCategory(
                brand._id,
                brand.id,
                brand.externalId,
                brand.name,
                brand.imageUrl,
                "",
                "",
                ""
            )
        )
    }

    override fun onPreferencesCompleted() {
        // Reloads the whole home once preferences are saved from the bottom sheet.
        presenter.loadHome()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    inner class PromoPageAdapter(
        private val pages: List<PromoSinglePage>,
        private val listener: (String, PromoSinglePage, Int) -> Unit
    ) :
        PagerAdapter() {
        /**
         * instantiateItem returns the page view itself as its key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, item: Any) = view == item

        override fun getCount() = pages.size

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val page = pages[position]
            // view_promotion is sent every time a page is instantiated, so a page the ViewPager
            // rebuilds after leaving its offscreen range is reported again.
            val view = container.inflate(R.layout.view_image_page).apply {

                val deepLink = Uri.parse(page.uri)
                val promotionName = deepLink.lastPathSegment ?: ""
                TrackerManager.sendEvent("view_promotion", bundleOf(
                    "promotion_id" to deepLink.lastPathSegment,
                    "promotion_name" to promotionName
                ))

                // Load the image only once the view has been measured
                image.viewTreeObserver.addOnGlobalLayoutListener(object:
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Layout passes with a zero size are skipped; the listener is removed at
                        // the first measured size so Glide loads only once per view.
                        if (image.measuredWidth > 0 && image.measuredHeight > 0) {
                            image.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            GlideApp.with(this@apply)
                                .load(page.imageUrl)
                                .transforms(CenterCrop(), RoundedCorners(getPx(5)))
                                .into(image)
                        }
                    }
                })
                // The page's own uri and position are captured, so handleUri gets the slot that
                // was tapped.
                setOnClickListener { listener(page.uri, page, position) }
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            // Mirrors the addView in instantiateItem, using the view returned as key.
            container.removeView(view as View)
        }

    }

    // imageUrl is what the banner shows and is sent as creative_name; uri is the deep link that
    // handleUri parses.
    data class PromoSinglePage(val imageUrl: String, val uri: String)
}
