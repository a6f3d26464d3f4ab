/*
 * Opens product screens through a deep link and checks them against the stubbed backend: the
 * gallery, price and colour fields, the share intent, the related products and colour variants,
 * the size sheet that adds a chosen size to the cart, and the wishlist button. The cart and
 * wishlist helpers read from the API client, so the assertions see what the backend stored rather
 * than what the screen shows. The cart and wishlist tests sign in before opening the product.
 */
package com.quatatec.awlabapp.app.newecommerce.productdetails

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.recyclerIn
import com.quatatec.awlabapp.app.newecommerce.rows
import com.quatatec.awlabapp.app.newecommerce.settle
import com.quatatec.awlabapp.app.newecommerce.signIn
import com.quatatec.awlabapp.app.newecommerce.started
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.launchApp
import com.belvadex.atlas.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Product details (gallery, colour variants, share), a chosen size to the cart, the product to the wishlist. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailsTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Launches the deep link, takes the product activity it started and waits until the title is
     * filled, so the checks run on a loaded product.
     */
    private fun open(externalId: String) = launchApp("quatatec://products/$externalId").let { started<ProductDetailsActivity>() }
        .also { settle { it.findViewById<TextView>(R.id.productTitle).text.isNotEmpty() } }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Any result other than Ok, or a null value, gives an empty list, so a failed call reads as an
     * empty cart instead of throwing.
     */
    private fun cartItems() = (runBlocking { AWApiClient().cart() } as? Result.Ok)?.value?.productItems.orEmpty()

    /**
     * Reads the message from the latest toast's custom view; null when no toast has been shown or
     * its view lacks that text field.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.txtToastErrorMessage)?.text?.toString()

    /**
     * Clicks the size selector and returns the root view of the bottom sheet it opens, reached
     * through its add button, so callers can find the sheet's other views.
     */
    private fun openSizes(activity: ProductDetailsActivity): View {
        activity.findViewById<View>(R.id.selectSize).performClick()
        return (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.addToCart)!!.rootView
    }

    @Test
    fun detailsShowTheGalleryTheColourVariantsAndShareTheProductsLink() {
        val activity = open("AW1001")
        val root = activity.window.decorView
        assertEquals("Nike Air Max 90", root.text(R.id.productTitle))
        assertEquals("Bianco", root.text(R.id.colorValue))
        assertEquals(1, activity.findViewById<ViewPager>(R.id.productPhotos).adapter!!.count)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.selectSize).visibility)

        activity.findViewById<View>(R.id.share).performClick()
        // The share button starts a chooser whose wrapped intent carries the product link in its
        // text extra.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/p/AW1001"))

        // "Ti potrebbe piacere" lists the related products; a tapped one opens, and a product without any hides the section
        val header = activity.findViewById<View>(R.id.recommendationHeader)
        // A lambda rather than a value, so each call reads the rows as they are after the list
        // refreshes.
        val recommended = { recyclerIn(activity.findViewById(R.id.recommendations)).rows() }
        settle { recommended().size == 2 }
        assertEquals(listOf("Nike Air Max 90", "Nike Air Huarache"), recommended().map { it.text(R.id.productTitle) })
        // Tapping the first related product replaces the shown product in the same activity; the
        // colour changing to the other value marks the switch.
        recommended()[0].performClick()
        settle { root.text(R.id.colorValue) == "Nero" }
        assertTrue(root.text(R.id.productCurrentPrice).startsWith("119"))
        // the sale product shows its struck old price and its discount, hidden on the product before
        for (id in listOf(R.id.productRegularPrice, R.id.productDetailsToolbarRegularPrice, R.id.productDiscountPercentage))
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        assertTrue(root.text(R.id.productRegularPrice).startsWith("139"))
        // The hidden header shows that the product opened from the recommendation has no related
        // products.
        assertEquals(View.GONE, header.visibility)

        val variants = recyclerIn(activity.findViewById(R.id.variants)).rows()
        assertEquals(2, variants.size)
        variants[0].performClick()
        // Choosing the first variant returns to the first product, whose related list brings the
        // header back.
        settle { root.text(R.id.colorValue) == "Bianco" && header.visibility == View.VISIBLE }
        assertTrue(root.text(R.id.productCurrentPrice).startsWith("139"))
        // its photo full screen and back: the toolbar shows no struck old price
        activity.findViewById<ViewPager>(R.id.productPhotos).getChildAt(0).performClick()
        activity.findViewById<View>(R.id.closeFullscreen).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.productDetailsToolbarRegularPrice).visibility)
    }

    @Test
    fun aChosenSizeGoesToTheCartAndNoSizeAddsNothing() {
        signIn()
        val activity = open("AW1001")

        // Pressing add before picking a size must leave the cart empty.
        openSizes(activity).findViewById<Button>(R.id.addToCart).performClick()
        settle { true }
        assertEquals(0, cartItems().size)

        val sheet = openSizes(activity)
        val sizes = recyclerIn(sheet.findViewById(R.id.sizes)).rows()
        assertEquals(listOf("40", "41", "42", "44"), sizes.map { it.text(R.id.size) })
        // Index 2 is size 42 in the listed sizes, so the cart item's id is the product id joined
        // to that size.
        sizes[2].performClick()
        assertTrue(sheet.findViewById<Button>(R.id.addToCart).isEnabled)
        sheet.findViewById<Button>(R.id.addToCart).performClick()
        settle { cartItems().isNotEmpty() && toast() != null }
        assertEquals("AW1001-42", cartItems().single().productId)
        assertEquals(activity.getString(R.string.bottom_dialog_ecomm_product_added_message), toast())
    }

    @Test
    fun theLikeCardSavesTheProductToTheWishlist() {
        signIn()
        val activity = open("AW1003")
        openSizes(activity).findViewById<View>(R.id.likeCard).performClick()
        settle { toast() != null }
        assertEquals(activity.getString(R.string.bottom_dialog_ecomm_product_added_to_wishlist), toast())
        val wishlist = (runBlocking { AWApiClient().wishlist() } as Result.Ok).value!!.customerProductListItems
        // The set also holds a second product, so the save adds to the existing list rather than
        // replacing it.
        assertEquals(setOf("AW1003", "AW1005"), wishlist.map { it.productBase.externalId }.toSet())
    }
}
