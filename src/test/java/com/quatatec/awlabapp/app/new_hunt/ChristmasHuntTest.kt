package com.quatatec.awlabapp.app.new_hunt

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import com.belvadex.atlas.Result
import com.google.android.gms.maps.model.LatLng
import com.google.zxing.BarcodeFormat
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ar.ViewCalls
import com.quatatec.awlabapp.app.ar.huntHost
import com.quatatec.awlabapp.app.ar.idleFor
import com.quatatec.awlabapp.app.ar.locate
import com.quatatec.awlabapp.app.ar.mapOn
import com.quatatec.awlabapp.app.ar.signIn
import com.quatatec.awlabapp.app.new_hunt.map.GameModeDialog
import com.quatatec.awlabapp.app.new_hunt.map.NewHuntMapFragment
import com.quatatec.awlabapp.app.new_hunt.quiz.NewHuntQuizContract
import com.quatatec.awlabapp.app.new_hunt.scanner.NewHuntScannerContract
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.FakeGoogleMap
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Christmas hunt (sneakerhuntchristmas game) against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class ChristmasHuntTest {
    @get:Rule
    val backend = BackendRule()
    private val map = FakeGoogleMap()

    @Before
    fun setUp() {
        signIn()
    }

    private fun state() = (runBlocking { AWApiClient().getNewHuntState() } as Result.Ok).value!!

    private fun NewHuntMapFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun onboardingGameModeAndMapOpenAPinsQuiz() {
        val host = huntHost()
        host.start(R.id.newHuntOnboardingFragment, bundleOf("rules" to "http://127.0.0.1/rules/xmas.pdf"))
        host.findViewById<View>(R.id.btnAirOnboardingDone).click()
        val fragment = host.mapOn<NewHuntMapFragment>(map)
        // playing from home: pins count as reached from 10 km
        val modes = fragment.childFragmentManager.fragments.filterIsInstance<GameModeDialog>().single()
        modes.requireView().findViewById<Button>(R.id.btnGameModeCta1).click()

        fragment.locate(41.9028, 12.4964)
        waitUntil("pins") { map.markers.size == 4 }
        waitUntil("state") { fragment.text(R.id.txtMaxValueArMap) == "2" }
        assertEquals("0", fragment.text(R.id.txtCurrentValueArMap))

        map.tap(LatLng(41.901, 12.495))
        idleFor(1000)
        fragment.requireView().findViewById<Button>(R.id.btnModalArMapCapture).click()
        waitUntil("quiz") { host.navController.currentDestination?.id == R.id.newHuntQuizFragment }
        assertEquals(12, host.navController.currentBackStackEntry!!.arguments!!.getParcelable<NikePin>("pin")!!.id)
    }

    // The quiz screen's own run ends before an answer can be given under Robolectric (see the report), so its
    // presenter is driven here.
    @Test
    fun aCorrectQuizAnswerCollectsThePin() {
        val calls = ViewCalls()
        val quiz = NewHuntQuizContract.Presenter()
        quiz.attachView(calls.view(NewHuntQuizContract.View::class.java))
        quiz.initPin(NikePin(id = 12, type = "sneaker", game_id = "quiz-xmas-1"), 0)
        calls.await("showCountDown")
        val right = quiz.quiz!!.questions!![0].answers!!.indexOfFirst { it.correct == true }
        quiz.answerClicked(right, 12, 900)
        assertTrue((calls.await("quizFinished")[0] as Quiz).win)
        assertEquals(1, state().current)
    }

    @Test
    fun scoreOpensTheChristmasLeaderboard() {
        val host = huntHost()
        host.start(R.id.newHuntMapFragment, bundleOf("huntState" to null))
        val fragment = host.mapOn<NewHuntMapFragment>(map)
        waitUntil("state") { fragment.text(R.id.txtMaxValueArMap) == "2" }
        fragment.requireView().findViewById<View>(R.id.imgScoreBg).click()
        waitUntil("ranking") { host.navController.currentDestination?.id == R.id.airSneakRankingFragment }
        val ranking = (runBlocking { AWApiClient().getAirRankingHunt() } as Result.Ok).value!!
        assertEquals(ranking.podium[0].points, host.findViewById<TextView>(R.id.txtAirRankFirstPoints).text.toString())
    }

    @Test
    fun scannerAcceptsOnlyTheStoreCode() {
        val calls = ViewCalls()
        val scanner = NewHuntScannerContract.Presenter()
        scanner.attachView(calls.view(NewHuntScannerContract.View::class.java))
        calls.calls.clear()
        scanner.codeFound(com.google.zxing.Result("ABC", null, null, BarcodeFormat.QR_CODE))
        scanner.codeFound(com.google.zxing.Result("?3?5x5hrMN", null, null, BarcodeFormat.QR_CODE))
        assertEquals(listOf("resumeCamera", "showErrorToast", "codeFound"), calls.calls.map { it.first })
    }
}
