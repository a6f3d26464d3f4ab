/*
 * Drives the home screen end to end under Robolectric. start launches the app signed in, or as a
 * guest past the onboarding, then waits for HomeFragment's view and moves the clock past a
 * one-second guard. The tests then tap toolbar items and look up the dialogs and nested fragments
 * these open. The home getter walks from the outer nav host to its primary navigation fragment on
 * every read, and modal searches HomeFragment's child fragment manager by tag; both assume start
 * has run.
 */
package com.quatatec.awlabapp.app.home

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient
import com.belvadex.atlas.Result
import com.belvadex.dafne.widget.RowsView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.widgets.dialogs.PushDialog
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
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
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The home shell, its Discovery feed, the points and profile modals, the guest gate, the push opt-in, a link into a section. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Kept as a controller so that a new intent can be delivered to the running activity.
     */
    private lateinit var app: ActivityController<MainActivity>
    private val activity get() = app.get()
    /**
     * Throws if the outer host is missing or if its primary fragment is not a HomeFragment.
     */
    private val home get() = activity.supportFragmentManager.findFragmentById(R.id.outerNavHostFragment)!!
        .childFragmentManager.primaryNavigationFragment as HomeFragment

    /** Launches the app logged in as Mario (a loyalty customer: straight home) or as a guest past the onboarding. */
    private fun start(logged: Boolean = true) {
        if (logged) runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }
        app = launchApp()
        if (!logged) {
            waitUntil("the onboarding") { activity.outerNav().currentDestination?.id == R.id.onboardingFragment }
            activity.findViewById<View>(R.id.txtNotNowOnboarding).click()
        }
        // The destination check comes first, so home is read only once the outer navigation is on
        // the home.
        waitUntil("the home") { activity.outerNav().currentDestination?.id == R.id.homeFragment && home.view != null }
        // past the toolbar's one-second tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    }

    /**
     * Null when no dialog with that tag is shown.
     */
    private fun modal(tag: String) = home.childFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun <T : View> View.child(id: Int): T = findViewById(id)

    @Test
    fun discoveryShowsTheHomeBlocksAndAQuizCardOpensItsQuiz() {
        standAt(44.4949, 11.3426) // in Bologna, over 100 km from every store
        start()
        val rowsView = activity.findViewById<RowsView>(R.id.rowsView)
        // Fetches the blocks straight from the API to compare their order; a failed call makes the
        // Result.Ok cast throw.
        val served = (runBlocking { AWApiClient().homeBlocks(null) } as Result.Ok).value.map { it._id }
        // More than one child means at least the first two rows are laid out for the checks below.
        waitUntil("the rows") { rowsView.rows.isNotEmpty() && rowsView.childCount > 1 }
        assertEquals(served, rowsView.rows.map { it._id })
        // the hero's and the games' two cards each on screen, side by side, with sideways scrolling off
        for (at in 0..1) (rowsView.findViewHolderForAdapterPosition(at)!!.itemView as RecyclerView).let { row ->
            assertEquals(2, row.childCount)
            // The second card's right edge falling within the row's width means both cards fit
            // side by side.
            assertTrue(row.getChildAt(1).right <= row.width && row.getChildAt(1).hasOnClickListeners())
        }
        // the nearest store's card reads its distance in whole kilometres
        val store = (rowsView.findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView).getChildAt(1)
        assertEquals("200 km", store.child<TextView>(R.id.txtAddressDistance).text.toString())

        // the second row's first card: the sneaker quiz
        assertEquals("row-games", rowsView.rows[1]._id)
        val games = rowsView.findViewHolderForAdapterPosition(1)!!.itemView as RecyclerView
        games.getChildAt(0).click()
        // The quiz modal belongs to the inner nav host's current fragment, reached through
        // HomeFragment's child fragment manager, not to HomeFragment itself.
        val discovery = home.childFragmentManager.findFragmentById(R.id.inner_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        waitUntil("the quiz modal") { discovery.childFragmentManager.findFragmentByTag("quizModal")?.view != null }
        val quiz = discovery.childFragmentManager.findFragmentByTag("quizModal")!!.requireView()
        assertEquals("Quiz: storia delle sneakers", quiz.child<TextView>(R.id.txtModalQuizLabel).text.toString())
    }

    @Test
    fun theProfileModalSavesAChangedNameWhenClosed() {
        start()
        activity.findViewById<View>(R.id.imgProfile).click()
        // Looked up right after the tap; requireView throws if the dialog has no view yet.
        val profile = modal("profileModal")!!.requireView()
        assertEquals("Mario", profile.child<EditText>(R.id.tieNameModalProfileSections).text.toString())
        profile.child<EditText>(R.id.tieNameModalProfileSections).setText("Marione")
        profile.child<View>(R.id.imgDismissModalProfile).click()

        // Each poll reloads the user with me, so Atlas.user reflects what the server saved.
        waitUntil("the saved name") {
            runBlocking { AuthApiClient().me() }
            (Atlas.user as AWUser).firstName == "Marione"
        }
    }

    @Test
    fun aGuestTappingActionsIsAskedForAnAccount() {
        start(logged = false)
        activity.findViewById<View>(R.id.lottieAnimationView3).click()
        val needAccount = modal("needAccountModal")!!.requireView()
        // The guest stays on the discovery screen; only the dialog appears.
        assertEquals(R.id.discoveryFragment, Navigation.findNavController(activity, R.id.inner_nav_host_fragment).currentDestination?.id)

        needAccount.child<View>(R.id.txtModalNeedAccountLabel2).click()
        assertEquals(R.id.loginFragment, activity.outerNav().currentDestination?.id)
    }

    @Test
    fun aBadgesLinkOpensTheAwardsSectionOnItsBadge() {
        start()
        // Delivered through newIntent to the running activity, as a link opened while the app is
        // already up.
        app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("quatatec://badges?id=badge-sneakerhead")))
        val inner = Navigation.findNavController(activity, R.id.inner_nav_host_fragment)
        waitUntil("the awards") { inner.currentDestination?.id == R.id.awardsFragment }
        assertEquals("badge-sneakerhead", inner.currentBackStackEntry?.arguments?.getString("id"))
    }

    @Test
    fun thePointsModalShowsTheBalanceAndOpensTheLoyaltyPortal() {
        start()
        activity.findViewById<View>(R.id.imgPoints).click()
        val points = modal("pointsModal")!!.requireView()
        assertEquals("120", points.child<TextView>(R.id.txtCurrentPoints).text.toString())
        points.child<View>(R.id.btnModalPoints).click()
        // The portal launch is read from the application's shadow, where this start is recorded.
        assertEquals("https://loyalty.example/sso/?user_id=fz-u-1001", shadowOf(activity.application).nextStartedActivity.dataString)
    }

    @Test
    fun theFirstVisitAsksForPushNotificationsAndYesEnablesThem() {
        start()
        // single fails unless exactly one push dialog is attached to the activity.
        val ask = activity.supportFragmentManager.fragments.filterIsInstance<PushDialog>().single()
        ask.requireView().child<View>(R.id.btnPushDialog).click()
        assertTrue(Preferences.arePushEnabled())
    }
}
