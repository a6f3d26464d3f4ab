package com.quatatec.awlabapp.app.ar

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.location.Location
import android.text.Html
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import com.belvadex.atlas.Result
import com.google.android.gms.maps.model.LatLng
import com.robinhood.ticker.TickerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ar.air.airmap.AirMapFragment
import com.quatatec.awlabapp.app.ar.air.ocr.LivePreviewActivity
import com.quatatec.awlabapp.app.ar.air.ocr.common.CameraSourcePreview
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import host.HostMap
import com.quatatec.awlabapp.support.OuterNavHostActivity
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer

/** The Air hunt (airblow game) against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class AirHuntTest {
    @get:Rule
    val backend = BackendRule()
    private val map = HostMap()

    @Before
    fun setUp() {
        signIn()
    }

    private fun state() = (runBlocking { AWApiClient().getNikeHuntState() } as Result.Ok).value!!

    private fun AirMapFragment.text(id: Int) = when (val view = requireView().findViewById<View>(id)) {
        is TickerView -> view.text
        else -> (view as TextView).text.toString()
    }

    /** The map with the user at [at], within 15 m of [pin], whose modal is open and collectable. */
    private fun standingNear(pin: LatLng, at: LatLng): AirMapFragment {
        val host = huntHost()
        host.start(R.id.airMapFragment, bundleOf("huntState" to null))
        val fragment = host.mapOn<AirMapFragment>(map)
        fragment.locate(at.latitude, at.longitude)
        waitUntil("pins") { map.markers.size == 5 }
        waitUntil("bubbles") { fragment.text(R.id.txtBubbleCount) == "20" }
        // the fix after the tap makes the pin collectable for the minimum 15 bubbles
        map.tap(pin)
        idleFor(1000)
        fragment.locate(at.latitude, at.longitude)
        // frames come with the clock (as on a device), so the quiz's countdown doesn't run out within one idle
        ShadowChoreographer.setPaused(true)
        return fragment
    }

    @Test
    fun onboardingOpensTheMapWithStatePinsAndTheBubbleCostOfAFarPin() {
        val host = huntHost()
        host.start(R.id.airOnboardingFragment, bundleOf("rules" to "http://127.0.0.1/rules/airblow.pdf"))
        host.findViewById<View>(R.id.btnAirOnboardingDone).click()
        val fragment = host.mapOn<AirMapFragment>(map)
        fragment.locate(45.4642, 9.19)
        // the user and pins 1-4 (pin 5 is in Rome)
        waitUntil("pins") { map.markers.size == 5 }
        waitUntil("bubbles") { fragment.text(R.id.txtBubbleCount) == "20" }
        assertEquals("0", fragment.text(R.id.txtCurrentValueArMap))
        assertEquals("2", fragment.text(R.id.txtMaxValueArMap))

        // pin 3 is some 500 m away: one bubble per 10 m (the contest's multiplier), more than the 20 held
        map.tap(LatLng(45.467, 9.195))
        idleFor(1000)
        val distance = FloatArray(1).also { Location.distanceBetween(45.4642, 9.19, 45.467, 9.195, it) }[0].toInt()
        val far = Html.fromHtml(fragment.getString(R.string.air_map_dialog_top_label_far, distance / 10)).toString()
        assertEquals(far, fragment.text(R.id.txtArMapBottomMsg))
        assertEquals(0.2f, fragment.requireView().findViewById<Button>(R.id.btnModalArMapCapture).alpha)
    }

    @Test
    fun bonusQuizOpensWithTheContestPoints() {
        val host = huntHost()
        host.start(R.id.airMapFragment, bundleOf("huntState" to null))
        val fragment = host.mapOn<AirMapFragment>(map)
        waitUntil("state") { fragment.text(R.id.txtMaxValueArMap) == "2" }
        fragment.onPlayQuizClicked("quiz-air-1")
        waitUntil("quiz") { host.navController.currentDestination?.id == R.id.quizFragment }
        val args = host.navController.currentBackStackEntry!!.arguments!!
        assertEquals("50", args.getParcelable<Quiz>("quiz")!!.bonusQuizPoints)
        assertTrue(args.getBoolean("isAirBonusQuiz"))
    }

    @Test
    fun scoreOpensTheAirLeaderboard() {
        val host = huntHost()
        host.start(R.id.airMapFragment, bundleOf("huntState" to null))
        val fragment = host.mapOn<AirMapFragment>(map)
        waitUntil("state") { fragment.text(R.id.txtMaxValueArMap) == "2" }
        fragment.requireView().findViewById<View>(R.id.imgScoreBg).click()
        waitUntil("ranking") { host.navController.currentDestination?.id == R.id.airRankingFragment }
        val ranking = (runBlocking { AWApiClient().getAirRanking() } as Result.Ok).value!!
        assertEquals(ranking.podium[0].points, host.findViewById<TextView>(R.id.txtAirRankFirstPoints).text.toString())
    }

    @Test
    fun aNearSneakerPinsQuizSpendsBubblesAndARightAnswerCollectsItAndLeadsToTheRanking() {
        // pin 2 (the Ferrari) is some 14 m away
        val fragment = standingNear(LatLng(45.463, 9.188), LatLng(45.4631, 9.1881))
        val host = fragment.requireActivity() as OuterNavHostActivity
        fragment.requireView().findViewById<Button>(R.id.btnModalArMapCapture).click()
        // the shoe's code read by the OCR scan
        val scan = shadowOf(host).nextStartedActivityForResult
        assertEquals(LivePreviewActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, null)
        waitUntil("quiz") { host.navController.currentDestination?.id == R.id.airQuizFragment }

        waitUntil("question") { host.findViewById<Button>(R.id.btnAnswer1)?.text == "Air unit" }
        assertEquals(5, state().bubbles)
        host.findViewById<Button>(R.id.btnAnswer1).click()
        // ARCore isn't supported here: the won sneaker opens the unlock screen
        waitUntil("unlock") { host.navController.currentDestination?.id == R.id.airUnlockFragment }
        assertTrue(state().backpack!!.first { it?.type == "ferrari" }!!.isCollected)
        host.findViewById<View>(R.id.btnAirUnlockedShare).click()
        waitUntil("ranking") { host.navController.currentDestination?.id == R.id.airRankingFragment }
    }

    @Test
    fun aNearObjectPinsQuizWonOpensTheLabAndItsBackpackItem() {
        val fragment = standingNear(LatLng(45.467, 9.195), LatLng(45.4671, 9.1951))
        val host = fragment.requireActivity() as OuterNavHostActivity
        // without AR the object pin goes straight to its quiz
        fragment.requireView().findViewById<Button>(R.id.btnModalArMapCapture).click()
        waitUntil("question") { host.findViewById<Button>(R.id.btnAnswer1)?.text == "Air unit" }
        host.findViewById<Button>(R.id.btnAnswer1).click()
        waitUntil("lab") { host.navController.currentDestination?.id == R.id.airLabFragment }
        assertTrue(state().backpack!!.first { it?.type == "cloudSwoosh" }!!.isCollected)
        host.findViewById<View>(R.id.btnAirLab).click()
        waitUntil("backpack item") { host.navController.currentDestination?.id == R.id.backpackItemFragment }
        assertEquals("Cloud Swoosh", host.navController.currentBackStackEntry!!.arguments!!.getString("title"))
    }

    @Test
    fun blowingIntoTheMicrophoneCollectsTheBubblePin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                data.fill(30000, offset, offset + size)
                return size
            }
        })
        val host = Robolectric.buildActivity(OuterNavHostActivity::class.java).setup().get()
        host.start(R.id.blowFragment, bundleOf("nikePin" to NikePin(id = 11, type = "christmas", count = 1)))
        waitUntil("collected", 40) { (runBlocking { AWApiClient().getNewHuntState() } as Result.Ok).value!!.current == 1 }
    }

    @Test
    fun ocrScanAsksForTheCameraThenPreviewsTheBackCamera() {
        val denied = Robolectric.buildActivity(LivePreviewActivity::class.java).setup().get()
        assertNotNull(denied.supportFragmentManager.findFragmentByTag("BottomDialog"))

        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(LivePreviewActivity::class.java).setup().get()
        val surface = activity.findViewById<CameraSourcePreview>(R.id.firePreview).getChildAt(0) as SurfaceView
        val holder = shadowOf(surface).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertFalse(activity.isFinishing)
    }
}
