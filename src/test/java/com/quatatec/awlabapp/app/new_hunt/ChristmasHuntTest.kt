package com.quatatec.awlabapp.app.new_hunt

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.model.LatLng
import com.google.zxing.BarcodeFormat
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.ar.at
import com.quatatec.awlabapp.app.ar.backTo
import com.quatatec.awlabapp.app.ar.capture
import com.quatatec.awlabapp.app.ar.card
import com.quatatec.awlabapp.app.ar.openHunt
import com.quatatec.awlabapp.app.new_hunt.map.GameModeDialog
import com.quatatec.awlabapp.app.new_hunt.scanner.NewHuntScannerFragment
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.latestToastText
import com.quatatec.awlabapp.support.waitUntil
import host.HostMap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/** The Christmas hunt (sneakerhuntchristmas game) from its home card, through its onboarding and game mode to the map's pins. */
@RunWith(RobolectricTestRunner::class)
class ChristmasHuntTest {
    @get:Rule
    val backend = BackendRule()

    /** Playing from home (pins count as reached from 10 km) in Rome, the user opens [pin]'s capture. */
    private fun collect(pin: LatLng): AppCompatActivity {
        val app = openHunt("row-xmas", 0, 41.9028, 12.4964)
        app.at(R.id.newHuntOnboardingFragment)
        app.findViewById<View>(R.id.btnAirOnboardingDone).click()
        app.at(R.id.newHuntMapFragment)
        waitUntil("game mode") { app.find<GameModeDialog>()?.view != null }
        app.find<GameModeDialog>()!!.requireView().findViewById<View>(R.id.btnGameModeCta1).click()
        // frames come with the clock (as on a device), so the quiz's countdown doesn't run out within one idle
        ShadowChoreographer.setPaused(true)
        app.capture(4, pin)
        return app
    }

    /** The drawable that the newest map's pin at [at] shows. */
    private fun icon(at: LatLng) = HostMap.shown.last().let { map ->
        (ObjectWrapper.unwrap(map.pins[map.markers.indexOf(at)]["Icon"] as IObjectWrapper) as List<*>).single()
    }

    private fun answer(app: AppCompatActivity, right: String = "Rosso") {
        app.at(R.id.newHuntQuizFragment)
        waitUntil("question") { app.findViewById<Button>(R.id.btnAnswer2)?.text == right }
        app.findViewById<View>(R.id.btnAnswer2).click()
    }

    @Test
    fun theGoldPinsStoreCodeOpensItsQuizWhoseWinShowsTheRankingThenBothGiftsCompleteTheHunt() {
        val app = collect(LatLng(41.905, 12.499))
        // codes as the scanner view decodes them from the camera: another code is refused, the store's is taken
        waitUntil("the scanner") { app.find<NewHuntScannerFragment>()?.view != null }
        val scanner = app.find<NewHuntScannerFragment>()!!
        scanner.handleResult(com.google.zxing.Result("ABC", null, null, BarcodeFormat.QR_CODE))
        idle()
        assertEquals("Codice Errato", latestToastText())
        scanner.handleResult(com.google.zxing.Result("?3?5x5hrMN", null, null, BarcodeFormat.QR_CODE))
        answer(app, "Oro")
        app.at(R.id.airSneakRankingFragment)
        app.backTo(R.id.newHuntMapFragment)
        app.capture(3, LatLng(41.903, 12.497))
        answer(app, "Sotto l'albero")
        app.at(R.id.newHuntMapFragment)
        waitUntil("1 of 2 gifts") { app.findViewById<TextView?>(R.id.txtCurrentValueArMap)?.text == "1" }
        // the sneaker pin (a quiz pin) stands out only once the user taps it
        val sneaker = LatLng(41.901, 12.495)
        waitUntil("the pins") { HostMap.shown.last().markers.contains(sneaker) }
        assertEquals(R.drawable.pin_quatatec, icon(sneaker))
        app.capture(2, sneaker)
        assertEquals(R.drawable.pin_on_focus_quatatec, icon(sneaker))
        answer(app)
        // the sneaker pin won leaves its quiz: both gifts found, the map shows the full-backpack mark, the home's card the hunt complete
        app.at(R.id.newHuntMapFragment)
        waitUntil("2 of 2 gifts") { app.findViewById<TextView?>(R.id.txtCurrentValueArMap)?.text == "2" && app.findViewById<View?>(R.id.imgFullBackpack)?.visibility == View.VISIBLE }
        repeat(2) { app.onBackPressed(); idle() }
        waitUntil("the complete card") { app.card("row-xmas").findViewById<TextView>(R.id.txtPlayNikeHunt).text == "Continua a giocare" }
    }
}
