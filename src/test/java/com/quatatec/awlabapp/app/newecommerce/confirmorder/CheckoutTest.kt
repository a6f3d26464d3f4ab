/*
 * Exercises the cart and checkout under Robolectric. Before each test, a signed-in user gets two
 * cart lines through the API. openCart opens the cart from the Shop's basket, and the tests then
 * change its lines or go through delivery, saved address, contact data and payment methods inside
 * PaymentFlowFragment until the order completes or the payment is refused. Helpers find the
 * fragment shown in the cart activity's nav host, the step fragments inside the flow, and send the
 * slide gesture that confirms the order. openCart must run before current, items or row, because
 * it sets activity and shop. Outcomes are checked both on screen and through the API client's
 * orders and cart calls.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.atlas.Result
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.home.modals.ProfileModal
import com.quatatec.awlabapp.app.newecommerce.adyen.AdyenActivity
import com.quatatec.awlabapp.app.newecommerce.adyen.IsLastOrderAuthorized
import com.quatatec.awlabapp.app.newecommerce.confirmorder.completedorder.PaymentCompletedOrderFragment
import com.quatatec.awlabapp.app.newecommerce.confirmorder.contact.PaymentContactInfoFragment
import com.quatatec.awlabapp.app.newecommerce.confirmorder.paymentmethod.PaymentMethodFragment
import com.quatatec.awlabapp.app.newecommerce.extensions.asCurrency
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.app.newecommerce.home.EcommerceHomeFragment
import com.quatatec.awlabapp.app.newecommerce.openShop
import com.quatatec.awlabapp.app.newecommerce.recyclerIn
import com.quatatec.awlabapp.app.newecommerce.rows
import com.quatatec.awlabapp.app.newecommerce.signIn
import com.quatatec.awlabapp.app.newecommerce.started
import com.quatatec.awlabapp.app.newecommerce.shoppingcart.ShoppingCartActivity
import com.quatatec.awlabapp.app.newecommerce.shoppingcart.ShoppingCartFragment
import com.quatatec.awlabapp.app.newecommerce.shoppingcart.adapter.ProductsInShoppingCartAdapter
import com.quatatec.awlabapp.app.newecommerce.utils.KeyValueSpinnerView
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The cart of two products, opened from the Shop's basket, changed and paid. */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * A getter, so each use builds a new client.
     */
    private val api get() = AWApiClient()
    /**
     * Set by openCart. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: ShoppingCartActivity
    private lateinit var shop: EcommerceHomeFragment

    @Before
    fun cartOfTwo() = runBlocking {
        signIn()
        api.addToCart("AW1001-42", 1, "42", "EU")
        api.addToCart("AW1004-37", 1, "37", "EU")
        Unit
    }

    /**
     * The nav host's primary navigation fragment is the destination currently shown. The cast
     * fails if the host is absent.
     */
    private val current: Fragment?
        get() = (activity.supportFragmentManager.findFragmentById(R.id.shoppingCartNavHost) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    /**
     * A step counts only once its view exists, so this returns null while the step fragment is
     * still being created. The reified T filters the flow's child fragments by type.
     */
    private inline fun <reified T : Fragment> PaymentFlowFragment.step(): T? =
        childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    private fun View.list(id: Int) = findViewById<RecyclerView>(id)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads the text of the app's custom toast layout. It is null when no toast was shown or the
     * toast has no such text view.
     */
    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.txtToastErrorMessage)?.text?.toString()

    /**
     * lines is the row count to wait for: 2 for the default cart, 3 once a test adds a line.
     */
    private fun openCart(lines: Int = 2): ShoppingCartFragment {
        shop = openShop()
        shop.requireView().findViewById<View>(R.id.basket).click()
        activity = started()
        waitUntil("the cart") { (current as? ShoppingCartFragment)?.view?.list(R.id.products)?.adapter?.itemCount == lines }
        return current as ShoppingCartFragment
    }

    /**
     * The adapter's list is the app's model of the lines, so assertions can see product ids and
     * quantities rather than views.
     */
    private fun ShoppingCartFragment.items() = (requireView().list(R.id.products).adapter as ProductsInShoppingCartAdapter).list

    private fun ShoppingCartFragment.row(at: Int) = requireView().list(R.id.products).rows()[at]

    /** Picks [position] in a spinner of cart row [at] (Robolectric's setSelection(int) gives the app no view). */
    private fun ShoppingCartFragment.pick(at: Int, id: Int, position: Int) = row(at).findViewById<KeyValueSpinnerView>(id).spinnerView.setSelection(position, false)

    /** The user slides the summary's button to its end. */
    private fun PaymentFlowFragment.slide() = requireView().findViewById<View>(R.id.slideView).run {
        // The gesture coordinates need a laid-out view, so this waits for the view to be shown and
        // to have a width.
        waitUntil("the slider") { isShown && width > 0 }
        // DOWN lands just inside the left padding. MOVE and UP land at x = 9000 px past that,
        // beyond any real width, so the drag runs to the end. With paddingLeft 16, for example,
        // DOWN is at 17 and MOVE is at 9016, all at half the height.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_MOVE to 9e3f, MotionEvent.ACTION_UP to 9e3f))
            dispatchTouchEvent(MotionEvent.obtain(0, 0, action, paddingLeft + x, height / 2f, 0))
    }

    /** The summary's button, enabled, moves the flow on. */
    private fun PaymentFlowFragment.checkout() = requireView().findViewById<View>(R.id.checkout).let {
        // A disabled button means the current step is not complete yet, so the test fails there
        // rather than clicking in vain.
        assertTrue("checkout enabled", it.isEnabled)
        it.performClick()
    }

    /** From the cart through delivery, the saved address and the contact data to the payment methods. */
    private fun checkoutToPayment(cart: ShoppingCartFragment): PaymentFlowFragment {
        cart.requireView().findViewById<View>(R.id.checkout).performClick()
        // Expects exactly one delivery method, which is chosen by tapping the list's first child.
        waitUntil("delivery methods") { (current as? PaymentFlowFragment)?.requireView()?.list(R.id.shipment)?.adapter?.itemCount == 1 }
        val flow = current as PaymentFlowFragment
        val v = flow.requireView()
        v.list(R.id.shipment).getChildAt(0).performClick()

        // Exactly one saved address is expected, and it is selected before the flow moves on.
        waitUntil("saved addresses") { v.list(R.id.addresses)?.adapter?.itemCount == 1 }
        v.list(R.id.addresses).getChildAt(0).performClick()
        flow.checkout()

        waitUntil("contact data") { flow.step<PaymentContactInfoFragment>() != null }
        // The contact step is prefilled with the signed-in user's email.
        assertEquals("mario.rossi@example.it", v.text(R.id.email))
        flow.checkout()

        // Two payment methods are expected. The tests use position 0 for cash on delivery and
        // position 1 for card.
        waitUntil("payment methods") { flow.step<PaymentMethodFragment>()?.requireView()?.list(R.id.paymentMethods)?.adapter?.itemCount == 2 }
        return flow
    }

    @Test
    fun cartIsChangedAndPaidCashOnDeliveryWithACoupon() {
        val cart = openCart()
        // Position 1 of the quantity spinner sets the first line's quantity to 2.
        cart.pick(0, R.id.quantity, 1)
        waitUntil("two of the first") { cart.items()[0].quantity == 2 }
        val second = cart.items()[1]
        val sizes = second.productBase!!.sizes.filter { it.orderable }
        // Picks an orderable size other than the line's current c_sizeGuide. Its index among the
        // orderable sizes is used as the spinner position.
        val newSize = sizes.first { it.name?.EU != second.c_sizeGuide }
        cart.pick(1, R.id.size, sizes.indexOf(newSize))
        // A size change gives the line the new size's productId. The count stays 2 afterwards, so
        // the line was replaced, not added.
        waitUntil("the second in another size") { cart.items().any { it.productId == newSize.productId } }
        assertEquals(2, cart.items().size)

        val flow = checkoutToPayment(cart)
        val v = flow.requireView()
        v.list(R.id.paymentMethods).getChildAt(0).performClick() // cash on delivery
        // The total before any coupon, kept so the coupon's effect can be detected.
        val before = v.text(R.id.totalPrice)

        // Tapping the header expands the discount section that holds the code field and its
        // button.
        v.findViewById<View>(R.id.discountHeader).performClick()
        val code = v.findViewById<TextView>(R.id.discountCode)
        val apply = v.findViewById<View>(R.id.applyDiscountCode)
        code.setText("SBAGLIATO")
        apply.performClick()
        // The invalid code is refused with a toast before the valid one is tried.
        waitUntil("wrong coupon refused") { lastToast() == "Codice sconto non valido" }
        code.setText("BENVENUTO10")
        apply.performClick()
        waitUntil("coupon applied") { v.text(R.id.totalPrice) != before }
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.discountCodeLay).visibility)

        flow.checkout()
        // The summary step is ready once the shipping address text is filled.
        waitUntil("summary") { v.findViewById<TextView>(R.id.tvShippingAddress)?.text?.isNotEmpty() == true }
        flow.slide()

        waitUntil("completed order") { (current as? PaymentCompletedOrderFragment)?.view?.findViewById<TextView>(R.id.orderNumber)?.text?.contains("AW") == true }
        val completed = current!!.requireView()
        // Strips the "Ordine n. " label, leaving the number as the API reports it in orderNo.
        val orderNumber = completed.text(R.id.orderNumber).removePrefix("Ordine n. ")
        val order = runBlocking { (api.orders() as Result.Ok<List<Cart>>).value }.single { it.orderNo == orderNumber }
        assertEquals(2, order.productItems!!.size)
        // The screen's total must equal the backend order total, formatted with asCurrency.
        assertEquals(order.orderTotal!!.asCurrency(), completed.text(R.id.totalPrice))
        assertTrue(runBlocking { api.cart() } is Result.Error) // paid: no cart left

        // the profile's order history lists it first, before the past order
        shop.requireView().findViewById<View>(R.id.profile).click()
        // The profile modal is found by its tag in the Shop's child fragments. Row 2 of its
        // sections opens the order history.
        val profile = shop.childFragmentManager.findFragmentByTag("profileModal") as ProfileModal
        recyclerIn(profile.requireView().findViewById(R.id.rvModalProfileSections)).rows()[2].performClick()
        val history = profile.requireView().list(R.id.rvOrders)
        waitUntil("order history") { history.adapter?.itemCount == 2 }
        // The new order comes first, then AW0900, the order the backend already held.
        assertEquals(listOf(orderNumber, "AW0900"), history.rows().map { it.text(R.id.orderNumberValue) })
    }

    @Test
    fun aSizeThatCantBeAddedLeavesTheLineInItsOldSize() {
        // Ten pieces of size 40 make a third line, so the cart opens with 3 rows.
        runBlocking { api.addToCart("AW1001-40", 10, "40", "EU") }
        val cart = openCart(3)
        val first = cart.items()[0]
        assertEquals("AW1001-42", first.productId)
        // ten of size 40 are in the cart already: one more is refused
        cart.pick(0, R.id.size, first.productBase!!.sizes.filter { it.orderable }.indexOfFirst { it.name?.EU == "40" })
        // Switching the first line to size 40 would push that size past ten pieces, so the app
        // refuses with this toast.
        waitUntil("the refusal") { lastToast() == "Massimo 10 pezzi per articolo" }
        val lines = runBlocking { (api.cart() as Result.Ok<Cart>).value!!.productItems!! }
        // Both the lines and their order are unchanged: the first line keeps size 42 and quantity
        // 1.
        assertEquals(listOf("AW1001-42" to 1, "AW1004-37" to 1, "AW1001-40" to 10), lines.map { it.productId to it.quantity })
    }

    @Test
    fun cardPaymentIsRefusedByTheDropIn() {
        val cart = openCart()
        // Deleting the second line leaves a single line for the card payment.
        cart.row(1).findViewById<View>(R.id.delete).click()
        waitUntil("one line left") { cart.items().size == 1 }
        // help: a call to the service centre
        val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:0200000000"))
        // Registers an activity for the dial intent so it resolves, which lets the tap start it.
        shadowOf(activity.packageManager).addResolveInfoForIntent(dial, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "dialer"; name = "Dialer" }
        })
        cart.requireView().findViewById<View>(R.id.helpPhoneLay).performClick()
        // Only the intent's data is compared: the telephone URI.
        assertEquals(dial.data, shadowOf(activity).nextStartedActivity.data)

        val flow = checkoutToPayment(cart)
        flow.requireView().list(R.id.paymentMethods).getChildAt(1).performClick() // card
        flow.checkout()
        flow.slide()

        // The drop-in activity finishes at once, and the last-order authorization flag stays
        // false.
        val dropIn = started<AdyenActivity>()
        assertTrue(dropIn.isFinishing)
        assertFalse(IsLastOrderAuthorized.isAuthorized)
        // The drop-in's result code and intent are handed back to the cart activity, which waits
        // for them.
        shadowOf(activity).receiveResult(dropIn.intent, shadowOf(dropIn).resultCode, shadowOf(dropIn).resultIntent)

        // After the refusal the flow stays on screen, and the backend cart still holds its one
        // line.
        waitUntil("payment refused") { lastToast() == "Si è verificato un'errore nel pagamento" }
        assertTrue(current is PaymentFlowFragment)
        val left = runBlocking { (api.cart() as Result.Ok<Cart>).value }
        assertEquals(1, left.productItems!!.size)

        // the order is given up: the cart shows its line and total again, and the card can be tried anew
        flow.requireView().findViewById<View>(R.id.close).performClick()
        // The close action asks for confirmation, and this taps the dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        // "(1)" is the line count shown in the cart header.
        waitUntil("the cart again") { (current as? ShoppingCartFragment)?.view?.findViewById<TextView>(R.id.productsNumber)?.text == "(1)" }
        assertEquals(left.productTotal!!.asCurrency(), cart.requireView().text(R.id.totalPrice))
        assertTrue(cart.requireView().findViewById<View>(R.id.checkout).isEnabled)
        // Reaching the payment methods again shows the flow can be started anew after being given
        // up.
        checkoutToPayment(cart)
    }
}
