/*
 * Drives a brand game end to end under Robolectric. start signs Mario in and launches with a deep
 * link, reach waits for each outer destination and idles the main looper, and academy returns the
 * academy's rows once some are laid out. One test clears the onboarding and links an Instagram
 * user name; the other skips the onboarding through Preferences and likes a wall post.
 */
package com.quatatec.awlabapp.app.game

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.atlas.AuthApiClient
import com.belvadex.dafne.widget.RowsView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.data.storage.Preferences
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

/** From the app's start: a brand game's link, its onboarding and academy, the Instagram link-up, its wall (its board: BrandBoardTest). */
@RunWith(RobolectricTestRunner::class)
class BrandGameTest {
    @get:Rule
    val backend = BackendRule()
    private lateinit var app: MainActivity

    /**
     * Signs in first so the app launches with a session.
     */
    private fun start(link: String) {
        runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }
        app = launchApp(link).get()
    }

    private fun <T : View> view(id: Int): T = app.findViewById(id)
    private fun reach(screen: Int) {
        waitUntil(app.resources.getResourceEntryName(screen)) { app.outerNav().currentDestination?.id == screen }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The academy's rows, shown. */
    private fun academy(): RowsView {
        reach(R.id.gameAcademyFragment)
        // Waits until rows are loaded and at least one is laid out, so holders can be looked up.
        return view<RowsView>(R.id.rowsView).also { waitUntil("academy rows") { it.rows.isNotEmpty() && it.childCount > 0 } }
    }

    @Test
    fun anAdidasLinkShowsTheOnboardingThenTheAcademyWhosePublishBlockLinksInstagram() {
        start("quatatec://adidas")
        reach(R.id.gameStyleFragment)
        repeat(4) { view<View>(R.id.btnContinueArOnboarding).click() }
        val rows = academy()
        assertEquals(4, rows.rows.size)
        assertEquals(app.getString(R.string.adidas_acedemy_title), view<TextView>(R.id.academyTitle).text)

        (rows.findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView).getChildAt(0).click()
        reach(R.id.gameInstagramUsernameFragment)
        view<EditText>(R.id.etUsername).setText("mario.style")
        view<View>(R.id.btContinue).click()
        reach(R.id.gameInstagramFragment)
        assertEquals(app.getString(R.string.game_adidas_instagram_modal_hashtag), view<TextView>(R.id.tvHashTag).text.toString())
    }

    @Test
    fun theAcademyWallRowLeadsToTheWallWhereALikeCounts() {
        // Skips the onboarding so the masterclass link lands on the academy.
        Preferences.isWizardAdidas = true
        start("quatatec://masterclass")
        val rows = academy()
        rows.scrollToPosition(3)
        // Row 3 is the wall row; scrolling only requests it, so its holder is awaited.
        waitUntil("wall row") { rows.findViewHolderForAdapterPosition(3) != null }
        rows.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.txtShowAllSocialWall).click()
        reach(R.id.socialWallAdidasFragment)

        val list = view<RecyclerView>(R.id.rvSocialWallList)
        waitUntil("wall posts") { list.adapter!!.itemCount == 3 && list.childCount > 0 }
        // Reads the number before the first space of the like text, so "12 ..." gives 12; text
        // that is not numeric throws NumberFormatException.
        fun likes() = list.getChildAt(0).findViewById<TextView>(R.id.tvLikeNumber).text.split(" ")[0].toInt()
        val before = likes()
        list.getChildAt(0).findViewById<View>(R.id.btnLike).click()
        // The like text becoming visible marks the tap as handled before the count is read again.
        waitUntil("liked") { list.getChildAt(0).findViewById<View>(R.id.tvLike).visibility == View.VISIBLE }
        assertEquals(before + 1, likes())
    }
}
