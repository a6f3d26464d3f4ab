package com.quatatec.awlabapp.app.newecommerce.neareststore

import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.neareststore.adapter.NearestStoreAdapter
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.FakeGoogleMap
import com.quatatec.awlabapp.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NearestStoreTest {
    @get:Rule
    val backend = BackendRule()

    private fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!

    @Test
    fun searchesStoresByPositionAndTextAndOpensOne() {
        val activity = Robolectric.buildActivity(NearestStoreActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nearestStoreFragment) as NearestStoreFragment
        val map = FakeGoogleMap()
        fragment.onMapReady(map.map)
        val shops = activity.findViewById<RecyclerView>(R.id.shops)
        fun name(index: Int) = shops.getChildAt(index).findViewById<TextView>(R.id.name).text.toString()

        // the first fix of the user's position loads the stores
        val callback = fragment.field("locationModel").field("locationCallback") as LocationCallback
        callback.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = 41.9; longitude = 12.5 })))
        waitUntil("every store") { shops.adapter?.itemCount == 6 }
        assertEquals(7, map.markers.size) // the stores and the user

        fragment.presenter.getPlaces(null, 45.46f, 9.19f)
        // the first answer (the backend's order) starts with Milan's two stores as well: Turin third only by distance
        waitUntil("stores near Milan first") { (shops.adapter as NearestStoreAdapter).list.getOrNull(2)?.label == "Torino Via Roma" }
        assertEquals("Milano Corso Vittorio Emanuele", name(0))

        fragment.presenter.getPlaces("roma")
        waitUntil("stores matching the text") { shops.adapter?.itemCount == 3 }
        assertEquals("Roma Via del Corso", name(0))

        shops.getChildAt(0).findViewById<View>(R.id.details).performClick()
        waitUntil("store dialog") { activity.supportFragmentManager.fragments.any { it is NearestStoreMapDialog && it.view != null } }
        val dialog = activity.supportFragmentManager.fragments.first { it is NearestStoreMapDialog }.requireView()
        assertEquals("Roma Via del Corso", dialog.findViewById<TextView>(R.id.title).text)
        assertEquals("A 1 km da te", dialog.findViewById<TextView>(R.id.distance).text)
    }
}
