package com.quatatec.awlabapp.app.dancing

import android.Manifest
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient
import com.belvadex.dafne.Block
import com.belvadex.dafne.widget.RowsView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.OuterNavHostActivity
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The Dancefloor game: onboarding, home and the dance recorder, leaderboard, wall. */
@RunWith(RobolectricTestRunner::class)
class DancefloorTest {
    @get:Rule
    val backend = BackendRule()
    private lateinit var controller: ActivityController<OuterNavHostActivity>
    private val host get() = controller.get()

    @Before
    fun setUp() {
        runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }
        controller = Robolectric.buildActivity(OuterNavHostActivity::class.java).setup()
    }

    private fun <T : android.view.View> view(id: Int): T = host.current.requireView().findViewById(id)

    @Test
    fun onboardingWizardEndsInTheHome() {
        host.start(R.id.dancingOnboardingFragment)
        val pager = view<ViewPager>(R.id.vPager)
        assertEquals(4, pager.adapter!!.count)
        repeat(3) { view<Button>(R.id.btnContinueArOnboarding).performClick(); idle() }
        view<Button>(R.id.btnContinueArOnboarding).performClick()
        assertEquals(listOf("gotoDancingHome"), host.mainCalls)
    }

    @Test
    fun playLaunchesTheRecorderAndItsResultOpensTheRanking() {
        shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        host.start(R.id.dancingHomeFragment)
        val rows = view<RowsView>(R.id.rowsView)
        waitUntil("dancefloor rows") { rows.rows.isNotEmpty() }
        val play = rows.rows.flatMap { it.children.orEmpty() }.map { it.model }.first { (it as? Block)?.label == "QUATATEC-DANCEFLOOR-PLAY" }
        rows.getOnTap()!!.invoke(play, null, rows, 0)

        val started = shadowOf(host).nextStartedActivity
        assertEquals(MainUnityActivity::class.java.name, started.component!!.className)
        val files = host.getExternalFilesDir(null)
        assertEquals(Atlas.accessToken, JSONObject(File(files, "token.txt").readText()).getString("accessToken"))

        // the recorder runs, leaves its result; back in the app the home reads it
        Robolectric.buildActivity(MainUnityActivity::class.java, started).create()
        controller.pause().resume()
        idle()
        assertEquals(listOf("showRankingDancing"), host.mainCalls)
        assertFalse(File(files, "resultDance.txt").exists())
    }

    @Test
    fun leaderboardShowsTheFirstPlace() {
        host.start(R.id.dancingRankingFragment)
        waitUntil("podium") { view<TextView>(R.id.txtLiveRankFirstName).text.isNotEmpty() }
    }

    @Test
    fun wallListsTheDancersPosts() {
        host.start(R.id.socialWallDancingFragment)
        val list = view<RecyclerView>(R.id.rvSocialWallList)
        waitUntil("wall posts") { list.adapter!!.itemCount == 2 }
        idle()
        val score = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvLikeNumber).text
        assertTrue(score.toString(), score.startsWith("Punteggio"))
    }

    @Test
    fun aRecorderResultIsReadOnlyWhenItIsAVideoComplete() {
        val presenter = DancingHomeContract.AcademyPresenter()
        val asked = mutableListOf<String>()
        presenter.attachView(java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DancingHomeContract.AcademyView::class.java)) { _, m, a ->
            asked.add(m.name + (a?.firstOrNull()?.let { "($it)" } ?: "")); null
        } as DancingHomeContract.AcademyView)
        presenter.checkResultDance("{}")
        presenter.checkResultDance("not a json result")
        assertEquals(emptyList<String>(), asked)
        presenter.checkResultDance("{\"videoPath\":\"/v.mp4\",\"classifica\":false,\"condiviso\":true}")
        assertEquals(listOf("deleteCompleteVideo", "shareVideo(/v.mp4)"), asked)
    }
}
