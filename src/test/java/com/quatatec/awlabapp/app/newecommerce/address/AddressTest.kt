/*
 * Drives the profile's address screens under Robolectric and then reads the backend's stored
 * addresses through the API client to check what the screens saved. A test opens the profile's
 * Indirizzi section and calls form to reach the address activity, either for a new address or for
 * editing a saved row. It then calls fill to enter a complete address and save to submit it. After
 * each save or delete it waits for the activity to finish before reading the addresses back. The
 * second test submits two invalid forms and checks the toast for each, then checks that the
 * backend list still holds a single address.
 */
package com.quatatec.awlabapp.app.newecommerce.address

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import com.belvadex.atlas.Result
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.support.backendIdle
import com.quatatec.awlabapp.app.newecommerce.profileSection
import com.quatatec.awlabapp.app.newecommerce.settle
import com.quatatec.awlabapp.app.newecommerce.started
import com.quatatec.awlabapp.app.newecommerce.tapRow
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.latestToastText
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The saved addresses, from the Shop's profile. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Reads the stored addresses straight from the backend. The cast and the !! make the test fail
     * with an exception if the call returns an error or a null list.
     */
    private fun addresses() = runBlocking { (AWApiClient().getAddresses() as Result.Ok).value.addresses!! }

    /** The form for a new address, or for the one on [street], from the profile's addresses (shown anew: they reload). */
    private fun View.form(street: String? = null): AddressActivity {
        // To edit, the Indirizzi row is tapped again so the list reloads and shows the address
        // just saved. For a new address, the list already on screen is used.
        if (street != null) tapRow(findViewById(R.id.rvModalProfileSections), R.id.txtTitleItemModalProfile, "Indirizzi")
        val rows = findViewById<ViewGroup>(R.id.addressLayout)
        // Waits until the backend is idle and the layout holds at least one child, so the row
        // lookup below sees the loaded list.
        settle { backendIdle() && rows.childCount > 0 }
        (if (street == null) findViewById(R.id.addNewAddress)
        else rows.children.first { it.findViewById<TextView>(R.id.addressValue).text.startsWith(street) }.findViewById<View>(R.id.editAddress)).click()
        // started() is typed by the return type, so it yields the AddressActivity that the click
        // launched.
        return started()
    }

    /**
     * Fills every field with fixed values. The postal code defaults to five digits, and passing an
     * empty firstName leaves the form incomplete on purpose.
     */
    private fun AddressActivity.fill(firstName: String, postalCode: String = "00186") {
        findViewById<EditText>(R.id.firstName).setText(firstName)
        findViewById<EditText>(R.id.lastName).setText("Rossi")
        findViewById<EditText>(R.id.address).setText("Via del Corso 1")
        findViewById<EditText>(R.id.cityEt).setText("Roma")
        findViewById<EditText>(R.id.postalCodeEt).setText(postalCode)
        findViewById<EditText>(R.id.phone).setText("3331234567")
        // The province is chosen by its index in R.array.provinces. If Roma were missing from the
        // array, indexOf would return -1.
        findViewById<Spinner>(R.id.provinces).apply { setSelection(resources.getStringArray(R.array.provinces).indexOf("Roma")) }
    }

    private fun AddressActivity.save() = findViewById<TextView>(R.id.chooseAsAddress).performClick()

    @Test
    fun addsEditsAndDeletesAnAddress() {
        val profile = profileSection("Indirizzi")
        val added = profile.form().apply { fill("Maria"); save() }
        // The activity finishes only after the save went through, so isFinishing is the signal to
        // read the backend.
        waitUntil("address added") { added.isFinishing }
        val address = addresses().single { it.address1 == "Via del Corso 1" }
        // The backend stores the province as a code and the phone with a country prefix, not as
        // they were typed.
        assertEquals("RM", address.stateCode)
        assertEquals("+393331234567", address.phone)

        val edited = profile.form("Via del Corso 1")
        // The edit form is prefilled from the saved address, and it shows the phone without its
        // prefix.
        assertEquals("Roma", edited.findViewById<Spinner>(R.id.provinces).selectedItem)
        assertEquals("3331234567", edited.findViewById<EditText>(R.id.phone).text.toString())
        edited.findViewById<EditText>(R.id.cityEt).setText("Ostia")
        edited.save()
        waitUntil("address edited") { edited.isFinishing }
        // Matching on addressId proves that the same record was changed, rather than a new one
        // added.
        val changed = addresses().single { it.addressId == address.addressId }
        assertEquals("Ostia", changed.city)

        val deleting = profile.form("Via del Corso 1")
        deleting.findViewById<TextView>(R.id.deleteAddress).performClick()
        waitUntil("address deleted") { deleting.isFinishing }
        assertNull(addresses().firstOrNull { it.addressId == address.addressId })
    }

    @Test
    fun refusesAnIncompleteAddress() {
        // An empty first name with every other field filled is refused with the fill-all-fields
        // toast.
        val activity = profileSection("Indirizzi").form().apply { fill(firstName = ""); save() }
        assertEquals("Compila tutti i campi", latestToastText())
        // A six-digit postal code, with everything else complete, triggers the length message
        // instead.
        activity.fill("Maria", postalCode = "001860")
        activity.save()
        assertEquals("Il CAP deve avere al massimo 5 cifre", latestToastText())
        // The list must still hold exactly one address, so neither refused form reached the
        // backend.
        assertEquals(1, addresses().size)
    }
}
