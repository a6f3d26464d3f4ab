/*
 * Shows the wishlist as a two-column grid and acts both as the presenter's view and as the
 * adapter's click listener. The base class gets its presenter from createPresenter and its layout
 * from getLayoutResId. onViewCreated wires the close button, share icon, grid and empty-state
 * texts. onWishlistLoaded fills the adapter and switches between the grid and the empty group.
 * Delete taps go to presenter.removeItem, whose response reloads the list, and product taps open
 * product details by external id.
 */
package com.quatatec.awlabapp.app.newecommerce.favourites

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseEcommerceFragment
import com.quatatec.awlabapp.app.newecommerce.favourites.FavouritesContract.FavouritesPresenter
import com.quatatec.awlabapp.app.newecommerce.favourites.FavouritesContract.FavouritesView
import com.quatatec.awlabapp.app.newecommerce.favourites.adapter.FavouritesProductsCartAdapter
import com.quatatec.awlabapp.app.newecommerce.model.WishlistProductItem
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity

class FavouritesFragment : BaseEcommerceFragment<FavouritesView, FavouritesPresenter>(),
    FavouritesView,
    FavouritesProductsCartAdapter.ProductClickListener {

    override fun createPresenter() = FavouritesPresenter()

    override fun getLayoutResId() = R.layout.fragment_favourites

    /**
     * Lazy creation defers requireContext to first use in onViewCreated, when the fragment is
     * already attached.
     */
    private val productsAdapter by lazy { FavouritesProductsCartAdapter(this, requireContext()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The close icon and the empty-state button both leave the screen through a back press.
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener { requireActivity().onBackPressed() }

        with(requireView().findViewById<RecyclerView>(R.id.products)) {
            // Two spans laid out vertically and not reversed give the two-column grid.
            layoutManager = GridLayoutManager(this@FavouritesFragment.context, 2, RecyclerView.VERTICAL, false)
            adapter = productsAdapter
        }

        // The share icon starts invisible, although its click listener still routes to the
        // presenter.
        requireView().findViewById<ImageView>(R.id.share).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.share).setOnClickListener { presenter.onShareClicked() }

        requireView().findViewById<TextView>(R.id.viewEmptyTitle).setText(R.string.favourites_empty_title)
        requireView().findViewById<TextView>(R.id.viewEmptyMessage).setText(R.string.favourites_empty_message)
        requireView().findViewById<Button>(R.id.viewEmptyButton).setText(R.string.favourites_empty_button)
        requireView().findViewById<Button>(R.id.viewEmptyButton).setOnClickListener { activity?.onBackPressed() }
    }

    /**
     * Buy and change-size taps are accepted from the adapter but do nothing here.
     */
    override fun onProductBuyClicked(item: WishlistProductItem) {}
    override fun onProductChangeSizeClicked(item: WishlistProductItem) {}

    override fun onProductDeleteClicked(item: WishlistProductItem) {
        // The item's id is passed as the wishlist id. The list shown afterwards comes from the
        // removal response.
        presenter.removeItem(item.id)
    }

    override fun onProductClicked(item: WishlistProductItem) {
        // Navigate To Product Detail Screen
        activity?.let { ProductDetailsActivity.start(it, item.productBase.externalId) }
    }

    override fun onWishlistLoaded(items: List<WishlistProductItem>) {
        productsAdapter.setList(items)
        // For an empty list, the empty group becomes VISIBLE and the grid GONE; with one or more
        // items it is the other way round. The view must still exist, because requireView throws
        // otherwise.
        requireView().findViewById<Group>(R.id.viewEmptyGroup).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.products).visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun shareFavouriteList(sharedSubject: String, sharedMessage: String) {
        // Builds a plain-text ACTION_SEND intent with subject and body. It is shown through a
        // chooser titled by share_using, and requireActivity needs the fragment to be attached.
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, sharedSubject)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedMessage)
        requireActivity().startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)))
    }
}
