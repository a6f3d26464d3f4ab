package com.quatatec.awlabapp.app.new_hunt

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import com.belvadex.atlas.Result
import com.google.android.gms.maps.model.LatLng
import com.google.zxing.BarcodeFormat
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ar.huntHost
import com.quatatec.awlabapp.app.ar.idleFor
import com.quatatec.awlabapp.app.ar.locate
import com.quatatec.awlabapp.app.ar.mapOn
import com.quatatec.awlabapp.app.ar.openMap
import com.quatatec.awlabapp.app.ar.screen
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.app.ar.signIn
import com.quatatec.awlabapp.app.new_hunt.map.GameModeDialog
import com.quatatec.awlabapp.app.new_hunt.map.NewHuntMapFragment
import com.quatatec.awlabapp.app.new_hunt.scanner.NewHuntScannerFragment
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import host.HostMap
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.latestToastText
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** The Christmas hunt (sneakerhuntchristmas game) against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class ChristmasHuntTest {
    @get:Rule
    val backend = BackendRule()
    private val map = HostMap()

    @Before
    fun setUp() {
        signIn()
    }

    private fun state() = (runBlocking { AWApiClient().getNewHuntState() } as Result.Ok).value!!

    private fun NewHuntMapFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun onboardingGameModeAndMapOpenAPinsQuizAndARightAnswerCollectsIt() {
        val host = huntHost()
        host.start(R.id.newHuntOnboardingFragment, bundleOf("rules" to "http://127.0.0.1/rules/xmas.pdf"))
        host.findViewById<View>(R.id.btnAirOnboardingDone).click()
        val fragment = host.mapOn<NewHuntMapFragment>(map)
        // playing from home: pins count as reached from 10 km
        val modes = fragment.childFragmentManager.fragments.filterIsInstance<GameModeDialog>().single()
        modes.requireView().findViewById<Button>(R.id.btnGameModeCta1).click()

        fragment.locate(41.9028, 12.4964)
        waitUntil("pins") { map.markers.size == 4 }
        waitUntil("state") { fragment.text(R.id.txtMaxValueArMap) == "2" }
        assertEquals("0", fragment.text(R.id.txtCurrentValueArMap))

        map.tap(LatLng(41.901, 12.495))
        idleFor(1000)
        // frames come with the clock (as on a device), so the countdown doesn't run out within one idle
        ShadowChoreographer.setPaused(true)
        fragment.requireView().findViewById<Button>(R.id.btnModalArMapCapture).click()
        waitUntil("quiz") { host.navController.currentDestination?.id == R.id.newHuntQuizFragment }
        assertEquals(12, host.navController.currentBackStackEntry!!.arguments!!.getParcelable<NikePin>("pin")!!.id)
        waitUntil("question") { host.findViewById<Button>(R.id.btnAnswer2)?.text == "Rosso" }
        host.findViewById<Button>(R.id.btnAnswer2).click()
        waitUntil("collected") { state().current == 1 }
    }

    @Test
    fun scoreOpensTheChristmasLeaderboard() {
        val host = huntHost()
        host.start(R.id.newHuntMapFragment, bundleOf("huntState" to null))
        val fragment = host.mapOn<NewHuntMapFragment>(map)
        waitUntil("state") { fragment.text(R.id.txtMaxValueArMap) == "2" }
        fragment.requireView().findViewById<View>(R.id.imgScoreBg).click()
        waitUntil("ranking") { host.navController.currentDestination?.id == R.id.airSneakRankingFragment }
        val ranking = (runBlocking { AWApiClient().getAirRankingHunt() } as Result.Ok).value!!
        assertEquals(ranking.podium[0].points, host.findViewById<TextView>(R.id.txtAirRankFirstPoints).text.toString())
    }

    @Test
    fun theGoldPinsStoreCodeOpensItsQuizAndAWinShowsTheRanking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        val app = startLoggedIn()
        val fragment = app.openMap<NewHuntMapFragment>(map, R.id.newHuntMapFragment, bundleOf("huntState" to null))
        fragment.childFragmentManager.fragments.filterIsInstance<GameModeDialog>().single()
            .requireView().findViewById<Button>(R.id.btnGameModeCta1).click()
        fragment.locate(41.9028, 12.4964)
        waitUntil("pins") { map.markers.size == 4 }
        map.tap(LatLng(41.905, 12.499))
        idleFor(1000)
        fragment.requireView().findViewById<Button>(R.id.btnModalArMapCapture).click()
        waitUntil("scanner") { app.outerNav().currentDestination?.id == R.id.newHuntScannerFragment }

        // codes as the scanner view decodes them: another code is refused, the store's is taken back to the map
        val scanner = app.screen as NewHuntScannerFragment
        scanner.handleResult(com.google.zxing.Result("ABC", null, null, BarcodeFormat.QR_CODE))
        idle()
        assertEquals("Codice Errato", latestToastText())
        assertEquals(R.id.newHuntScannerFragment, app.outerNav().currentDestination?.id)
        // frames come with the clock (as on a device), so the countdown doesn't run out within one idle
        ShadowChoreographer.setPaused(true)
        scanner.handleResult(com.google.zxing.Result("?3?5x5hrMN", null, null, BarcodeFormat.QR_CODE))
        waitUntil("quiz") { app.outerNav().currentDestination?.id == R.id.newHuntQuizFragment }
        assertEquals(13, app.outerNav().currentBackStackEntry!!.arguments!!.getParcelable<NikePin>("pin")!!.id)
        waitUntil("question") { app.findViewById<Button>(R.id.btnAnswer2)?.text == "Rosso" }
        app.findViewById<Button>(R.id.btnAnswer2).click()
        waitUntil("ranking") { app.outerNav().currentDestination?.id == R.id.airSneakRankingFragment }
        val ranking = (runBlocking { AWApiClient().getAirRankingHunt() } as Result.Ok).value!!
        assertEquals(ranking.podium[0].points, app.findViewById<TextView>(R.id.txtAirRankFirstPoints).text.toString())
    }
}
