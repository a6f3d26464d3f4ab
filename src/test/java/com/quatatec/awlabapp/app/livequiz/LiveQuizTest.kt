/*
 * Plays the live quiz act-live-venerdi as a signed-in user from the to-do list. It checks the
 * outcome both on screen and through AWApiClient's live quiz and ranking calls. A second test
 * opens the ranking through its deep link.
 */
package com.quatatec.awlabapp.app.livequiz

import android.widget.Button
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.actions.modals.LiveQuizModal
import com.quatatec.awlabapp.app.actions.openActions
import com.quatatec.awlabapp.app.actions.openLink
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.app.actions.tap
import com.quatatec.awlabapp.app.widgets.dialogs.LiveDialog
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.belvadex.atlas.Result
import com.quatatec.awlabapp.data.network.AWApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A live quiz played from the to-do list to its result, and its leaderboard from a link. */
@RunWith(RobolectricTestRunner::class)
class LiveQuizTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun aLiveQuizAnsweredRightToTheEndIsWon() {
        val app = startLoggedIn()
        app.openActions().tap("act-live-venerdi")
        waitUntil("live quiz modal") { app.find<LiveQuizModal>() != null }
        app.find<LiveQuizModal>()!!.requireView().findViewById<Button>(R.id.btnLiveQuizModal).click()
        // Checked right after the tap, so starting the quiz navigates synchronously.
        assertEquals(R.id.liveQuizFragment, app.outerNav().currentDestination!!.id)

        // The four answer buttons are resolved once and reread for each question.
        val buttons = listOf(R.id.btnLiveAnswer1, R.id.btnLiveAnswer2, R.id.btnLiveAnswer3, R.id.btnLiveAnswer4).map { app.findViewById<Button>(it) }
        for (right in listOf("Nike", "Conchiglia", "Boston")) {
            // A button showing the right answer marks the next question as loaded; answers are
            // given in this order.
            waitUntil("question with $right") { buttons.any { it.text == right } }
            buttons.first { it.text == right }.click()
        }
        waitUntil("result dialog") { app.find<LiveDialog>() != null }
        // After the result, the outer navigation is back on the home.
        assertEquals(R.id.homeFragment, app.outerNav().currentDestination!!.id)
        // The server's record, not only the screen, must show the quiz as won.
        assertTrue((runBlocking { AWApiClient().getLiveQuiz("act-live-venerdi") } as Result.Ok).value!!.win)
        // quick answers send nearly all their time left, beating Giulia's 24.50 s
        assertTrue((runBlocking { AWApiClient().getLiveRanking("act-live-venerdi") } as Result.Ok).value!!.standing.podium[0].me)
    }

    @Test
    fun theLeaderboardLinkShowsThePodium() {
        val app = startLoggedIn()
        app.openLink("quatatec://instantwinlive?id=act-live-venerdi")
        waitUntil("live ranking") { app.outerNav().currentDestination!!.id == R.id.liveRankingFragment }
        // The first place's time is shown with two decimals, as 24.50.
        assertEquals("24.50", app.findViewById<TextView>(R.id.txtLiveRankFirstPoints).text.toString())
    }
}

