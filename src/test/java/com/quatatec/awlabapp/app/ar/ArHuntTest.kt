package com.quatatec.awlabapp.app.ar

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.bundleOf
import com.belvadex.atlas.Result
import com.belvadex.atlas.awaitResult
import com.google.android.gms.maps.model.LatLng
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.app.ar.map.ArMapFragment
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import host.HostMap
import com.quatatec.awlabapp.support.OuterNavHostActivity
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** AR Sneaker Hunt (contest hunt-milano) against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class ArHuntTest {
    @get:Rule
    val backend = BackendRule()
    private val map = HostMap()

    @Before
    fun setUp() {
        signIn()
    }

    private fun text(fragment: ArMapFragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun onboardingRulesAndSummaryShowTheContestAndItsSteps() {
        val host = Robolectric.buildActivity(OuterNavHostActivity::class.java).setup().get()
        host.start(R.id.arOnboardingFragment, bundleOf("contest" to HuntContest(id = "hunt-milano")))
        host.findViewById<View>(R.id.txtRulesArOnboarding).click()
        assertEquals(R.id.arRulesFragment, host.navController.currentDestination!!.id)
        host.navController.popBackStack()
        idle()
        // three pages, then the summary
        repeat(3) { host.findViewById<View>(R.id.btnContinueArOnboarding).click() }
        assertEquals(R.id.arSummaryFragment, host.navController.currentDestination!!.id)
        val max = host.findViewById<TextView>(R.id.txtMaxProgressArSummary)
        waitUntil("contest") { max.text.isNotEmpty() }
        assertEquals("Caccia al tesoro Milano", host.findViewById<TextView>(R.id.txtTitleArSummary).text.toString())
        assertEquals("5", max.text.toString())
        assertEquals("0", host.findViewById<TextView>(R.id.txtCollectedNumberArSummary).text.toString())
    }

    @Test
    fun mapShowsTheStepMarkersCollectsTheNearOneAndOpensAQuizPin() {
        val host = huntHost()
        host.start(R.id.arMapFragment, bundleOf("id" to 0, "title" to "Tappa 1"))
        val fragment = host.mapOn<ArMapFragment>(map)
        fragment.locate(45.4642, 9.19)
        // the user (standing on 101) and the step's markers 101, 102
        waitUntil("step markers") { map.markers.size == 3 && map.markers.contains(LatLng(45.4655, 9.1897)) }
        waitUntil("step progress") { text(fragment, R.id.txtMaxValueArMap) == "2" }
        assertEquals("0", text(fragment, R.id.txtCurrentValueArMap))

        // standing on marker 101 opens it; collecting it records it
        idleFor(1000)
        fragment.requireView().findViewById<TextView>(R.id.btnModalArMapCapture).click()
        waitUntil("progress") { text(fragment, R.id.txtCurrentValueArMap) == "1" }
        val left = runBlocking { AWApiClient().getHuntMarkersSync(1, 45.4642, 9.19).awaitResult() }
        assertEquals(listOf(102), (left as Result.Ok).value.map { it.id })
        assertEquals(2, map.markers.size)

        // at marker 102, a quiz pin: capturing opens its quiz
        fragment.locate(45.4655, 9.1897)
        map.tap(LatLng(45.4655, 9.1897))
        idleFor(1000)
        fragment.requireView().findViewById<TextView>(R.id.btnModalArMapCapture).click()
        waitUntil("quiz") { host.navController.currentDestination?.id == R.id.quizFragment }
        val args = host.navController.currentBackStackEntry!!.arguments!!
        assertEquals("quiz-hunt-duomo", args.getParcelable<Quiz>("quiz")!!.id)
        assertEquals(102, args.getInt("pinId"))
    }

    @Test
    fun aSurveyPinOpensItsSurveyInTheApp() {
        listOf(Triple(101, 45.4642, 9.19), Triple(102, 45.4655, 9.1897))
            .forEach { (id, lat, lng) -> runBlocking { AWApiClient().pinTapped(id, "done", lat, lng) } }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val app = startLoggedIn()
        val fragment = app.openMap<ArMapFragment>(map, R.id.arMapFragment, bundleOf("id" to 1, "title" to "Tappa 2"))
        fragment.locate(45.4723, 9.187)
        waitUntil("step markers") { map.markers.size == 3 }
        map.tap(LatLng(45.4723, 9.187))
        idleFor(1000)
        fragment.requireView().findViewById<TextView>(R.id.btnModalArMapCapture).click()
        waitUntil("survey") { app.outerNav().currentDestination?.id == R.id.surveyFragment }
        val args = app.outerNav().currentBackStackEntry!!.arguments!!
        assertEquals("survey-huarache", args.getString("id"))
        assertEquals(202, args.getInt("arPinId"))

        // answered, it leaves the marker to the map, which records it
        val cards = app.findViewById<RecyclerView>(R.id.rvSurvey)
        waitUntil("survey cards") { cards.adapter?.itemCount == 2 }
        fun card(position: Int) = cards.apply { measure(0, 0); layout(0, 0, 1080, 10000) }.findViewHolderForAdapterPosition(position)!!.itemView
        card(0).findViewById<RadioGroup>(R.id.rgSurvey).check(1)
        card(1).findViewById<EditText>(R.id.etSurveyOpen).setText("Jeans e felpa")
        card(1).findViewById<View>(R.id.btnSurveyCta).click()
        waitUntil("map") { app.outerNav().currentDestination?.id == R.id.arMapFragment }
        waitUntil("marker recorded") {
            (runBlocking { AWApiClient().getHuntMarkersSync(2, 45.4723, 9.187).awaitResult() } as Result.Ok).value.none { it.id == 202 }
        }
    }

    @Test
    fun collectingTheLastMarkerOpensTheBadge() {
        listOf(Triple(101, 45.4642, 9.19), Triple(102, 45.4655, 9.1897), Triple(201, 45.4719, 9.1881), Triple(202, 45.4723, 9.187))
            .forEach { (id, lat, lng) -> runBlocking { AWApiClient().pinTapped(id, "done", lat, lng) } }
        val host = huntHost()
        host.start(R.id.arMapFragment, bundleOf("id" to 2, "title" to "Tappa 3"))
        val fragment = host.mapOn<ArMapFragment>(map)
        fragment.locate(45.452, 9.176)
        waitUntil("the last marker") { map.markers.size == 2 }
        idleFor(1000)
        fragment.requireView().findViewById<TextView>(R.id.btnModalArMapCapture).click()
        waitUntil("badge") { host.navController.currentDestination?.id == R.id.unlockedBadgeFragment }
        assertEquals("badge-hunter", host.navController.currentBackStackEntry!!.arguments!!.getParcelable<Badge>("badge")!!.id)
    }
}
