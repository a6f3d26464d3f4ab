package com.quatatec.awlabapp.app.ar

import android.Manifest
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.dafne.widget.RowsView
import com.google.android.gms.maps.model.LatLng
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.app.base.BaseMapFragment
import com.quatatec.awlabapp.app.widgets.dialogs.AirErrorDialog
import com.quatatec.awlabapp.support.backendIdle
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.standAt
import com.quatatec.awlabapp.support.waitUntil
import host.HostMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets [ms] of main-thread time pass (the map modals switch after a delay). */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Mario, at [lat], [lng] with camera and microphone allowed, starts the app and taps card [index] of the home's [row]. */
fun openHunt(row: String, index: Int, lat: Double, lng: Double): AppCompatActivity {
    standAt(lat, lng)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    val app = startLoggedIn()
    app.card(row, index).click()
    return app
}

/** Card [index] of the home's [row] (scrolled to), once the home shows it (its rows laid out and bound at their full length). */
fun AppCompatActivity.card(row: String, index: Int = 0): View {
    var card: View? = null
    waitUntil("the $row card") {
        val rows = findViewById<RowsView?>(R.id.rowsView) ?: return@waitUntil false
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 10000)
        card = (rows.findViewHolderForAdapterPosition(rows.rows.indexOfFirst { it._id == row })?.itemView as? RecyclerView)
            ?.run { scrollToPosition(index); findViewHolderForAdapterPosition(index)?.itemView }
        card != null
    }
    return card!!
}

fun AppCompatActivity.at(destination: Int) = waitUntil(resources.getResourceEntryName(destination)) { outerNav().currentDestination?.id == destination }

/** The user goes back from a won pin's screens straight to [map]: its quiz doesn't come again (no new init, no lost dialog). */
fun AppCompatActivity.backTo(map: Int) {
    onBackPressed()
    assertEquals(map, outerNav().currentDestination?.id)
    // the map resumes (loads, or shows a lost dialog) once its screen has slid back in
    waitUntil("the map resumed") { (supportFragmentManager.findFragmentById(R.id.outerNavHostFragment)!!.childFragmentManager.primaryNavigationFragment as? BaseMapFragment<*, *>)?.isResumed == true }
    waitUntil("the screen's answers") { backendIdle() }
    assertNull(find<AirErrorDialog>())
}

/** Waits for [count] markers (the user's among them), then the user taps [pin] and its capture; a fix at [again] first measures it anew. */
fun AppCompatActivity.capture(count: Int, pin: LatLng, again: LatLng? = null) {
    waitUntil("$count markers") { HostMap.shown.lastOrNull()?.markers?.size == count }
    // the screen has loaded: an answer still on its way (e.g. the hunt state, which shows the base modal) comes before the tap
    waitUntil("the screen's answers") { backendIdle() }
    Thread.sleep(50)
    idleFor(1000)
    HostMap.tapMarker(pin)
    idleFor(1000)
    again?.let { standAt(it.latitude, it.longitude); idle() }
    findViewById<View>(R.id.btnModalArMapCapture).click()
}

/** Taps the AR scene in [frame] at its middle, [y] of its height down (what the tap posts is left to run). */
fun AppCompatActivity.tapScene(frame: Int, y: Float = 0.5f) {
    val scene = (findViewById<ViewGroup>(frame).getChildAt(0) as ViewGroup).getChildAt(0)
    waitUntil("the scene laid out") { scene.height > 0 }
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        scene.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, scene.width / 2f, scene.height * y, 0))
}
