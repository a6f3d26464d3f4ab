package com.quatatec.awlabapp.app.ar

import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.atlas.Result
import com.belvadex.atlas.awaitResult
import com.google.android.gms.maps.model.LatLng
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.tapRow
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Job 36: the AR Sneaker Hunt (contest hunt-milano) from its home card. */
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
        app.at(R.id.arMapFragment)
        waitUntil("marker recorded") {
            (runBlocking { AWApiClient().getHuntMarkersSync(1, 45.4642, 9.19).awaitResult() } as Result.Ok).value.map { it.id } == listOf(102)
        }
    }
}
