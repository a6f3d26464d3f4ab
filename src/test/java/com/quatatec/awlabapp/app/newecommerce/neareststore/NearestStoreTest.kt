/*
 * Tests the product's check-availability path under Robolectric. The app opens on a product
 * through a link, and openStoresOf taps through the size dialog to the nearest-store screen. The
 * test then checks the header, the list of stores and the map markers, and that tapping a marker
 * opens the store's details dialog. After the screen closes, location permission is denied and the
 * refusal is answered as the system would, and the screen must finish. Started activities are only
 * recorded, so next turns each recorded intent into a running activity.
 */
package com.quatatec.awlabapp.app.newecommerce.neareststore

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.neareststore.adapter.NearestStoreAdapter
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.standAt
import com.quatatec.awlabapp.support.waitUntil
import host.HostMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** A product's "check availability" finds the stores near the device; a store's marker opens its details; the screen closes. */
@RunWith(RobolectricTestRunner::class)
class NearestStoreTest {
    @get:Rule
    val backend = BackendRule()

    /** The activity the app starts next, started as the system would. */
    private fun <A : Activity> next(type: Class<A>): ActivityController<A> {
        // Robolectric records the intents of started activities without running them, so the test
        // reads them from the application's shadow.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peek leaves the intent in place while polling. nextStartedActivity consumes it when the
        // activity is built.
        waitUntil(type.simpleName) { app.peekNextStartedActivity()?.component?.className == type.name }
        // setup() takes the new activity through create, start and resume.
        return Robolectric.buildActivity(type, app.nextStartedActivity).setup()
    }

    private fun tapInLatestDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /** Opens the product's nearest-store screen from its details, as the user does. */
    private fun openStoresOf(product: Activity): ActivityController<NearestStoreActivity> {
        product.findViewById<View>(R.id.selectSize).performClick()
        tapInLatestDialog(R.id.checkAvailability)
        // Taps the dialog's active button, which leads to the nearest-store screen being started.
        tapInLatestDialog(R.id.active)
        return next(NearestStoreActivity::class.java)
    }

    @Test
    fun checkingAvailabilityListsTheStoresNearTheDeviceAndTheScreenCloses() {
        standAt(41.9, 12.5)
        // Opens the app on the product through its link, so the product screen is the one started
        // next.
        launchApp("quatatec://products/AW1001")
        val product = next(ProductDetailsActivity::class.java).get()
        waitUntil("the product") { product.findViewById<TextView>(R.id.productTitle).text.isNotEmpty() }
        val screen = openStoresOf(product)
        // the header shows the product
        assertEquals("Nike Air Max 90", screen.get().findViewById<TextView>(R.id.productTitle).text)
        // The price is formatted with a comma as the decimal separator.
        assertTrue(screen.get().findViewById<TextView>(R.id.productCurrentPrice).text.startsWith("139,99"))
        // not on sale: no struck regular price
        assertEquals("", screen.get().findViewById<TextView>(R.id.productRegularPrice).text.toString())
        val shops = screen.get().findViewById<RecyclerView>(R.id.shops)
        // Reads the labels from the adapter's model, in the order the list shows them.
        fun names() = (shops.adapter as NearestStoreAdapter).list.map { it.label }

        // the device's fix finds the stores, nearest first, on the list and the map (with the user)
        waitUntil("stores near Rome") { shops.adapter?.itemCount == 6 && HostMap.shown.lastOrNull()?.markers?.size == 7 }
        assertEquals(listOf("Roma Via del Corso", "Roma Euroma2"), names().take(2))

        // Taps the marker at the first store's coordinates.
        HostMap.tapMarker(LatLng(41.9009, 12.4801))
        val dialogs = { screen.get().supportFragmentManager.fragments.filterIsInstance<NearestStoreMapDialog>() }
        waitUntil("the store's details") { dialogs().singleOrNull()?.view != null }
        val dialog = dialogs().single().requireView()
        assertEquals("Roma Via del Corso", dialog.findViewById<TextView>(R.id.title).text)
        assertEquals("A 1 km da te", dialog.findViewById<TextView>(R.id.distance).text)

        screen.get().onBackPressed()
        // Drives the lifecycle to destroy so that the screen is fully closed before the second
        // run.
        screen.pause().stop().destroy()
        assertTrue(screen.get().isDestroyed)

        // without the location, refused by the user, the screen is left
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val refused = openStoresOf(product).get()
        // Polls the intents started for a result until the permission request. first throws if the
        // sequence ends, at a null, before one is found.
        val asked = generateSequence { shadowOf(refused).nextStartedActivityForResult }.first { it.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        // Answers the request as the system would, with fine location denied.
        shadowOf(refused).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_DENIED)))
        // With the permission refused, the screen finishes itself.
        assertTrue(refused.isFinishing)
    }
}
