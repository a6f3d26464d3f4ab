/*
 * Drives the awards features end to end under Robolectric. Each test signs a user in, launches
 * MainActivity (sometimes with a deep link), waits for a screen or dialog, taps views and asserts
 * texts, destinations or started intents. Dialogs are looked up by tag in the fragment manager
 * that shows them, and waitUntil polls because data arrives asynchronously. The app field is set
 * by start, so start must run before view or any lookup.
 */
package com.quatatec.awlabapp.app.awards

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.atlas.AuthApiClient
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the app's start: the Awards tab and a badge's actions, the general leaderboard, an earned badge's celebration, badge links. */
@RunWith(RobolectricTestRunner::class)
class AwardsTest {
    @get:Rule
    val backend = BackendRule()
    private lateinit var app: MainActivity

    private fun start(link: String? = null, user: String = "mario.rossi", password: String = "Password1!") {
        runBlocking { AuthApiClient().signin("$user@example.it", password) }
        app = launchApp(link).get()
    }

    /**
     * T may be nullable so that polls can read a view that is not inflated yet and get null.
     */
    private fun <T : View?> view(id: Int): T = app.findViewById(id)

    /** Mario's Awards tab, opened from the home's bottom menu, with its badges. */
    private fun awardsTab(): AwardsFragment {
        start()
        waitUntil("the home") { app.outerNav().currentDestination?.id == R.id.homeFragment }
        view<View>(R.id.lottieAnimationView4).click()
        waitUntil("badges") { view<RecyclerView?>(R.id.rvAwards)?.adapter?.itemCount == 7 }
        // Resolves the fragment that owns the list view; the declared return type makes it an
        // AwardsFragment.
        return FragmentManager.findFragment(view(R.id.rvAwards))
    }

    @Test
    fun aBadgeOfTheAwardsTabShowsItsActionsAndItsQuizOpens() {
        val tab = awardsTab()
        fun modal(tag: String) = tab.childFragmentManager.findFragmentByTag(tag) as DialogFragment?
        view<RecyclerView>(R.id.rvAwards).findViewHolderForAdapterPosition(0)!!.itemView.click()
        // The dialog is added before its view is created, so the wait checks for the view.
        waitUntil("badge modal") { modal("awardModal")?.view != null }
        val sheet = modal("awardModal")!!.requireView()
        assertEquals("Sneakerhead", sheet.findViewById<TextView>(R.id.txtModalAwardFooterTitle).text)
        assertEquals("0/3", sheet.findViewById<TextView>(R.id.txtModalAwardFooterProgress).text)

        val rows = sheet.findViewById<RecyclerView>(R.id.rvAwardModal)
        // Forces a measure and layout pass in a 1000 by 1000 box so that the modal's rows get view
        // holders that can be clicked.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        // Taps the first row of type instantwin; if the list has none, indexOfFirst gives -1 and
        // the !! throws.
        rows.findViewHolderForAdapterPosition((modal("awardModal") as AwardModal).list!!.indexOfFirst { it.type == "instantwin" })!!.itemView.click()
        waitUntil("quiz modal") { modal("quizModal") != null }
    }

    @Test
    fun theRankAreaOpensTheGeneralLeaderboard() {
        awardsTab()
        waitUntil("rank") { view<TextView>(R.id.txtAwardsRankPosition).text.isNotEmpty() }
        view<View>(R.id.clAwardsRank).click()
        // Checked right after the tap, so this navigation happens synchronously.
        assertEquals(R.id.rankingFragment, app.outerNav().currentDestination!!.id)
        waitUntil("podium") { view<TextView>(R.id.txtRankingFirstPlacePoints).text.isNotEmpty() }
    }

    @Test
    fun aLinkToAnEarnedBadgeCelebratesItAndSharesIt() {
        start("quatatec://video?type=instantwin&badge=badge-sneakerhead", "giulia.bianchi", "Password2!")
        waitUntil("celebration") { app.outerNav().currentDestination?.id == R.id.unlockedBadgeFragment }
        assertEquals("Sneakerhead", view<TextView>(R.id.txtBadgeUnlockedSubtitle).text)
        view<View>(R.id.btnBadgeUnlockedShare).click()
        // The share tap starts a chooser whose EXTRA_INTENT carries the actual share intent, with
        // the link as EXTRA_TEXT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals("http://127.0.0.1/b/badge-sneakerhead", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // its family is revealed before the screen closes
        view<View>(R.id.imgBadgeUnlockedClose).click()
        assertEquals("Collezione sneakers", view<TextView>(R.id.txtBadgeUnlockedSubtitleLabel).text)
    }

    @Test
    fun aVideoLinkOpensItsBadge() {
        start("quatatec://video?type=video&badge=badge-fotografo")
        // This dialog is in the activity's own fragment manager, not in a fragment's child one.
        fun event() = app.supportFragmentManager.findFragmentByTag("EventDialog") as DialogFragment?
        waitUntil("event dialog") { event()?.view != null }
        assertEquals("Fotografo", event()!!.requireView().findViewById<TextView>(R.id.txtDialogEventName).text)
    }
}
