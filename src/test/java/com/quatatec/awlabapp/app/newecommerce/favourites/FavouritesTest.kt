/*
 * Opens the wishlist from the Shop's header and waits for its single saved product. It then checks
 * that tapping the row starts product details with that product's id as an extra. Finally it
 * deletes the row and checks that the list is hidden and the empty view is shown.
 */
package com.quatatec.awlabapp.app.newecommerce.favourites

import android.view.View
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.openShop
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.app.newecommerce.recyclerIn
import com.quatatec.awlabapp.app.newecommerce.rows
import com.quatatec.awlabapp.app.newecommerce.settle
import com.quatatec.awlabapp.app.newecommerce.started
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The wishlist, from the Shop's header, opening a saved product and removing it. */
@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun theWishlistOpensAProductAndRemovesIt() {
        openShop().requireView().findViewById<View>(R.id.wishlist).click()
        val activity = started<FavouritesActivity>()
        val list = recyclerIn(activity.findViewById(R.id.products))
        // settle waits for the one saved product to load. The !! fails if the list has no adapter.
        settle { list.adapter!!.itemCount == 1 }
        val row = list.rows().single()
        assertEquals("adidas Superstar", row.findViewById<TextView>(R.id.productTitle).text)

        row.performClick()
        // Robolectric records the started intent without launching it, so the test reads the
        // product id straight from its extra.
        assertEquals("AW1005", shadowOf(activity).nextStartedActivity.getStringExtra(ProductDetailsActivity.KEY_PRODUCT))

        row.findViewById<View>(R.id.delete).performClick()
        // Deleting the only row empties the adapter.
        settle { list.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewEmptyGroup).visibility)
        assertEquals(View.GONE, list.visibility)
    }
}
