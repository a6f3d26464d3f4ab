/*
 * Robolectric tests that drive the app from launch through the discovery feed, the social walls,
 * deep links, session expiry, a shared recording and a result dialog. Each test asserts that the
 * flow ends on the expected destination or started intent without crashing. Most tests begin
 * through startLoggedIn and reach feed rows through card. Started intents are read from
 * Robolectric's shadow queue, and each nextStartedActivity call consumes one entry, so the checks
 * must follow the order of the taps. Session and version changes go through the rule's server and
 * take effect after the main looper idles past a minute.
 */
package com.quatatec.awlabapp.app

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.dafne.widget.RowsView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.actions.modals.LiveQuizModal
import com.quatatec.awlabapp.app.actions.modals.QuestionModal
import com.quatatec.awlabapp.app.ar.card
import com.quatatec.awlabapp.app.actions.openActions
import com.quatatec.awlabapp.app.actions.openLink
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.app.actions.tap
import com.quatatec.awlabapp.app.newecommerce.signIn
import com.quatatec.awlabapp.app.dancing.MainUnityActivity
import com.quatatec.awlabapp.app.maintenance.AtlasCallbackDialog
import com.quatatec.awlabapp.app.widgets.dialogs.EventDialog
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** What crashed or looped from the app's start. */
@RunWith(RobolectricTestRunner::class)
class CrashesTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Clicks the view four times, looking it up again before each click.
     */
    private fun AppCompatActivity.next(id: Int) = repeat(4) { findViewById<View>(id).click() }

    @Test
    fun theWholeDiscoveryFeedScrollsAndItsLiveQuizStoreAndHuntCardsOpen() {
        val app = startLoggedIn()
        // The social row is requested first, without using its result, so the feed is passed
        // through it before the live quiz row.
        app.card("row-social")
        app.card("row-live").click()
        waitUntil("the live quiz") { app.find<LiveQuizModal>() != null }
        // The quiz modal is dismissed so that the next taps reach the feed underneath.
        app.find<LiveQuizModal>()!!.dismiss()

        app.card("row-store").click()
        assertEquals(R.id.storeLocatorFragment, Navigation.findNavController(app, R.id.inner_nav_host_fragment).currentDestination?.id)
        app.findViewById<View>(R.id.lottieAnimationView).click()
        app.card("row-hunts").click()
        waitUntil("the hunt") { app.outerNav().currentDestination?.id == R.id.arOnboardingFragment }
    }

    @Test
    fun theDiscoverySocialWallRowLeadsToTheBrandWall() {
        val app = startLoggedIn()
        val row = app.card("row-social")
        assertEquals("Social wall", row.findViewById<TextView>(R.id.txtTitleSocialWall).text)
        val showAll = row.findViewById<TextView>(R.id.txtShowAllSocialWall)
        assertEquals("Vedi tutti", showAll.text)
        // A positive width shows the show-all link was laid out, not just inflated.
        assertTrue(showAll.width > 0)
        showAll.click()
        assertEquals(R.id.socialWallFragment, app.outerNav().currentDestination?.id)
    }

    @Test
    fun theAcademysSocialWallRowOpensAPostAndTheWallWhereAPostIsLiked() {
        val app = startLoggedIn()
        app.openLink("quatatec://adidas")
        // The brand link first shows an onboarding, which next passes with four taps.
        app.next(R.id.btnContinueArOnboarding)
        val wall = app.card("ad-social")
        // Tapping the first post's big image must start a view intent whose data is that post's
        // page.
        wall.findViewById<RecyclerView>(R.id.rvPostsSocialWall).getChildAt(0).findViewById<View>(R.id.imgPostBig).click()
        assertEquals("http://www.instagram.com/p/sp1", shadowOf(app).nextStartedActivity.dataString)

        wall.findViewById<View>(R.id.txtShowAllSocialWall).click()
        assertEquals(R.id.socialWallAdidasFragment, app.outerNav().currentDestination?.id)
        val posts = app.findViewById<RecyclerView>(R.id.rvSocialWallList)
        // A local function, so each poll fetches the holder again instead of keeping a stale item
        // view.
        fun post() = posts.findViewHolderForAdapterPosition(0)?.itemView
        waitUntil("the wall") { post() != null }
        post()!!.findViewById<View>(R.id.btnLike).click()
        // A like counts as registered once the like label becomes visible on the post.
        waitUntil("the like") { post()?.findViewById<View>(R.id.tvLike)?.visibility == View.VISIBLE }
    }

    @Test
    fun anUnmatchedLinkLeavesTheAppWhereItWas() {
        val app = startLoggedIn()
        app.openLink("quatatec://promozioni/estate")
        // generateSequence drains the started-intent queue until it returns null. The link must
        // start no view intent and leave home as the current destination.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.action == Intent.ACTION_VIEW })
        assertEquals(R.id.homeFragment, app.outerNav().currentDestination?.id)
    }

    @Test
    fun twoSessionExpiriesRestartTheAppOnceEachAndAnObsoleteVersionShowsOneDialog() {
        signIn()
        var app = launchApp()
        // Runs two expiries in a row. Each must restart the app exactly once, and the second runs
        // on the activity built from the first restart.
        repeat(2) {
            backend.server.expireSessions()
            // Idling past a minute lets the app's periodic user refresh meet the expired session.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            waitUntil("the expiry") { app.get().isFinishing }
            // Counting only MainActivity intents makes a double restart fail the size check.
            val restarts = generateSequence { shadowOf(app.get()).nextStartedActivity }.filter { it.component?.className == MainActivity::class.java.name }.toList()
            assertEquals(1, restarts.size)
            // The old activity is torn down and the user signs in again. The next activity is then
            // built from the captured restart intent, as a real restart would be.
            app.pause().stop().destroy()
            signIn()
            app = Robolectric.buildActivity(MainActivity::class.java, restarts[0]).setup()
        }
        // Waits for the home rows so the version change is seen by a fully loaded home.
        waitUntil("the home's rows") { app.get().findViewById<RowsView?>(R.id.rowsView)?.rows?.isNotEmpty() == true }
        // Sets both versions to 9.0.0. After the next refresh, exactly one status dialog may sit
        // in the fragment manager; a second dialog fails the count.
        backend.server.setVersions("9.0.0", "9.0.0")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitUntil("the obsolete version") { app.get().supportFragmentManager.fragments.any { it is AtlasCallbackDialog } }
        assertEquals(1, app.get().supportFragmentManager.fragments.count { it is AtlasCallbackDialog })
    }

    @Test
    fun aDancefloorResultIsShared() {
        // The permissions are granted up front so that starting the recording asks no questions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        signIn()
        val controller = launchApp()
        val app = controller.get()
        waitUntil("home") { app.outerNav().currentDestination?.id == R.id.homeFragment }
        app.openLink("quatatec://dancing/onboarding")
        app.next(R.id.btnContinueArOnboarding)
        app.card("df-hero", 1).click()

        val video = File(app.getExternalFilesDir(null), "dance.mp4")
        // MainUnityActivity.result is static. The test saves it, sets a JSON result naming a video
        // file in the app's external files dir with the shared flag true, and builds the recorder
        // from the intent the app started. It then restores the saved value so other tests see it
        // unchanged.
        val recorded = MainUnityActivity.result
        MainUnityActivity.result = "{\"videoPath\":\"$video\",\"condiviso\":true}"
        val recorder = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == MainUnityActivity::class.java.name }
        Robolectric.buildActivity(MainUnityActivity::class.java, recorder).create()
        MainUnityActivity.result = recorded
        // Pausing and resuming brings the app back to the foreground after the recorder. The share
        // chooser wraps the send intent in EXTRA_INTENT, and its stream is a content uri ending in
        // the video's file name.
        controller.pause().resume()
        idle()
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Uri.parse("content://com.compar.quatatec.provider/videos/dance.mp4"), shared.getParcelableExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun aResultDialogClosedAtOnceDoesNotCrash() {
        val app = startLoggedIn()
        app.openActions().tap("act-question-taglia")
        val modal = app.find<QuestionModal>()!!.requireView()
        // Picks spinner position 12 as the answer before sending it.
        modal.findViewById<Spinner>(R.id.spModalQuestion).setSelection(12)
        modal.findViewById<Button>(R.id.btnQuestionModal).click()
        waitUntil("the badge dialog") { app.find<EventDialog>()?.view != null }
        app.find<EventDialog>()!!.requireView().findViewById<View>(R.id.imgEventDialogClose).click()
        // The close tap happens as soon as the dialog has a view; after idling one second, no
        // dialog may remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(app.find<EventDialog>())
    }
}
