package com.quatatec.awlabapp.app.ar

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.atlas.Result
import com.belvadex.atlas.awaitResult
import com.google.android.gms.maps.model.LatLng
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.actions.tapRow
import com.quatatec.awlabapp.app.ar.map.ArMapFragment
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.standAt
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSensor
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** The AR Sneaker Hunt (contest hunt-milano) from its home card. */
@RunWith(RobolectricTestRunner::class)
class ArHuntTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun aNearPinsCaptureOpensTheArCameraWhereTappingTheModelRecordsIt() {
        // standing on marker 101 of step 1
        val app = openHunt("row-hunts", 0, 45.4642, 9.19)
        app.at(R.id.arOnboardingFragment)
        repeat(3) { app.findViewById<View>(R.id.btnContinueArOnboarding).click() }
        app.at(R.id.arSummaryFragment)
        app.findViewById<RecyclerView>(R.id.rvArSummary).tapRow(0)
        app.at(R.id.arMapFragment)
        // the user and the step's markers 101, 102
        app.capture(3, LatLng(45.4642, 9.19))
        app.at(R.id.arCameraFragment)

        // the user turns the phone to the model at (2, -1, 4): yaw toward it, upright, tilted down
        val psi = atan2(-2.0, -4.0) / 2
        val beta = (PI / 2 - atan2(1.0, sqrt(20.0))) / 2
        val q = floatArrayOf((cos(psi) * sin(beta)).toFloat(), (sin(psi) * sin(beta)).toFloat(), (sin(psi) * cos(beta)).toFloat(), (cos(psi) * cos(beta)).toFloat())
        shadowOf(app.getSystemService(SensorManager::class.java)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)).setValues(q).setTimestamp(1).build())
        idleFor(1500)
        app.tapScene(R.id.flArCamera)
        // the map comes back and the user closes it at once, before its map is ready, then opens the step again
        val map = { app.find<ArMapFragment>() }
        while (map()?.isResumed != true) shadowOf(Looper.getMainLooper()).runOneTask()
        app.findViewById<View>(R.id.imgCloseArMap).click()
        app.at(R.id.arSummaryFragment)
        app.findViewById<RecyclerView>(R.id.rvArSummary).tapRow(0)
        app.at(R.id.arMapFragment)
        waitUntil("marker recorded") {
            (runBlocking { AWApiClient().getHuntMarkersSync(1, 45.4642, 9.19).awaitResult() } as Result.Ok).value.map { it.id } == listOf(102)
        }

        // the user, AR off, walks to the step's last marker (Galleria) and wins its quiz (frames come with the clock, as
        // on a device, so its countdown doesn't run out within one idle)
        ShadowChoreographer.setPaused(true)
        app.findViewById<View>(R.id.imgArStatus).click()
        standAt(45.4655, 9.1897)
        app.capture(2, LatLng(45.4655, 9.1897))
        app.at(R.id.quizFragment)
        waitUntil("question") { app.findViewById<Button>(R.id.btnAnswer1)?.text == "Madonnina" }
        app.findViewById<View>(R.id.btnAnswer1).click()
        // the quiz sends the answer 1.5 s later; once the backend has it won, the step's answer (complete, no marker
        // left) is held back while the map comes back and opens Galleria's modal, then lands (the main thread's clock
        // standing still) within the modal's 450 ms swap: the modal goes back to the step's progress
        idleFor(1500)
        val end = System.currentTimeMillis() + 15_000
        while ((runBlocking { AWApiClient().getQuiz("quiz-hunt-duomo") } as Result.Ok).value?.win != true) { assertTrue("won", System.currentTimeMillis() < end); Thread.sleep(20) }
        backend.server.holding { waitUntil("Galleria's modal") { map()?.run { isResumed && isDetailModalVisible } == true } }
        while (app.findViewById<TextView>(R.id.txtCurrentValueArMap).text.toString() != "2") { assertTrue("2 of 2", System.currentTimeMillis() < end); idle(); Thread.sleep(20) }
        idleFor(1000)
        assertEquals(View.GONE, app.findViewById<View>(R.id.groupCapture).visibility)
        assertEquals(View.VISIBLE, app.findViewById<View>(R.id.groupBase).visibility)
    }
}
