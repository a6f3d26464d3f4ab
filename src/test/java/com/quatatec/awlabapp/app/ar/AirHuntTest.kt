package com.quatatec.awlabapp.app.ar

import android.Manifest
import android.hardware.Camera
import android.view.SurfaceView
import com.belvadex.atlas.Result
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ar.air.ocr.LivePreviewActivity
import com.quatatec.awlabapp.app.ar.air.ocr.common.CameraSourcePreview
import com.quatatec.awlabapp.app.ar.air.airmap.AirMapContract
import com.quatatec.awlabapp.app.ar.air.aironboarding.AirOnboardingContract
import com.quatatec.awlabapp.app.ar.air.airquiz.AirQuizContract
import com.quatatec.awlabapp.app.ar.air.airunlock.AirUnlockContract
import com.quatatec.awlabapp.app.ar.air.blow.BlowContract
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.NikeHuntBackpackItem.BackpackType
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.Assert.assertNotNull
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

/** The Air hunt (airblow game) against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class AirHuntTest {
    @get:Rule
    val backend = BackendRule()
    private val calls = ViewCalls()

    @Before
    fun setUp() {
        signIn()
    }

    private fun state() = (runBlocking { AWApiClient().getNikeHuntState() } as Result.Ok).value!!

    @Test
    fun onboardingOpensTheMapOnlyTheFirstTime() {
        val presenter = AirOnboardingContract.Presenter()
        presenter.attachView(calls.view(AirOnboardingContract.View::class.java))
        presenter.goNext()
        presenter.goNext()
        assertEquals(listOf("goToMap", "pop"), calls.calls.map { it.first })
    }

    @Test
    fun mapLoadsStateAndPinsForTheLocation() {
        val presenter = AirMapContract.Presenter()
        presenter.attachView(calls.view(AirMapContract.View::class.java))
        presenter.getContestState(false)
        presenter.getPins(45.4642, 9.19)
        assertEquals(10, (calls.await("populateState")[0] as AirBlow).bubbles)
        @Suppress("UNCHECKED_CAST")
        val pins = calls.await("populatePins")[0] as ArrayList<NikePin>
        assertEquals(setOf(1, 2, 3, 4), pins.map { it.id }.toSet())
        calls.await("showBase")
        assertEquals(false, calls.calls.last { it.first == "showLoader" }.second[0])
        assertEquals(Pair("Ferrari", "L'auto più veloce della città"), presenter.getBackpackItemInfo(BackpackType.Ferrari))

        presenter.checkCovidDialog()
        presenter.checkCovidDialog()
        assertEquals(1, calls.calls.count { it.first == "showCovidDialog" })
    }

    @Test
    fun markerButtonStartsTheFlowOfThePinType() {
        val presenter = AirMapContract.Presenter()
        presenter.attachView(calls.view(AirMapContract.View::class.java))
        listOf("bubble", "sneaker", "object", "free").forEach { presenter.onMarkerModalButtonClicked(NikePin(type = it)) }
        assertEquals(listOf("startBubbleFlow", "startSneakerFlow", "startPinCollection", "startPinCollection"), calls.calls.map { it.first })
    }

    @Test
    fun quizOnAPinSpendsBubblesAndACorrectAnswerCollectsIt() {
        val presenter = AirQuizContract.Presenter()
        presenter.attachView(calls.view(AirQuizContract.View::class.java))
        val pin = NikePin(id = 2, type = "sneaker", game_id = "quiz-air-1", backpack_type = "ferrari", cost = 3)
        presenter.initPin(pin, 3)
        calls.await("showCountDown")
        assertEquals(7, state().bubbles)

        val right = presenter.quiz!!.questions!![0].answers!!.indexOfFirst { it.correct == true }
        presenter.answerClicked(right, pin.id, 1200)
        assertTrue((calls.await("quizFinished")[0] as Quiz).win)
        assertTrue(state().backpack!!.first { it?.type == "ferrari" }!!.isCollected)
    }

    @Test
    fun blowingCollectsTheBubblePin() {
        val presenter = BlowContract.Presenter()
        presenter.attachView(calls.view(BlowContract.View::class.java))
        presenter.initWithPin(NikePin(id = 11, type = "christmas", count = 1))
        assertEquals(1, calls.args("setBubbleCount")!![0])
        presenter.onBubbleCollected()
        calls.await("dismissAndRefresh")
        assertFalse(calls.has("showErrorToast"))
        assertEquals(1, (runBlocking { AWApiClient().getNewHuntState() } as Result.Ok).value!!.current)
    }

    @Test
    fun bonusQuizIsFetchedWithTheContestPoints() {
        val presenter = AirMapContract.Presenter()
        presenter.attachView(calls.view(AirMapContract.View::class.java))
        presenter.getContestState(true)
        calls.await("populateState")
        presenter.startBonusQuizFlow("quiz-air-1")
        val quiz = calls.await("goToBonusQuiz")[0] as Quiz
        assertEquals("quiz-air-1", quiz.id)
        assertEquals("50", quiz.bonusQuizPoints)
    }

    @Test
    fun rankingShowsTheAirLeaderboard() {
        val presenter = AirUnlockContract.Presenter()
        presenter.attachView(calls.view(AirUnlockContract.View::class.java))
        val airblow = state()
        presenter.loadRanking(airblow)
        val args = calls.await("goToRanking")
        assertTrue((args[0] as Ranking).podium.isNotEmpty())
        assertEquals(airblow, args[1])
    }

    @Test
    fun ocrScanAsksForTheCameraThenPreviewsTheBackCamera() {
        val denied = Robolectric.buildActivity(LivePreviewActivity::class.java).setup().get()
        assertNotNull(denied.supportFragmentManager.findFragmentByTag("BottomDialog"))

        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(LivePreviewActivity::class.java).setup().get()
        val surface = activity.findViewById<CameraSourcePreview>(R.id.firePreview).getChildAt(0) as SurfaceView
        val holder = shadowOf(surface).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertFalse(activity.isFinishing)
    }
}
