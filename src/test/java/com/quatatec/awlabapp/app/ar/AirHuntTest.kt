package com.quatatec.awlabapp.app.ar

import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.belvadex.atlas.Result
import com.google.android.gms.maps.model.LatLng
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.ar.air.airmap.BonusQuizDialog
import com.quatatec.awlabapp.app.ar.air.airmap.BonusQuizModal
import com.quatatec.awlabapp.app.ar.air.ocr.LivePreviewActivity
import com.quatatec.awlabapp.app.ar.air.ocr.common.CameraSource
import com.quatatec.awlabapp.app.ar.air.ocr.common.CameraSourcePreview
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.standAt
import com.quatatec.awlabapp.support.waitUntil
import com.robinhood.ticker.TickerView
import host.HostMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.awt.image.DataBufferByte

/** The Air hunt (airblow game) from its home card, through its onboarding to the map's pins. */
@RunWith(RobolectricTestRunner::class)
class AirHuntTest {
    @get:Rule
    val backend = BackendRule()

    /** The user, some 14 m from [pin] at [at], opens the hunt and the pin's capture (the minimum 15 bubbles). */
    private fun collect(pin: LatLng, at: LatLng): AppCompatActivity {
        val app = openHunt("row-hunts", 1, at.latitude, at.longitude)
        app.at(R.id.airOnboardingFragment)
        app.findViewById<View>(R.id.btnAirOnboardingDone).click()
        app.at(R.id.airMapFragment)
        // frames come with the clock (as on a device), so a quiz's countdown doesn't run out within one idle
        ShadowChoreographer.setPaused(true)
        // the user and pins 1-4 (pin 5 is in Rome)
        app.capture(5, pin, at)
        return app
    }

    private fun answer(app: AppCompatActivity, right: String = "Air unit") {
        app.at(R.id.airQuizFragment)
        waitUntil("question") { app.findViewById<Button>(R.id.btnAnswer1)?.text == right }
        app.findViewById<View>(R.id.btnAnswer1).click()
    }

    @Test
    fun theSneakerPinsOcrScanAndTheObjectPinsModelLeadThroughTheirQuizzesToAFullBackpack() {
        val app = collect(LatLng(45.463, 9.188), LatLng(45.4631, 9.1881))
        val scan = generateSequence { shadowOf(app).nextStartedActivityForResult }
            .first { it.intent.component?.className == LivePreviewActivity::class.java.name }
        // the OCR screen previews the back camera
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val ocr = Robolectric.buildActivity(LivePreviewActivity::class.java, scan.intent).setup().get()
        val surface = ocr.findViewById<CameraSourcePreview>(R.id.firePreview).getChildAt(0) as SurfaceView
        shadowOf(surface).fakeSurfaceHolder.let { holder -> holder.callbacks.forEach { it.surfaceCreated(holder) } }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        val source = LivePreviewActivity::class.java.getDeclaredField("cameraSource").apply { isAccessible = true }.get(ocr)
        val camera = shadowOf(CameraSource::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(source) as Camera)
        // the camera sees a blank page, then another word: the scan goes on
        for (word in listOf("", "ADIDAS")) {
            camera.invokePreviewCallback(frame(word))
            idleFor(100)
        }
        assertFalse(ocr.isFinishing)
        camera.invokePreviewCallback(frame("NIKE"))
        waitUntil("the scan's end") { ocr.isFinishing }
        shadowOf(app).receiveResult(scan.intent, shadowOf(ocr).resultCode, shadowOf(ocr).resultIntent)
        answer(app, "Nike")
        // won, the shoe's model; the user walks to the object pin and goes back to the map
        app.at(R.id.airCameraFragment)
        val near = LatLng(45.4671, 9.1951)
        standAt(near.latitude, near.longitude)
        app.backTo(R.id.airMapFragment)
        app.capture(4, LatLng(45.467, 9.195), near)
        app.at(R.id.airCameraFragment)
        // the model floats ahead and below the phone; two taps play its animations
        repeat(2) {
            idleFor(2500)
            app.tapScene(R.id.flAirCamera, 0.9f)
        }
        idleFor(2500)
        answer(app)
        app.at(R.id.airLabFragment)
        // the backpack full (2/2): back on the map, its congratulations
        app.onBackPressed()
        app.at(R.id.airCongratulationsFragment)
    }

