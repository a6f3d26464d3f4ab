/*
 * Runs a product detail screen: a swipeable image pager that can go near full screen, a price
 * block, collapsible delivery and characteristics sections, colour variants, recommendations and
 * size, cart and wishlist controls. The view methods it overrides receive data through its
 * presenter, and user actions go back through calls such as addToCart, addToWishlist and
 * setUpProduct. onViewCreated wires the static click handlers before calling presenter.setUp().
 * selectedSize is the state shared between the size bottom sheet's grid and its add-to-cart
 * button. Tapping an image enlarges the pager and pins the app bar, and closeFullscreen restores
 * both.
 */
package com.quatatec.awlabapp.app.newecommerce.productdetails

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.app.base.BaseEcommerceFragment
import com.quatatec.awlabapp.app.ext.getPx
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.extensions.inflate
import com.quatatec.awlabapp.app.newecommerce.home.adapter.ProductsAdapter
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.app.newecommerce.model.ProductColorVariantItem
import com.quatatec.awlabapp.app.newecommerce.model.ProductDetailsBottomSheetData
import com.quatatec.awlabapp.app.newecommerce.model.ProductDetailsData
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.app.newecommerce.model.ProductSize
import com.quatatec.awlabapp.app.newecommerce.productdetails.adapter.ProductSizesAdapter
import com.quatatec.awlabapp.app.newecommerce.productdetails.adapter.ProductVariantsAdapter
import com.quatatec.awlabapp.app.newecommerce.productdetails.view.ProductDetailsRow
import com.quatatec.awlabapp.app.newecommerce.shoppingcart.ShoppingCartActivity
import com.quatatec.awlabapp.app.newecommerce.neareststore.NearestStoreActivity
import com.quatatec.awlabapp.app.newecommerce.utils.QuatatecLinearLayoutManager
import com.quatatec.awlabapp.data.models.EcommerceProduct
import com.quatatec.awlabapp.data.models.Infos
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.belvadex.atlas.Atlas
import kotlinx.android.synthetic.main.fragment_product_details.*
import kotlinx.android.synthetic.main.view_product_details_page.view.*
import kotlin.math.abs

/**
 * Product detail view: it is its own pager page listener, variant click listener, recommendation
 * click listener and dialog listener, so those callbacks arrive on this instance.
 */
