package com.quatatec.awlabapp.app.game

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belvadex.atlas.AuthApiClient
import com.belvadex.atlas.Result
import com.belvadex.dafne.Block
import com.belvadex.dafne.widget.RowsView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.game.config.GameConfigurationObject
import com.quatatec.awlabapp.data.models.InstagramInfo
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.storage.Game
import com.quatatec.awlabapp.data.storage.Preferences
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.OuterNavHostActivity
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The brand "Style Academy" games (Adidas / Perfetta / Nike) against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class BrandGameTest {
    @get:Rule
    val backend = BackendRule()
    private lateinit var host: OuterNavHostActivity

    @Before
    fun setUp() {
        runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }
        Preferences.activeGame = Game.ADIDAS
        host = Robolectric.buildActivity(OuterNavHostActivity::class.java).setup().get()
    }

    private fun <T : android.view.View> view(id: Int): T = host.current.requireView().findViewById(id)

    @Test
    fun onboardingPagesLeadToTheAcademyOnce() {
        host.start(R.id.gameStyleFragment)
        val pager = view<ViewPager>(R.id.vPager)
        assertEquals(4, pager.adapter!!.count)
        repeat(3) { view<Button>(R.id.btnContinueArOnboarding).performClick(); idle() }
        assertEquals(3, pager.currentItem)
        view<Button>(R.id.btnContinueArOnboarding).performClick()
        idle()
        assertEquals(R.id.gameAcademyFragment, host.navController.currentDestination!!.id)
        assertTrue(GameConfigurationObject.gameConfiguration.isOnboardingShown())
    }

    @Test
    fun academyShowsTheBrandRowsAndTheirTitle() {
        host.start(R.id.gameAcademyFragment)
        val rows = view<RowsView>(R.id.rowsView)
        waitUntil("academy rows") { rows.rows.isNotEmpty() }
        assertEquals(4, rows.rows.size)
        assertEquals(host.getString(R.string.adidas_acedemy_title), view<TextView>(R.id.academyTitle).text)
    }

    @Test
    fun publishBlockAsksForTheInstagramUsernameAndStoresIt() {
        host.start(R.id.gameAcademyFragment)
        val rows = view<RowsView>(R.id.rowsView)
        waitUntil("academy rows") { rows.rows.isNotEmpty() }
        val publish = rows.rows.flatMap { it.children.orEmpty() }.map { it.model }.first { (it as? Block)?.label == "QUATATEC-ADIDASSTYLE-PUBBLISH" }
        rows.getOnTap()!!.invoke(publish, null, rows, 0)
        waitUntil("username screen") { host.navController.currentDestination?.id == R.id.gameInstagramUsernameFragment }

        view<AppCompatEditText>(R.id.etUsername).setText("mario.style")
        view<Button>(R.id.btContinue).performClick()
        waitUntil("instagram screen") { host.navController.currentDestination?.id == R.id.gameInstagramFragment }
        idle()
        assertEquals(host.getString(R.string.game_adidas_instagram_modal_hashtag), view<TextView>(R.id.tvHashTag).text.toString())
        assertEquals("mario.style", (runBlocking { AWApiClient().checkInstagramUser() } as Result.Ok<InstagramInfo>).value.instagram)
    }

    @Test
    fun leaderboardShowsTheFirstPlace() {
        host.start(R.id.gameRankingFragment)
        val first = view<TextView>(R.id.txtLiveRankFirstName)
        waitUntil("podium") { first.text.isNotEmpty() }
        view<TextView>(R.id.txtActionDone).performClick()
        waitUntil("me row") { view<TextView>(R.id.txtLiveRankMePosition).text.isNotEmpty() }
    }

    @Test
    fun aLikeOnTheWallIsCountedOnce() {
        host.start(R.id.socialWallAdidasFragment)
        val list = view<RecyclerView>(R.id.rvSocialWallList)
        waitUntil("wall posts") { list.adapter!!.itemCount == 3 }
        idle()
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val before = first.findViewById<TextView>(R.id.tvLikeNumber).text.toString()
        first.findViewById<Button>(R.id.btnLike).performClick()
        waitUntil("liked post") {
            list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvLike)?.visibility == android.view.View.VISIBLE
        }
        val after = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvLikeNumber).text.toString()
        assertEquals(before.substringBefore(" ").toInt() + 1, after.substringBefore(" ").toInt())
    }

    @Test
    fun theActiveGameChoosesTheEndpoints() = runBlocking {
        val walls = mapOf(Game.NONE to "w-pf-", Game.PERFETTA to "w-pf-", Game.NIKE to "w-nk-", Game.ADIDAS to "w-ad-")
        for ((game, prefix) in walls) {
            Preferences.activeGame = game
            val wall = (GameConfigurationObject.gameConfiguration.newSocialWall() as Result.Ok).value
            assertTrue("$game: ${wall.map { it.id }}", wall.isNotEmpty() && wall.all { it.id!!.startsWith(prefix) })
        }
    }
}
