/*
 * Shows the shopping cart screen: a product list with a total, checkout and help actions, and a
 * pager of promo point pages. The presenter pushes cart data into onCartLoaded, which fills the
 * product adapter and switches between the product list and the empty-state group. Size, quantity
 * and delete events from the adapter are forwarded to the presenter. All listeners are bound once
 * in onViewCreated, and every view update goes through requireView(), so onCartLoaded must only
 * run while the fragment's view exists.
 */
package com.quatatec.awlabapp.app.newecommerce.shoppingcart

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.BaseEcommerceFragment
import com.quatatec.awlabapp.app.ext.px
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.extensions.asCurrency
import com.quatatec.awlabapp.app.newecommerce.extensions.inflate
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.app.newecommerce.shoppingcart.ShoppingCartContract.ShoppingCartPresenter
import com.quatatec.awlabapp.app.newecommerce.shoppingcart.ShoppingCartContract.ShoppingCartView
import com.quatatec.awlabapp.app.newecommerce.shoppingcart.adapter.ProductsInShoppingCartAdapter
import com.quatatec.awlabapp.data.models.Size

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import kotlinx.android.synthetic.main.fragment_shopping_cart.view.*
import kotlinx.android.synthetic.main.view_shopping_promo_page.view.*

class ShoppingCartFragment : BaseEcommerceFragment<ShoppingCartView, ShoppingCartPresenter>(),
    ShoppingCartView, ProductsInShoppingCartAdapter.ProductClickListener,
    ViewPager.OnPageChangeListener {

    override fun getLayoutResId() = R.layout.fragment_shopping_cart

    // One promo pager page. The three point values are shown as plain integers, with no
    // formatting.
    data class PromoSinglePage(
        val imageUrl: String,
        val title: String,
        val pointsFrom: Int,
        val pointsTo: Int,
        val currentPoints: Int
    )

    // Each page's key object is its own inflated view. That is why isViewFromObject compares the
    // view with the item, and why destroyItem removes that same object from the container.
    inner class PromoPageAdapter(private val pages: List<PromoSinglePage>): PagerAdapter() {
        override fun isViewFromObject(view: View, item: Any) = view == item

        override fun getCount() = pages.size

        /**
         * Inflates the page, fills its texts, adds it to the container and returns the view as the
         * page key, as the isViewFromObject check requires.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val page = pages[position]
            val layout = container.inflate(R.layout.view_shopping_promo_page)
            layout.image.run {
                // Load the image only once the view has been measured
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Layout passes can fire before the image has a size. The listener stays
                        // attached until both dimensions are positive, then removes itself, so
                        // Glide starts only one load per page view.
                        if (measuredWidth > 0 && measuredHeight > 0) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // Glide crops the image to the measured view first, then rounds its
                            // corners by 5 converted through the px extension.
                            GlideApp.with(layout).load(page.imageUrl)
                                .transforms(CenterCrop(), RoundedCorners(5.px))
                                .into(layout.image)
                        }
                    }
                })
            }
            layout.title.text = page.title
            layout.pointsFrom.text = page.pointsFrom.toString()
            layout.pointsTo.text = page.pointsTo.toString()
            layout.pointsCurrent.text = page.currentPoints.toString()
            container.addView(layout)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }
    }

    // Lazy because requireContext() only works once the fragment is attached. The fragment itself
    // is passed in as the ProductClickListener.
    private val productsNewsAdapter by lazy { ProductsInShoppingCartAdapter(this, requireContext()) }

    override fun createPresenter() = ShoppingCartPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().products.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().products.adapter = productsNewsAdapter
        requireView().checkout.setOnClickListener {
            // Uses the fragment's root view to find the NavController for the move to the address
            // confirmation step.
            view.findNavController().navigate(R.id.action_shopping_cart_to_confirm_order_address)
        }
        requireView().continueShopping.setOnClickListener { activity?.onBackPressed() }
        requireView().viewEmptyTitle.setText(R.string.cart_empty_title)
        requireView().viewEmptyMessage.setText(R.string.cart_empty_message)
        requireView().viewEmptyButton.setText(R.string.cart_empty_button)
        requireView().viewEmptyButton.setOnClickListener { activity?.onBackPressed() }
        requireView().close.setOnClickListener {
            // Sends the analytics event with an empty parameter bundle before leaving the screen.
            TrackerManager.sendEvent(
                eventName = "AbbandonoCarrello",
                params = bundleOf()
            )
            activity?.onBackPressed()
        }

        requireView().shoppingCartHeader.text = getString(R.string.shopping_cart)

        requireView().shoppingPointsPagesVp.adapter = PromoPageAdapter(
            emptyList()
        )
        requireView().shoppingPointsPagesVp.addOnPageChangeListener(this)
        requireView().viewPagerIndicator.setViewPager(requireView().shoppingPointsPagesVp)

        requireView().helpPhoneLay.setOnClickListener { view ->
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:0200000000")
            // Starts the dial intent only if some app resolves it, which avoids
            // ActivityNotFoundException on devices without a dialer.
            if (intent.resolveActivity(view.context.applicationContext.packageManager) != null) {
                startActivity(intent)
            }
        }
        requireView().helpMailLay.setOnClickListener { view ->
            val intent = Intent(Intent.ACTION_SENDTO)
            // SENDTO with a bare mailto URI limits the chooser to email apps. The recipient goes
            // in EXTRA_EMAIL, which expects an array.
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@store.example"))
            if (intent.resolveActivity(view.context.applicationContext.packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    override fun onCartLoaded(cart: Cart) {
        // A null item list is treated as empty, so checkout is disabled and the count reads "(0)".
        productsNewsAdapter.list = cart.productItems ?: emptyList()
        requireView().checkout.isEnabled = productsNewsAdapter.list.isNotEmpty()
        requireView().productsNumber.text = "(${productsNewsAdapter.list.size})"
        // A null total is formatted as 0 through asCurrency.
        requireView().totalPrice.text = (cart.productTotal ?: 0f).asCurrency()
        requireView().viewEmptyGroup.visibility = if (cart.productItems.isNullOrEmpty()) View.VISIBLE else View.GONE
        // List visibility is derived from the empty group, so exactly one of the two is shown. For
        // example, a cart with 2 items gives "(2)", checkout enabled, the empty group GONE and the
        // list VISIBLE.
        requireView().products.visibility = if (requireView().viewEmptyGroup.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    override fun onProductClicked(item: Cart.ProductItem) {
    }

    override fun onProductWishlistClicked(item: Cart.ProductItem) {
        activity?.let {
            ProductDetailsActivity.start(it, item.productId)
        }
    }

    override fun onProductDeleteClicked(item: Cart.ProductItem) {
        // Deleting is sent as a quantity update to 0 for the item's itemId.
        presenter.updateItemQuantity(item.itemId, 0)
    }

    override fun onProductSizeSelected(item: Cart.ProductItem, newSize: Size) {
        // The whole item goes to the presenter together with the new size, unlike quantity
        // changes, which pass only the itemId.
        presenter.changeItemSize(item, newSize)
    }

    override fun onProductQuantitySelected(item: Cart.ProductItem, quantity: Int) {
        presenter.updateItemQuantity(item.itemId, quantity)
    }

    // This fragment is registered as the pager's page listener in onViewCreated, but all three
    // callbacks have empty bodies.
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}
}
