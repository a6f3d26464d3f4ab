package com.quatatec.awlabapp.app.awards

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.atlas.AuthApiClient
import com.belvadex.atlas.Result
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.widgets.UnlockedBadgeFragmentArgs
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.OuterNavHostActivity
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Awards tab, the general leaderboard and the unlocked-badge celebration. */
@RunWith(RobolectricTestRunner::class)
class AwardsTest {
    @get:Rule
    val backend = BackendRule()
    private lateinit var host: OuterNavHostActivity

    @Before
    fun setUp() {
        runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }
        host = Robolectric.buildActivity(OuterNavHostActivity::class.java).setup().get()
    }

    private fun <T : android.view.View> view(id: Int): T = host.current.requireView().findViewById(id)

    private fun startAwards(badgeId: String?) =
        host.start(R.id.awardsFragment, bundleOf("id" to badgeId), "com.quatatec.awlabapp.app.awards.AwardsFragment")

    private fun dialog(tag: String) = host.current.childFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun awardsTabListsTheBadgesAndOpensTheLinkedOne() {
        startAwards("badge-sneakerhead")
        val list = view<RecyclerView>(R.id.rvAwards)
        waitUntil("badges") { list.adapter!!.itemCount == 7 }
        waitUntil("badge modal") { dialog("awardModal") != null }
        idle()
        val modal = dialog("awardModal")!!.requireView()
        assertEquals("Sneakerhead", modal.findViewById<TextView>(R.id.txtModalAwardFooterTitle).text)
        assertEquals("0/3", modal.findViewById<TextView>(R.id.txtModalAwardFooterProgress).text)

        // the badge's quiz action opens the quiz modal
        val actions = (dialog("awardModal") as AwardModal).list!!
        val rows = modal.findViewById<RecyclerView>(R.id.rvAwardModal)
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        rows.findViewHolderForAdapterPosition(actions.indexOfFirst { it.type == "instantwin" })!!.itemView.performClick()
        waitUntil("quiz modal") { dialog("quizModal") != null }
    }

    @Test
    fun rankAreaOpensTheGeneralLeaderboard() {
        startAwards(null)
        waitUntil("rank") { view<TextView>(R.id.txtAwardsRankPosition).text.isNotEmpty() }
        view<android.view.View>(R.id.clAwardsRank).performClick()
        idle()
        assertEquals(R.id.rankingFragment, host.navController.currentDestination!!.id)
        assertTrue(view<TextView>(R.id.txtRankingFirstPlacePoints).text.isNotEmpty())
    }

    @Test
    fun unlockedBadgeIsSharedAndRevealsItsFamily() {
        val badge = (runBlocking { AWApiClient().getSingleBadge("badge-sneakerhead") } as Result.Ok).value
        host.start(R.id.unlockedBadgeFragment, UnlockedBadgeFragmentArgs(badge, false).toBundle())
        assertEquals("Sneakerhead", view<TextView>(R.id.txtBadgeUnlockedSubtitle).text)

        view<Button>(R.id.btnBadgeUnlockedShare).performClick()
        val chooser = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(badge.urlShare, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // a family badge is revealed before the screen closes
        view<ImageView>(R.id.imgBadgeUnlockedClose).performClick()
        assertEquals("Collezione sneakers", view<TextView>(R.id.txtBadgeUnlockedSubtitleLabel).text)
        assertNotNull(host.navController.currentDestination)
        assertEquals(R.id.unlockedBadgeFragment, host.navController.currentDestination!!.id)
    }

    @Test
    fun aVideoLinkOpensItsBadge() {
        val app = launchApp("quatatec://video?type=video&badge=badge-fotografo").get() as AppCompatActivity
        fun event() = app.supportFragmentManager.findFragmentByTag("EventDialog") as DialogFragment?
        waitUntil("event dialog") { event() != null }
        idle()
        assertEquals("Fotografo", event()!!.requireView().findViewById<AppCompatTextView>(R.id.txtDialogEventName).text)
    }
}
