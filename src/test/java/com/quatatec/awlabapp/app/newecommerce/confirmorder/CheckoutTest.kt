package com.quatatec.awlabapp.app.newecommerce.confirmorder

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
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

    private val api get() = AWApiClient()
    private lateinit var activity: ShoppingCartActivity
    private lateinit var shop: EcommerceHomeFragment

    @Before
    fun cartOfTwo() = runBlocking {
        signIn()
        api.addToCart("AW1001-42", 1, "42", "EU")
        api.addToCart("AW1004-37", 1, "37", "EU")
        Unit
    }

    private val current: Fragment?
        get() = (activity.supportFragmentManager.findFragmentById(R.id.shoppingCartNavHost) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    private inline fun <reified T : Fragment> PaymentFlowFragment.step(): T? =
        childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    private fun View.list(id: Int) = findViewById<RecyclerView>(id)

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.txtToastErrorMessage)?.text?.toString()

    private fun openCart(): ShoppingCartFragment {
        shop = openShop()
        shop.requireView().findViewById<View>(R.id.basket).click()
        activity = started()
        waitUntil("the cart") { (current as? ShoppingCartFragment)?.view?.list(R.id.products)?.adapter?.itemCount == 2 }
        return current as ShoppingCartFragment
    }

    private fun ShoppingCartFragment.items() = (requireView().list(R.id.products).adapter as ProductsInShoppingCartAdapter).list

    /** The summary's button, enabled, moves the flow on. */
    private fun PaymentFlowFragment.checkout() {
        val button = requireView().findViewById<Button>(R.id.checkout)
        assertTrue("checkout enabled", button.isEnabled)
        button.performClick()
    }

    /** From the cart through delivery, the saved address and the contact data to the payment methods. */
    private fun checkoutToPayment(cart: ShoppingCartFragment): PaymentFlowFragment {
        cart.requireView().findViewById<View>(R.id.checkout).performClick()
        waitUntil("delivery methods") { (current as? PaymentFlowFragment)?.requireView()?.list(R.id.shipment)?.adapter?.itemCount == 1 }
        val flow = current as PaymentFlowFragment
        flow.requireView().list(R.id.shipment).getChildAt(0).performClick()

        waitUntil("saved addresses") { flow.requireView().list(R.id.addresses)?.adapter?.itemCount == 1 }
        flow.requireView().list(R.id.addresses).getChildAt(0).performClick()
        flow.checkout()

        waitUntil("contact data") { flow.step<PaymentContactInfoFragment>() != null }
        assertEquals("mario.rossi@example.it", flow.requireView().findViewById<EditText>(R.id.email).text.toString())
        flow.checkout()

        waitUntil("payment methods") { flow.step<PaymentMethodFragment>()?.requireView()?.list(R.id.paymentMethods)?.adapter?.itemCount == 2 }
        return flow
    }

    @Test
    fun cartIsChangedAndPaidCashOnDeliveryWithACoupon() {
        val cart = openCart()
        cart.onProductQuantitySelected(cart.items()[0], 2)
        waitUntil("two of the first") { cart.items()[0].quantity == 2 }
        val second = cart.items()[1]
        val newSize = second.productBase!!.sizes.first { it.orderable && it.name?.EU != second.c_sizeGuide }
        cart.onProductSizeSelected(second, newSize)
        waitUntil("the second in another size") { cart.items().any { it.productId == newSize.productId } }
        assertEquals(2, cart.items().size)

        val flow = checkoutToPayment(cart)
        val methods = flow.requireView().list(R.id.paymentMethods)
        methods.getChildAt(0).performClick() // cash on delivery
        val total = { flow.requireView().findViewById<TextView>(R.id.totalPrice).text.toString() }
        val before = total()

        flow.requireView().findViewById<TextView>(R.id.discountHeader).performClick()
        val code = flow.requireView().findViewById<EditText>(R.id.discountCode)
        val apply = flow.requireView().findViewById<TextView>(R.id.applyDiscountCode)
        code.setText("SBAGLIATO")
        apply.performClick()
        waitUntil("wrong coupon refused") { lastToast() == "Codice sconto non valido" }
        code.setText("BENVENUTO10")
        apply.performClick()
        waitUntil("coupon applied") { total() != before }
        assertEquals(View.VISIBLE, flow.requireView().findViewById<View>(R.id.discountCodeLay).visibility)

        flow.checkout()
        waitUntil("summary") { flow.requireView().findViewById<TextView>(R.id.tvShippingAddress)?.text?.isNotEmpty() == true }
        flow.onCheckoutSwiped()

        waitUntil("completed order") { (current as? PaymentCompletedOrderFragment)?.view?.findViewById<TextView>(R.id.orderNumber)?.text?.contains("AW") == true }
        val completed = current!!.requireView()
        val orderNumber = completed.findViewById<TextView>(R.id.orderNumber).text.removePrefix("Ordine n. ").toString()
        val order = runBlocking { (api.orders() as Result.Ok<List<Cart>>).value }.single { it.orderNo == orderNumber }
        assertEquals(2, order.productItems!!.size)
        assertEquals(order.orderTotal!!.asCurrency(), completed.findViewById<TextView>(R.id.totalPrice).text.toString())
        assertTrue(runBlocking { api.cart() } is Result.Error) // paid: no cart left

        // the profile's order history lists it first, before the past order
        shop.requireView().findViewById<View>(R.id.profile).click()
        val profile = shop.childFragmentManager.findFragmentByTag("profileModal") as ProfileModal
        recyclerIn(profile.requireView().findViewById(R.id.rvModalProfileSections)).rows()[2].performClick()
        val history = profile.requireView().list(R.id.rvOrders)
        waitUntil("order history") { history.adapter?.itemCount == 2 }
        assertEquals(listOf(orderNumber, "AW0900"), history.rows().map { it.findViewById<TextView>(R.id.orderNumberValue).text.toString() })
    }

    @Test
    fun cardPaymentIsRefusedByTheDropIn() {
        val cart = openCart()
        cart.onProductDeleteClicked(cart.items()[1])
        waitUntil("one line left") { cart.items().size == 1 }
        // help: a call to the service centre
        val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:0200000000"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(dial, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "dialer"; name = "Dialer" }
        })
        cart.requireView().findViewById<View>(R.id.helpPhoneLay).performClick()
        // Robolectric lists every start among those for a result too: take the call off that list
        assertEquals(dial.data, shadowOf(activity).nextStartedActivityForResult.intent.data)

        val flow = checkoutToPayment(cart)
        flow.requireView().list(R.id.paymentMethods).getChildAt(1).performClick() // card
        flow.checkout()
        flow.onCheckoutSwiped()

        val dropIn = started<AdyenActivity>()
        assertTrue(dropIn.isFinishing)
        assertFalse(IsLastOrderAuthorized.isAuthorized)
        shadowOf(activity).receiveResult(dropIn.intent, shadowOf(dropIn).resultCode, shadowOf(dropIn).resultIntent)

        waitUntil("payment refused") { lastToast() == "Si è verificato un'errore nel pagamento" }
        assertTrue(current is PaymentFlowFragment)
        val left = runBlocking { (api.cart() as Result.Ok<Cart>).value }
        assertEquals(1, left.productItems!!.size)

        // the order is given up: the cart shows its line and total again, and the card can be tried anew
        flow.requireView().findViewById<View>(R.id.close).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        waitUntil("the cart again") { (current as? ShoppingCartFragment)?.view?.findViewById<TextView>(R.id.productsNumber)?.text == "(1)" }
        assertEquals(left.productTotal!!.asCurrency(), cart.requireView().findViewById<TextView>(R.id.totalPrice).text.toString())
        assertTrue(cart.requireView().findViewById<View>(R.id.checkout).isEnabled)
        checkoutToPayment(cart)
    }
}