class ProductDetailsFragment :
    BaseEcommerceFragment<ProductDetailsContract.ProductDetailsView, ProductDetailsContract.ProductDetailsPresenter>(),
    ProductDetailsContract.ProductDetailsView, ViewPager.OnPageChangeListener, ProductVariantsAdapter.ProfileCategoryClickListener,
    ProductsAdapter.ProductClickListener, BaseDialogFragment.OnDialogClickedListener {

    companion object {
        private const val PRODUCT_ADDED_DIALOG = 234
    }

    /**
     * Backing list for the image pager, replaced as a whole by each setUpImages call.
     */
    private var productDetailsPages = emptyList<ProductDetailSinglePage>()
    /**
     * Reset to null each time the size sheet opens and set by a tap in its grid; the sheet's
     * add-to-cart only calls the presenter while it is non-null.
     */
    var selectedSize: ProductSize? = null

    override fun createPresenter(): ProductDetailsContract.ProductDetailsPresenter {
        return ProductDetailsContract.ProductDetailsPresenter()
    }

    override fun getLayoutResId() = R.layout.fragment_product_details

    /**
     * Each call builds a fresh adapter from the URLs, so three URLs give three pages, and then
     * links the indicator to the pager that now has those pages.
     */
    override fun setUpImages(images: List<String>) {
        productDetailsPages = images.map { ProductDetailSinglePage(imageUrl = it) }
        productPhotos.adapter = ProductDetailPageAdapter(productDetailsPages)
        productPhotos.addOnPageChangeListener(this)
        viewPagerIndicator.setViewPager(productPhotos)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        goToCart.setOnClickListener {
            goToCart()
        }
        back.setOnClickListener {
            activity?.onBackPressed()
        }
        // The icon is chosen from the state before the toggle: an open section is about to close,
        // so it gets ic_more, and a closed one gets ic_less.
        deliveryAndReturnHeader.setOnClickListener {
            if (deliveryAndReturnDetails.visibility == View.VISIBLE) {
                deliveryAndReturnMore.setImageResource(R.drawable.ic_more)
            } else {
                deliveryAndReturnMore.setImageResource(R.drawable.ic_less)
            }
            deliveryAndReturnDetails.visibility =
                if (deliveryAndReturnDetails.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        characteristicsHeader.setOnClickListener {
            if (characteristicsText.visibility == View.VISIBLE) {
                characteristicsMore.setImageResource(R.drawable.ic_more)
            } else {
                characteristicsMore.setImageResource(R.drawable.ic_less)
            }
            characteristicsText.visibility =
                if (characteristicsText.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // Called after the header listeners are set, inside onViewCreated, so the views the
        // presenter fills already exist.
        presenter.setUp()
        closeFullscreen.setOnClickListener {
            closeFullscreenView()
        }
        // The compact toolbar is shown only once the app bar is fully collapsed
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            productDetailsToolbar?.isVisible = (abs(verticalOffset) >= app_bar_layout.totalScrollRange)
        })
        // Loads the cart animation up front; onProductAddedToCart sets it again before playing it.
        animation.setAnimation("cart_anim.json")
    }

    /**
     * All three buttons share the same product, and the safe calls skip any button that is null in
     * the current layout.
     */
    override fun setShareButton(sharee: EcommerceProduct) {
        shareBtn?.setOnClickListener {
            shareFirstVariantClicked(sharee)
        }
        share?.setOnClickListener {
            shareFirstVariantClicked(sharee)
        }
        shareBtn2?.setOnClickListener {
            shareSecondVariantClicked(sharee)
        }
    }

    private fun shareFirstVariantClicked(sharee: EcommerceProduct) {
        shareProduct(ecommerceProduct = sharee)
    }

    private fun shareSecondVariantClicked(sharee: EcommerceProduct) {
        shareProduct(ecommerceProduct = sharee)
    }

    /**
     * Opens the cart screen as a new activity on top of the host activity.
     */
    private fun goToCart() {
        val intent = Intent(requireActivity(), ShoppingCartActivity::class.java)
            requireActivity().startActivity(intent) }

    /**
     * Logs a Firebase SHARE event with content type "product" and the item id, then opens the
     * system chooser with plain text; a label "Shoe" and url U give the text "Shoe U" and the
     * subject "Shoe".
     */
    private fun shareProduct(ecommerceProduct: EcommerceProduct) {
        val firebaseBundle = bundleOf()
        firebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "product")
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, ecommerceProduct.id)
        TrackerManager.sendEvent(FirebaseAnalytics.Event.SHARE, firebaseBundle)
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, ecommerceProduct.share.label)
            putExtra(Intent.EXTRA_TEXT, ecommerceProduct.share.label +" "+ ecommerceProduct.share.url)
        }
        requireActivity().startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)))
    }

    /**
     * Builds a one-off dialog from an inflated layout; the active button opens the nearest-store
     * screen with the product as an extra, which may be null, and then closes the dialog.
     */
    override fun showFindNearestStoreDialog(product: ProductItem?) {
        val dialogView = layoutInflater.inflate(R.layout.product_details_find_nearest_store_dialog, null)
        dialogView?.let {
            val dialog = Dialog(requireContext(), R.style.LongDialogTheme)
            dialogView.findViewById<Button>(R.id.active).setOnClickListener {
                val intent = Intent(requireActivity(), NearestStoreActivity::class.java)
                intent.putExtra(NearestStoreActivity.KEY_PRODUCT, product)
                requireActivity().startActivity(intent)
                dialog.dismiss()
            }
            dialogView.findViewById<ImageButton>(R.id.close).setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(dialogView)
            val window = dialog.window
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    /**
     * Only installs a click handler; each tap on selectSize builds a new sheet from the
     * productDetails captured here, so later calls replace the handler and its data.
     */
    override fun setUpBottomSheet(productDetails: ProductDetailsBottomSheetData) {
        selectSize.setOnClickListener {
            // Clears any size picked in an earlier sheet so it cannot be added from this one.
            selectedSize = null
            val bottomSheetView = layoutInflater.inflate(R.layout.product_details_bottom_sheet, null)
            bottomSheetView.findViewById<TextView>(R.id.subtitleValue).text = productDetails.color
            // Four columns, so ten sizes lay out as rows of 4, 4 and 2.
            bottomSheetView.findViewById<RecyclerView>(R.id.sizes).layoutManager =
                GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false)
            val adapter = ProductSizesAdapter(object : ProductSizesAdapter.ProductSizeClickListener {
                override fun onProductSizeClicked(item: ProductSize) {
                    selectedSize = item
                    // Enables adding once a size is chosen.
                    bottomSheetView.findViewById<Button>(R.id.addToCart).isEnabled = true
                }
            })
            // Every size starts unselected.
            val list = productDetails.sizes.map { data -> ProductSize(data, false) }
            adapter.setList(list)
            bottomSheetView.findViewById<RecyclerView>(R.id.sizes).adapter = adapter
            // The price is put into the add_to_cart format string, so the button label carries the
            // current price.
            bottomSheetView.findViewById<Button>(R.id.addToCart).text = String.format(getString(R.string.add_to_cart), productDetails.price)
            val bottomSheetDialog = BottomSheetDialog(requireContext())
            bottomSheetView.findViewById<TextView>(R.id.checkAvailability).setOnClickListener {
                presenter.onCheckAvailabilityClicked()
                bottomSheetDialog.dismiss()
            }
            // The sheet closes even when no size was picked, and in that case nothing is added.
            bottomSheetView.findViewById<Button>(R.id.addToCart).setOnClickListener {
                selectedSize?.let { it2 ->
                    presenter.addToCart(size = it2)
                }
                bottomSheetDialog.dismiss()
            }
            // The wishlist card is shown only while Atlas.isLogged() is true at the moment the
            // sheet is built.
            bottomSheetView.findViewById<CardView>(R.id.likeCard).isVisible = Atlas.isLogged()
            bottomSheetView.findViewById<CardView>(R.id.likeCard).setOnClickListener {
                presenter.addToWishlist(productId = productDetails.productId, productPrice = productDetails.price)
                bottomSheetDialog.dismiss()
            }
            bottomSheetDialog.setContentView(bottomSheetView)
            // Forces the sheet to the expanded state once shown, so the whole size grid is visible
            // without dragging; design_bottom_sheet is the Material container holding the content.
            bottomSheetDialog.setOnShowListener {
                val dialog = it as? BottomSheetDialog
                dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let { sheet -> BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED }
            }
            bottomSheetDialog.show()
        }
    }
    /**
     * Horizontal list of colour variants; the fragment is the click listener, so a tap reloads the
     * screen for that variant.
     */
    override fun setUpVariants(colorVariants: List<ProductColorVariantItem>) {
        variants.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        val adapter = ProductVariantsAdapter(this)
        adapter.setList(colorVariants)
        variants?.adapter = adapter
    }

    override fun setUpRecommendations(products: List<ProductItem>) {
        // Shown again after a product without related products hid them.
        recommendationHeader?.visibility = View.VISIBLE
        recommendations?.visibility = View.VISIBLE
        // A horizontal list with a new adapter on every call, so a new product's recommendations
        // replace the old ones.
        recommendations.layoutManager = QuatatecLinearLayoutManager(requireContext(), androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        val adapter = ProductsAdapter(requireContext(), this, products, R.layout.item_recommended_product)
        recommendations?.adapter = adapter
    }

    /**
     * Hides both the header and the list, which setUpRecommendations makes visible again.
     */
    override fun hideRecommendations() {
        recommendationHeader?.visibility = View.GONE
        recommendations?.visibility = View.GONE
    }

    override fun showProductsInCartIndicator() {
        basketIndicator?.visibility = View.VISIBLE
    }

    /**
     * Asks the presenter to refresh the cart state on every resume, including the return from the
     * cart screen.
     */
    override fun onResume() {
        super.onResume()
        presenter.refreshCartState()
    }

    /**
     * Reuses the error toast layout with its icon hidden and a green background as a success
     * message, then runs the cart animation and logs an add-to-cart app event.
     */
    override fun onProductAddedToCart(cart: Cart) {
        context?.let {
            @SuppressLint("InflateParams")
            val toastView = layoutInflater.inflate(R.layout.error_toast, rootMain, false)
            val cvToast = toastView.findViewById<CardView>(R.id.cvToast)
            val txtToastErrorMessage = toastView.findViewById<TextView>(R.id.txtToastErrorMessage)
            val ivToastIcon = toastView.findViewById<ImageView>(R.id.ivToastIcon)
            ivToastIcon.visibility = View.INVISIBLE
            cvToast.setBackgroundResource(R.color.green_light)
            txtToastErrorMessage.text = getString(R.string.bottom_dialog_ecomm_product_added_message)
            val toast = Toast(it)
            toast.duration = Toast.LENGTH_SHORT
            toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
            toast.view = toastView
            toast.show()
        }
        // The basket dot stays hidden while the animation plays and comes back when it ends.
        basketIndicator?.visibility = View.GONE
        animation.setAnimation("cart_anim.json")
        animation.playAnimation()
        // Clears listeners from earlier additions first; otherwise every add would stack one more
        // end listener.
        animation.removeAllAnimatorListeners()
        animation.addAnimatorListener(object :
            Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator?) {
                basketIndicator?.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
            }
        })
        // Sends the standard added-to-cart app event through the Facebook logger.
        val event = AppEventsLogger.newLogger(requireContext())
            event.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART)
    }

    /**
     * Switches between the inline add button and the size picker: showAdd true shows addToCart
     * and, if logged in, likeCard, and hides selectSize; false does the reverse. A null size
     * leaves the button doing nothing when tapped.
     */
    override fun showAddToCart(showAdd: Boolean, size: ProductSize?, data: ProductDetailsBottomSheetData) {
        addToCart.text = String.format(getString(R.string.add_to_cart), data.price)
        addToCart.setOnClickListener {
            size?.let { it2 -> presenter.addToCart(size = it2) }
        }
        addToCart.visibility = if (showAdd) View.VISIBLE else View.GONE
        likeCard.isVisible = (showAdd && Atlas.isLogged())
        likeCard.setOnClickListener {
            presenter.addToWishlist(productId = data.productId, productPrice = data.price)
        }
        selectSize.isVisible = (showAdd == false)
    }

    /**
     * Same green toast as for cart additions, with the wishlist message.
     */
    override fun showAddedToWishlist() {
        context?.let {
            @SuppressLint("InflateParams")
            val toastView = layoutInflater.inflate(R.layout.error_toast, rootMain, false)
            val cvToast = toastView.findViewById<CardView>(R.id.cvToast)
            val txtToastErrorMessage = toastView.findViewById<TextView>(R.id.txtToastErrorMessage)
            val ivToastIcon = toastView.findViewById<ImageView>(R.id.ivToastIcon)
            ivToastIcon.visibility = View.INVISIBLE
            cvToast.setBackgroundResource(R.color.green_light)
            txtToastErrorMessage.text = getString(R.string.bottom_dialog_ecomm_product_added_to_wishlist)
            val toast = Toast(it)
            toast.duration = Toast.LENGTH_SHORT
            toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
            toast.view = toastView
            toast.show()
        }
    }

    /**
     * The two prices are compared as strings; when equal the percentage and regular price are
     * hidden and the current price uses the non-discounted colour, otherwise the regular price is
     * struck through next to the discounted one.
     */
    override fun setUpView(productDetailsData: ProductDetailsData) {
        if (productDetailsData.regularPrice == productDetailsData.currentPrice) {
            productDiscountPercentage.visibility = View.GONE
            productDetailsToolbarRegularPrice.visibility = View.GONE
            productRegularPrice.visibility = View.GONE
            productDetailsToolbarCurrentPrice.text = productDetailsData.currentPrice
            productCurrentPrice.text = productDetailsData.currentPrice
            productCurrentPrice.setTextColor(ContextCompat.getColor(requireContext(), R.color.product_item_not_discounted_price))
            productDetailsToolbarCurrentPrice.setTextColor(ContextCompat.getColor(requireContext(), R.color.product_item_not_discounted_price))
        } else {
            productCurrentPrice.setTextColor(ContextCompat.getColor(requireContext(), R.color.product_item_discounted_price))
            productDetailsToolbarCurrentPrice.setTextColor(ContextCompat.getColor(requireContext(), R.color.product_item_discounted_price))
            productDiscountPercentage.visibility = View.VISIBLE
            productDetailsToolbarRegularPrice.visibility = View.VISIBLE
            productRegularPrice.visibility = View.VISIBLE
            productDiscountPercentage.text = productDetailsData.discountPercentage
            // Both regular price views end up with the strike-through flag, the toolbar one taking
            // the main view's flags plus STRIKE_THRU_TEXT_FLAG.
            productDetailsToolbarRegularPrice.paintFlags = productRegularPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            productRegularPrice.paintFlags = productRegularPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            productRegularPrice.text = productDetailsData.regularPrice
            productDetailsToolbarRegularPrice.text = productDetailsData.regularPrice
            productDetailsToolbarCurrentPrice.text = productDetailsData.currentPrice
            productCurrentPrice.text = productDetailsData.currentPrice
        }
        productCategory.text = productDetailsData.category
        productTitle.text = productDetailsData.title
        productDetailsToolbarHeader.text = productDetailsData.title
        // The description and characteristics are rendered as HTML, and LinkMovementMethod makes
        // links in them tappable.
        descriptionText.text = Html.fromHtml(productDetailsData.description)
        descriptionText.movementMethod = LinkMovementMethod.getInstance()
        characteristicsText.text = Html.fromHtml(productDetailsData.characteristics)
        characteristicsText.movementMethod = LinkMovementMethod.getInstance()
        colorValue.text = productDetailsData.color
        descriptionArticleNumberValue.text = productDetailsData.articleNumber
    }

    /**
     * Enlarges the pager to the screen height minus getPx(30); with a 2000 px screen and getPx(30)
     * returning 90 the height is 1910. The rest of the content and the toolbar texts are hidden.
     */
    fun onProductImageClicked() {
        val newHeight = resources.displayMetrics.heightPixels - getPx(30)
        pagerLayoutWrapper.layoutParams.height = newHeight
        productPhotos.layoutParams.height = newHeight
        // The height fields are changed in place, so requestLayout is what makes the new size
        // apply.
        pagerLayoutWrapper.invalidate()
        productPhotos.invalidate()
        pagerLayoutWrapper.requestLayout()
        productPhotos.requestLayout()
        // Keeps the page indicator drawn above the enlarged pager.
        viewPagerIndicator.bringToFront()
        viewPagerIndicator.invalidate()
        viewPagerIndicator.requestLayout()
        productDetailsToolbarHeader.visibility = View.GONE
        productDetailsToolbarRegularPrice.visibility = View.GONE
        productDetailsToolbarCurrentPrice.visibility = View.GONE
        contentLayout.visibility = View.GONE
        goToCart.visibility = View.GONE
        back.visibility = View.GONE
        closeFullscreen.visibility = View.VISIBLE
        // Pins the app bar so scrolling cannot collapse it while the images fill the screen.
        disableScroll()
    }

    /**
     * Undoes onProductImageClicked and puts the pager wrapper back to getPx(345) high, with the
     * pager filling it.
     */
    private fun closeFullscreenView() {
        contentLayout.visibility = View.VISIBLE
        goToCart.visibility = View.VISIBLE
        back.visibility = View.VISIBLE
        productDetailsToolbarHeader.visibility = View.VISIBLE
        // The toolbar's regular price copies the main one, so it stays hidden for a product
        // without a discount.
        productDetailsToolbarRegularPrice.visibility = productRegularPrice.visibility
        productDetailsToolbarCurrentPrice.visibility = View.VISIBLE
        closeFullscreen.visibility = View.GONE
        pagerLayoutWrapper.layoutParams.height = getPx(345)
        productPhotos.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        pagerLayoutWrapper.invalidate()
        productPhotos.invalidate()
        pagerLayoutWrapper.requestLayout()
        productPhotos.requestLayout()
        viewPagerIndicator.bringToFront()
        viewPagerIndicator.invalidate()
        viewPagerIndicator.requestLayout()
        enableScroll()
    }

    /**
     * Restores the collapsing behaviour: the bar scrolls away until only the collapsed toolbar is
     * left. Reassigning layoutParams applies the new flags.
     */
    private fun enableScroll() {
        val params = collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        collapsing_toolbar.layoutParams = params
    }

    /**
     * Zero flags make the app bar ignore content scrolling.
     */
    private fun disableScroll() {
        val params = collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = 0
        collapsing_toolbar.layoutParams = params
    }

    /**
     * The page listener callbacks take no action.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * Pager adapter whose page objects are the inflated views themselves.
     */
    private inner class ProductDetailPageAdapter(pages: List<ProductDetailSinglePage>) :
        PagerAdapter() {
        var pages: List<ProductDetailSinglePage> = pages
        override fun isViewFromObject(view: View, item: Any): Boolean {
            // instantiateItem returns the view as its key, so identity with the view is the right
            // test.
            return view == item
        }
        override fun getCount(): Int {
            return pages.size
        }
        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val pageData = pages[position]
            val view = container.inflate(R.layout.view_product_details_page)
            // Loads the image with a placeholder shown while loading and again if the load fails.
            GlideApp
                .with(view)
                .load(pageData.imageUrl)
                .fitCenter()
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(view.image)
            // Any page tap opens the near full screen gallery.
            view.setOnClickListener {
                onProductImageClicked()
            }
            container.addView(view)
            return view
        }
        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }
        /**
         * POSITION_NONE makes the pager rebuild every page when the data set changes.
         */
        override fun getItemPosition(item: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * Reloads the whole screen through the presenter for the variant's externalId.
     */
    override fun onProductVariantClicked(item: ProductColorVariantItem) {
        presenter.setUpProduct(productId = item.colorVarian.externalId)
    }

    override fun onProductClicked(item: ProductItem) {
        presenter.onProductClicked(product = item)
    }

    data class ProductDetailSinglePage(var imageUrl: String)

    /**
     * Public entry point for loading another product into this screen.
     */
    fun setProduct(productId: String) {
        presenter.setUpProduct(productId = productId)
    }

    /**
     * Removes old rows first so a repeated call does not duplicate them. Null fields turn into
     * empty strings, so an entry without line1 gets an empty title.
     */
    override fun setInfos(infos: List<Infos>) {
        deliveryAndReturnDetails.removeAllViews()
        infos.forEach { it ->
            val productDetailsRow = ProductDetailsRow(requireContext())
            productDetailsRow.setTitle("${it.line1 ?: ""}")
            productDetailsRow.setDescription("${it.line2 ?: ""}")
            productDetailsRow.setImage("${it.icon ?: ""}")
            deliveryAndReturnDetails.addView(productDetailsRow)
        }
    }

    /**
     * The dialog callbacks take no action.
     */
    override fun onDialogButtonClicked(dialogTag: Int, isPositive: Boolean, data: Parcelable?) {
    }

    override fun onDialogBottomLabelClicked() {
    }

    override fun onDialogClosed() {
    }

    override fun onDialogDismissed() {
    }


}
