/*
 * Runs the Dancefloor flow end to end under Robolectric. home signs Mario in, follows the dancing
 * deep link and clears the onboarding when Preferences says it has not been seen. It then returns
 * one cell of the home's nested rows, and the tests tap that cell and follow what opens. The
 * controller is kept so the test can drive the activity's lifecycle when the recorder activity
 * hands control back.
 */
package com.quatatec.awlabapp.app.dancing

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient
import com.belvadex.dafne.widget.RowsView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.data.models.SocialWallModel
import com.quatatec.awlabapp.data.storage.Preferences
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** From the app's start: the Dancefloor link, its onboarding, its home and recorder, its board and wall. */
@RunWith(RobolectricTestRunner::class)
class DancefloorTest {
    @get:Rule
    val backend = BackendRule()
    /**
     * Held as a controller rather than the activity so that pause and resume can be driven.
     */
    private lateinit var app: ActivityController<MainActivity>
    private val activity get() = app.get()

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    /**
     * Waits for the outer navigation to reach the screen, naming the wait after its resource
     * entry, then idles the main looper so the screen's posted work runs.
     */
    private fun reach(screen: Int) {
        waitUntil(activity.resources.getResourceEntryName(screen)) { activity.outerNav().currentDestination?.id == screen }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Mario follows the Dancefloor link to its home, whose rows are shown and scrolled to [row]'s [item]. */
    private fun home(row: (RowsView) -> Int, item: Int = 0): View {
        runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }
        app = launchApp("quatatec://dancing")
        // The onboarding appears only while isWizardDancing is false; four continue taps take it
        // to the home.
        if (!Preferences.isWizardDancing) {
            reach(R.id.dancingOnboardingFragment)
            repeat(4) { view<View>(R.id.btnContinueArOnboarding).click() }
        }
        reach(R.id.dancingHomeFragment)
        val rows = view<RowsView>(R.id.rowsView)
        waitUntil("dancefloor rows") { rows.rows.isNotEmpty() && rows.childCount > 0 }
        // The caller picks the row index from the loaded rows. Each row is itself a horizontal
        // RecyclerView, scrolled the same way to the item.
        val at = row(rows)
        rows.scrollToPosition(at)
        // Scrolling only requests a position, so the holder is awaited before use.
        waitUntil("the row") { rows.findViewHolderForAdapterPosition(at) != null }
        val cells = rows.findViewHolderForAdapterPosition(at)!!.itemView as RecyclerView
        cells.scrollToPosition(item)
        waitUntil("the cell") { cells.findViewHolderForAdapterPosition(item) != null }
        return cells.findViewHolderForAdapterPosition(item)!!.itemView
    }

    @Test
    fun afterTheOnboardingPlayHandsTheSessionToTheRecorderAndItsResultOpensTheBoard() {
        // Granted on the application's shadow before the tap, so permission checks made at play
        // see them granted.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        home({ 0 }, 1).click()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainUnityActivity::class.java.name, started.component!!.className)
        // The token file in the external files directory must carry the current session's access
        // token as JSON.
        assertEquals(Atlas.accessToken, JSONObject(File(activity.getExternalFilesDir(null), "token.txt").readText()).getString("accessToken"))
        // Creates the started recorder from its intent; only onCreate runs.
        Robolectric.buildActivity(MainUnityActivity::class.java, started).create()
        // Pausing and resuming the main activity, as on coming back from the recorder, must lead
        // to the ranking screen.
        app.pause().resume()
        reach(R.id.dancingRankingFragment)
        waitUntil("podium") { view<TextView>(R.id.txtLiveRankFirstName).text.isNotEmpty() }
    }

    @Test
    fun theHomesWallRowLeadsToTheDancersPosts() {
        // Marks the onboarding as seen so that home skips it.
        Preferences.isWizardDancing = true
        // Picks the first row with a SocialWallModel child; orEmpty treats a row without children
        // as having none.
        home({ r -> r.rows.indexOfFirst { row -> row.children.orEmpty().any { it.model is SocialWallModel } } })
            .findViewById<View>(R.id.txtShowAllSocialWall).click()
        reach(R.id.socialWallDancingFragment)
        val list = view<RecyclerView>(R.id.rvSocialWallList)
        waitUntil("wall posts") { list.adapter!!.itemCount == 2 && list.childCount > 0 }
        val score = list.getChildAt(0).findViewById<TextView>(R.id.tvLikeNumber).text
        // The score text is passed as the failure message so a mismatch shows what was read.
        assertTrue(score.toString(), score.startsWith("Punteggio"))
        // a post plays its video (the newest first)
        list.getChildAt(0).findViewById<View>(R.id.imgSocialWallItem).click()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("https://files.example/dancefloor/w-df-2.mp4", play.dataString)
        assertEquals("video/*", play.type)
    }
}
