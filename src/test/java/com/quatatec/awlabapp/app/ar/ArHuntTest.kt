package com.quatatec.awlabapp.app.ar

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.belvadex.atlas.awaitResult
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ar.map.ArMapContract
import com.quatatec.awlabapp.app.ar.summary.ArSummaryFragment
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.models.HuntMarker
import com.quatatec.awlabapp.data.models.HuntPostResponse
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** AR Sneaker Hunt (contest hunt-milano) against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class ArHuntTest {
    @get:Rule
    val backend = BackendRule()
    private val calls = ViewCalls()
    private val presenter = ArMapContract.ArMapPresenter()
    private val view = calls.view(ArMapContract.ArMapView::class.java)

    @Before
    fun setUp() {
        signIn()
        presenter.attachView(view)
    }

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            supportFragmentManager.beginTransaction().add(android.R.id.content, ArSummaryFragment().apply {
                arguments = Bundle().apply { putParcelable("contest", HuntContest(id = "hunt-milano")) }
            }).commitNow()
        }
    }

    @Test
    fun summaryShowsTheContestAndItsSteps() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val max = activity.findViewById<TextView>(R.id.txtMaxProgressArSummary)
        val end = System.currentTimeMillis() + 5000
        while (max.text.isNullOrEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals("Caccia al tesoro Milano", activity.findViewById<TextView>(R.id.txtTitleArSummary).text.toString())
        assertEquals("5", max.text.toString())
        assertEquals("0", activity.findViewById<TextView>(R.id.txtCollectedNumberArSummary).text.toString())
    }

    @Test
    fun mapLoadsTheStepMarkersAroundTheUser() {
        presenter.getMarkersAndProgress(0, 45.4642, 9.19)
        @Suppress("UNCHECKED_CAST")
        val markers = calls.await("loadShoes")[0] as ArrayList<HuntMarker>
        assertEquals(listOf(101, 102), markers.map { it.id })
        assertEquals("hunt-milano", (calls.await("loadContest")[0] as HuntContest).id)
    }

    @Test
    fun aTappedMarkerIsRecordedAndTheLastOneGivesTheBadge() {
        presenter.pinTapped(101, "done", 45.4642, 9.19)
        val first = calls.await("showArDialog")[0] as HuntPostResponse
        assertEquals(1, first.huntStep?.progress)
        assertNull(first.badge)
        val left = runBlocking { AWApiClient().getHuntMarkersSync(1, 45.4642, 9.19).awaitResult() }
        assertEquals(listOf(102), (left as com.belvadex.atlas.Result.Ok).value.map { it.id })

        listOf(Triple(102, 45.4655, 9.1897), Triple(201, 45.4719, 9.1881), Triple(202, 45.4723, 9.187)).forEach { (id, lat, lng) ->
            runBlocking { AWApiClient().pinTapped(id, "done", lat, lng) }
        }
        calls.calls.clear()
        presenter.pinTapped(301, "done", 45.452, 9.176)
        assertEquals("badge-hunter", (calls.await("showArDialog")[0] as HuntPostResponse).badge?.id)
    }

    @Test
    fun aMarkerTooFarAwayIsRefused() {
        presenter.pinTapped(101, "done", 41.9028, 12.4964)
        calls.await("showErrorToast")
    }
}
