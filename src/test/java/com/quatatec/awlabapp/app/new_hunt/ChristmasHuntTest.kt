package com.quatatec.awlabapp.app.new_hunt

import com.belvadex.atlas.Result
import com.google.zxing.BarcodeFormat
import com.quatatec.awlabapp.app.ar.ViewCalls
import com.quatatec.awlabapp.app.ar.signIn
import com.quatatec.awlabapp.app.new_hunt.map.GameModeDialog.GameMode
import com.quatatec.awlabapp.app.new_hunt.map.NewHuntMapContract
import com.quatatec.awlabapp.app.new_hunt.onboarding.NewHuntOnboardingContract
import com.quatatec.awlabapp.app.new_hunt.quiz.NewHuntQuizContract
import com.quatatec.awlabapp.app.new_hunt.scanner.NewHuntScannerContract
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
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
    private val calls = ViewCalls()
    private val map = NewHuntMapContract.Presenter()
    private val mapView = calls.view(NewHuntMapContract.View::class.java)

    @Before
    fun setUp() {
        signIn()
        map.attachView(mapView)
    }

    private fun state() = (runBlocking { AWApiClient().getNewHuntState() } as Result.Ok).value!!

    @Test
    fun onboardingThenGameModeSetsTheCollectDistance() {
        val onboarding = NewHuntOnboardingContract.Presenter()
        onboarding.attachView(calls.view(NewHuntOnboardingContract.View::class.java))
        onboarding.goNext()
        map.checkGameModeDialog()
        map.gameModeSelected(GameMode.HOME)
        map.checkGameModeDialog()
        assertEquals(listOf("goToMap", "showGameModeDialog", "setMaxDistance", "setMaxDistance"), calls.calls.map { it.first })
        assertEquals(listOf(NewHuntMapContract.HOME_MAX_DISTANCE), calls.args("setMaxDistance"))
    }

    @Test
    fun mapLoadsStateAndPinsForTheLocation() {
        map.getContestState(false)
        map.getPins(41.9028, 12.4964)
        val state = calls.await("populateState")[0] as SneakerHuntChristmas
        assertEquals(0 to 2, state.current to state.max)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(11, 12, 13), (calls.await("populatePins")[0] as ArrayList<NikePin>).mapNotNull { it.id }.sorted())
        calls.await("hideBonusQuiz")
    }

    @Test
    fun markerButtonStartsTheFlowOfThePinType() {
        listOf("bubble", "gold", "christmas").forEach { map.onMarkerModalButtonClicked(NikePin(type = it)) }
        assertEquals(listOf("startBubbleFlow", "startGoldFlow", "startPinCollection"), calls.calls.map { it.first })
        map.onShoeScanned(NikePin(id = 12))
        assertEquals(12, (calls.args("openQuiz")!![0] as NikePin).id)
    }

    @Test
    fun scannerAcceptsOnlyTheStoreCode() {
        val scanner = NewHuntScannerContract.Presenter()
        scanner.attachView(calls.view(NewHuntScannerContract.View::class.java))
        calls.calls.clear()
        scanner.codeFound(com.google.zxing.Result("ABC", null, null, BarcodeFormat.QR_CODE))
        scanner.codeFound(com.google.zxing.Result("?3?5x5hrMN", null, null, BarcodeFormat.QR_CODE))
        assertEquals(listOf("resumeCamera", "showErrorToast", "codeFound"), calls.calls.map { it.first })
    }

    @Test
    fun aCorrectQuizAnswerCollectsThePin() {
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
    fun rankingShowsTheChristmasLeaderboard() {
        val state = state()
        map.loadRanking(state)
        val args = calls.await("goToRanking")
        assertTrue((args[0] as Ranking).podium.isNotEmpty())
        assertEquals(state, args[1])
    }
}
