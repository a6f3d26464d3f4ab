package com.quatatec.awlabapp.app.newecommerce.address

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.belvadex.atlas.AuthApiClient
import com.belvadex.atlas.Result
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.app.newecommerce.confirmorder.address.PaymentAddressFragment
import com.quatatec.awlabapp.app.newecommerce.signIn
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.EcommerceAddress
import com.quatatec.awlabapp.data.models.EcommerceAddresses
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Hosts one checkout step and keeps the errors it shows. */
class CheckoutStepHostActivity : AppCompatActivity(), ILoaderView {
    val errors = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun showErrorToast(message: String) {
        errors.add(message)
    }

    override fun showLoader(visibility: Boolean) {}
    override fun showUnlockBadgeFragment(badge: Badge, animate: Boolean) {}
    override fun showDialog(badge: Badge?, win: Boolean, type: String, animateUnlock: Boolean, live: Boolean, liveId: String?, liveQuiz: LiveQuiz?) {}
}

@RunWith(RobolectricTestRunner::class)
class AddressTest {
    @get:Rule
    val backend = BackendRule()

    private fun addresses() = runBlocking { ((AWApiClient().getAddresses() as Result.Ok).value as EcommerceAddresses).addresses!! }

    private fun open(address: EcommerceAddress? = null): AddressActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AddressActivity::class.java)
        address?.let { intent.putExtra(AddressActivity.KEY_ADDRESS, it) }
        return Robolectric.buildActivity(AddressActivity::class.java, intent).setup().get()
    }

    private fun AddressActivity.fill(firstName: String, postalCode: String = "00186") {
        findViewById<EditText>(R.id.firstName).setText(firstName)
        findViewById<EditText>(R.id.lastName).setText("Rossi")
        findViewById<EditText>(R.id.address).setText("Via del Corso 1")
        findViewById<EditText>(R.id.cityEt).setText("Roma")
        findViewById<EditText>(R.id.postalCodeEt).setText(postalCode)
        findViewById<EditText>(R.id.phone).setText("3331234567")
        findViewById<Spinner>(R.id.provinces).apply { setSelection(resources.getStringArray(R.array.provinces).indexOf("Roma")) }
    }

    private fun AddressActivity.save() = findViewById<TextView>(R.id.chooseAsAddress).performClick()

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.txtToastErrorMessage)?.text?.toString()

    @Test
    fun addsEditsAndDeletesAnAddress() {
        signIn()
        val added = open().apply { fill("Maria"); save() }
        waitUntil("address added") { added.isFinishing }
        val address = addresses().single { it.address1 == "Via del Corso 1" }
        assertEquals("RM", address.stateCode)
        assertEquals("+393331234567", address.phone)

        val edited = open(address)
        assertEquals("Roma", edited.findViewById<Spinner>(R.id.provinces).selectedItem)
        assertEquals("3331234567", edited.findViewById<EditText>(R.id.phone).text.toString())
        edited.findViewById<EditText>(R.id.cityEt).setText("Ostia")
        edited.save()
        waitUntil("address edited") { edited.isFinishing }
        val changed = addresses().single { it.addressId == address.addressId }
        assertEquals("Ostia", changed.city)

        val deleting = open(changed)
        deleting.findViewById<TextView>(R.id.deleteAddress).performClick()
        waitUntil("address deleted") { deleting.isFinishing }
        assertNull(addresses().firstOrNull { it.addressId == address.addressId })
    }

    @Test
    fun refusesAnIncompleteAddress() {
        signIn()
        val activity = open().apply { fill(firstName = ""); save() }
        assertEquals("Compila tutti i campi", lastToast())
        activity.fill("Maria", postalCode = "001860")
        activity.save()
        assertEquals("Il CAP deve avere al massimo 5 cifre", lastToast())
        assertEquals(1, addresses().size)

        // a guest's shipping form in the checkout
        runBlocking { AuthApiClient().signout() }
        val host = Robolectric.buildActivity(CheckoutStepHostActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, PaymentAddressFragment()).commitNow()
        host.findViewById<EditText>(R.id.firstName).setText("Maria")
        host.findViewById<View>(R.id.billingDiffLay).performClick()
        assertEquals(listOf("Inserire tutti i campi"), host.errors)
    }
}
