package com.quatatec.awlabapp.app.storelocator

import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.atlas.Result
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.data.models.Place
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.FakeGoogleMap
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Hosts the locator as HomeFragment's inner graph would. */
class StoreLocatorHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

@RunWith(RobolectricTestRunner::class)
class StoreLocatorTest {
    @get:Rule
    val backend = BackendRule()

    private val map = FakeGoogleMap()

    private fun open(place: Place? = null): StoreLocatorFragment {
        val activity = Robolectric.buildActivity(StoreLocatorHostActivity::class.java).setup().get()
        val fragment = StoreLocatorFragment().apply { arguments = StoreLocatorFragmentArgs(place).toBundle() }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.onMapReady(map.map)
        return fragment
    }

    private val StoreLocatorFragment.list get() = requireView().findViewById<RecyclerView>(R.id.rvLocator)

    private fun StoreLocatorFragment.title(index: Int) =
        list.getChildAt(index).findViewById<TextView>(R.id.itemLocatorTitle).text.toString()

    private fun StoreLocatorFragment.search(text: String) {
        requireView().findViewById<EditText>(R.id.edSearchLocator).apply {
            setText(text)
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
    }

    private fun StoreLocatorFragment.modal() = childFragmentManager.findFragmentByTag("PROFILE_MODAL_TAG") as? StoreModal

    @Test
    fun listsStoresNearTheUserSearchesByTextAndOpensAStore() {
        val fragment = open()
        // the first position fix loads the stores around it, nearest first
        val callback = StoreLocatorFragment::class.java.getDeclaredField("locationCallback")
            .apply { isAccessible = true }.get(fragment) as LocationCallback
        callback.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = 45.46; longitude = 9.19 })))
        waitUntil("stores near Milan") { fragment.list.adapter!!.itemCount == 6 }
        assertEquals("Milano Corso Vittorio Emanuele", fragment.title(0))
        assertEquals(7, map.markers.size) // the stores and the user

        fragment.search("milano")
        waitUntil("stores matching the text") { fragment.list.adapter!!.itemCount == 2 }
        assertEquals("Milano Stazione Centrale", fragment.title(1))

        fragment.list.getChildAt(1).performClick()
        waitUntil("store modal") { fragment.modal()?.view != null }
        val modal = fragment.modal()!!.requireView()
        assertEquals("Milano Stazione Centrale", modal.findViewById<TextView>(R.id.txtStoreName).text)
        val distance = modal.findViewById<TextView>(R.id.txtStoreDistance)
        assertEquals(View.VISIBLE, distance.visibility)
        assertEquals("A 3 km da te", distance.text)
    }

    @Test
    fun emptySearchListsEveryStore() {
        val fragment = open()
        fragment.search("")
        waitUntil("every store") { fragment.list.adapter!!.itemCount == 6 }
    }

    @Test
    fun showsThePlaceHandedInFromAHomeRow() {
        val place = runBlocking { (AWApiClient().placesByPlace("Via del Corso") as Result.Ok).value.first() }
        val fragment = open(place)
        assertEquals(LatLng(41.9009, 12.4801), map.cameraTarget)
        waitUntil("store modal") { fragment.modal()?.view != null }
        val modal = fragment.modal()!!.requireView()
        assertEquals("Roma Via del Corso", modal.findViewById<TextView>(R.id.txtStoreName).text)
        // no position yet: no distance
        assertEquals(View.GONE, modal.findViewById<TextView>(R.id.txtStoreDistance).visibility)
        assertTrue(modal.findViewById<TextView>(R.id.txtStoreHours).text.startsWith("Lunedì 10:00-20:00"))
    }
}
