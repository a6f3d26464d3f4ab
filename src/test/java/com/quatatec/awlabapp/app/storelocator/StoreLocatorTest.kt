/*
 * Places the device near Milan, signs in, launches the app and opens the Stores tab. It then
 * checks the list of stores near the device, a text search, the modal that a tapped marker opens,
 * and the distance label of a far store. The map is observed and tapped through HostMap, whose
 * last shown entry carries the markers counted here.
 */
package com.quatatec.awlabapp.app.storelocator

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.atlas.AuthApiClient
import com.google.android.gms.maps.model.LatLng
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.home.HomeFragment
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.standAt
import com.quatatec.awlabapp.support.waitUntil
import host.HostMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Stores tab finds the stores near the device or by text, and a store's marker opens its details. */
@RunWith(RobolectricTestRunner::class)
class StoreLocatorTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun listsStoresNearTheDeviceSearchesByTextAndATappedMarkerOpensTheStore() {
        // Coordinates near Milan, so the nearest-first list starts with a Milan store.
        standAt(45.46, 9.19)
        runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }
        val activity = launchApp().get()
        waitUntil("the home") { activity.outerNav().currentDestination?.id == R.id.homeFragment }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        activity.findViewById<View>(R.id.lottieAnimationView5).click()
        // The store fragment sits two nav hosts deep: the outer host's primary fragment is the
        // home, and the primary fragment of the home's inner host is the store locator.
        val home = activity.supportFragmentManager.findFragmentById(R.id.outerNavHostFragment)!!.childFragmentManager.primaryNavigationFragment as HomeFragment
        val stores = home.childFragmentManager.findFragmentById(R.id.inner_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as StoreLocatorFragment
        val list = activity.findViewById<RecyclerView>(R.id.rvLocator)
        fun title(index: Int) = list.getChildAt(index).findViewById<TextView>(R.id.itemLocatorTitle).text.toString()

        // the device's fix loads the stores around it, nearest first, with their markers and the user's
        waitUntil("stores near Milan") { list.adapter?.itemCount == 6 && HostMap.shown.lastOrNull()?.markers?.size == 7 }
        assertEquals("Milano Corso Vittorio Emanuele", title(0))
        // no "needs Google Play services" text on the map
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.mapLocator).childCount)

        // The text is set first and the search action is fired after it.
        activity.findViewById<EditText>(R.id.edSearchLocator).apply { setText("milano"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitUntil("stores matching the text") { list.adapter!!.itemCount == 2 }
        assertEquals("Milano Stazione Centrale", title(1))

        // The marker at these coordinates is the second store in the text results, whose modal
        // opens.
        HostMap.tapMarker(LatLng(45.4858, 9.204))
        // The modal is found by its tag in the store fragment's child manager, and a non-null view
        // means it has been created.
        waitUntil("store modal") { stores.childFragmentManager.findFragmentByTag("PROFILE_MODAL_TAG")?.view != null }
        val modal = stores.childFragmentManager.findFragmentByTag("PROFILE_MODAL_TAG")!!.requireView()
        assertEquals("Milano Stazione Centrale", modal.findViewById<TextView>(R.id.txtStoreName).text)
        // Distances under 100 km read as "A N km da te" in the modal.
        assertEquals("A 3 km da te", modal.findViewById<TextView>(R.id.txtStoreDistance).text)

        // a store 100 km or more away reads in whole kilometres
        activity.findViewById<EditText>(R.id.edSearchLocator).apply { setText("torino"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitUntil("the store in Turin") { list.adapter!!.itemCount == 1 }
        // The list label is the bare distance, without the modal's wording.
        assertEquals("126 km", list.getChildAt(0).findViewById<TextView>(R.id.itemLocatorDistance).text.toString())
    }
}