    /** A 640×480 NV21 preview frame: [word] in black on white (grey plane), no colour. */
    private fun frame(word: String): ByteArray {
        val picture = BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY)
        picture.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, 640, 480)
            color = Color.BLACK
            font = Font(Font.SANS_SERIF, Font.BOLD, 120)
            drawString(word, 120, 280)
        }
        return (picture.raster.dataBuffer as DataBufferByte).data + ByteArray(640 * 240) { 0x80.toByte() }
    }

    @Test
    fun theMapsBonusQuizButtonOpensTheDailyQuizWithTheContestsPoints() {
        val app = openHunt("row-hunts", 1, 45.4631, 9.1881)
        app.at(R.id.airOnboardingFragment)
        app.findViewById<View>(R.id.btnAirOnboardingDone).click()
        app.at(R.id.airMapFragment)
        ShadowChoreographer.setPaused(true)
        waitUntil("the bonus quiz") { app.findViewById<View?>(R.id.btnBonusQuiz)?.visibility == View.VISIBLE }
        app.findViewById<View>(R.id.btnBonusQuiz).click()
        val map = FragmentManager.findFragment<Fragment>(app.findViewById(R.id.btnBonusQuiz))
        waitUntil("the modal") { map.childFragmentManager.fragments.any { it is BonusQuizModal && it.view != null } }
        map.childFragmentManager.fragments.filterIsInstance<BonusQuizModal>().first().requireView().findViewById<View>(R.id.btnQuizModal).click()
        app.at(R.id.quizFragment)
        assertEquals("50", app.outerNav().currentBackStackEntry!!.arguments!!.getParcelable<Quiz>("quiz")!!.bonusQuizPoints)
        // won, its 50 points go to the user's Air score: the map shows them, on the board the user (40) passes the 3rd (80)
        waitUntil("question") { app.findViewById<Button>(R.id.btnAnswer1)?.text == "Air Max 1" }
        app.findViewById<View>(R.id.btnAnswer1).click()
        waitUntil("the result") { app.find<BonusQuizDialog>()?.view?.findViewById<TextView>(R.id.txtArDialogBubbles)?.text == "50" }
        app.at(R.id.airMapFragment)
        waitUntil("the score") { app.findViewById<TickerView?>(R.id.txtPointsArMap)?.text == "50" }
        assertEquals(3, (runBlocking { AWApiClient().getAirRanking() } as Result.Ok).value!!.position)
    }

    @Test
    fun aBubblePinsBlowReturnsToTheMapWhoseScoreOpensTheLeaderboard() {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                data.fill(30000, offset, offset + size)
                return size
            }
        })
        val app = collect(LatLng(45.465, 9.191), LatLng(45.4651, 9.1911))
        app.at(R.id.blowFragment)
        waitUntil("the map", 40) { app.outerNav().currentDestination?.id == R.id.airMapFragment }
        // collected in the Air hunt: off the map, its 5 points and 5 bubbles counted
        waitUntil("the pin collected") { HostMap.shown.last().markers.size == 4 && app.findViewById<TickerView?>(R.id.txtBubbleCount)?.text == "35" }
        assertEquals(5, (runBlocking { AWApiClient().getNikeHuntState() } as Result.Ok).value!!.score)
        app.findViewById<View>(R.id.imgScoreBg).click()
        app.at(R.id.airRankingFragment)
        // with the network gone, the score's tap tells why the leaderboard doesn't open
        app.backTo(R.id.airMapFragment)
        backend.server.stop()
        val toasts = ShadowToast.shownToastCount()
        app.findViewById<View>(R.id.imgScoreBg).click()
        waitUntil("the error") { ShadowToast.shownToastCount() > toasts }
        assertEquals(R.id.airMapFragment, app.outerNav().currentDestination?.id)
    }
}
