/*
 * Opens an order from the profile's orders list and checks the details screen against the stubbed
 * backend: the number, product count, total, date and address fields, and the copy button. Then it
 * stops the server and reopens the same order to check that a toast appears. The server is stopped
 * halfway through the single test, so the second opening relies on the list loaded while the
 * server was still up.
 */
package com.quatatec.awlabapp.app.newecommerce.orderdetails

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.profileSection
import com.quatatec.awlabapp.app.newecommerce.recyclerIn
import com.quatatec.awlabapp.app.newecommerce.settle
import com.quatatec.awlabapp.app.newecommerce.started
import com.quatatec.awlabapp.app.newecommerce.tapRow
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrderDetailsTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun thePastOrderOpensFromTheProfileAndCopiesItsNumber() {
        val orders = profileSection("Ordini").findViewById<View>(R.id.rvOrders)
        // Tapping a row before the adapter holds its one order would find nothing, so the test
        // waits on the item count first.
        settle { recyclerIn(orders).adapter!!.itemCount == 1 }
        tapRow(orders, R.id.orderNumberValue, "AW0900")
        val activity = started<OrderDetailsActivity>()

        // The order number text is empty until the order arrives, so a non-empty text marks the
        // load.
        waitUntil("order loaded") { activity.findViewById<TextView>(R.id.orderNumber).text.isNotEmpty() }
        assertEquals("Ordine n. AW0900", activity.findViewById<TextView>(R.id.orderNumber).text)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.products).adapter!!.itemCount)
        assertEquals("Totale (1 prodotti)", activity.findViewById<TextView>(R.id.total).text)
        assertEquals("Ordinato il 10/02/24", activity.findViewById<TextView>(R.id.orderDate).text)
        val address = activity.findViewById<com.quatatec.awlabapp.app.newecommerce.utils.OrderDetailsRow>(R.id.shipmentAddress)
        assertTrue(address.findViewById<TextView>(R.id.description).text.startsWith("Via Torino 12, Milano, MI, 20123"))

        // The copy icon puts the bare number on the primary clip, without the "Ordine n." prefix
        // that the label shows.
        activity.findViewById<ImageView>(R.id.copyOrderNumber).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("AW0900", clipboard.primaryClip!!.getItemAt(0).text)

        // with the network gone, the order's screen tells why it stays empty
        backend.server.stop()
        // The count is taken before the tap, so the wait passes only on a toast raised after the
        // server stopped; toasts shown earlier don't count.
        val toasts = ShadowToast.shownToastCount()
        tapRow(orders, R.id.orderNumberValue, "AW0900")
        started<OrderDetailsActivity>()
        waitUntil("the error") { ShadowToast.shownToastCount() > toasts }
    }
}
