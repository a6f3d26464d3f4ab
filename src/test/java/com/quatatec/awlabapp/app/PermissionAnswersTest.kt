/*
 * Robolectric tests of screens that ask for runtime permissions, with the test answering the
 * system request by hand. answer takes the first pending permission request from the shadow's
 * started-for-result queue and sends back a result for each requested name. When the answer is
 * yes, it first grants the names in the shadow application. recorderStarted drains started intents
 * looking for the recorder activity, so each call sees only intents started since the last one.
 * Requests are answered oldest first, so each test deals with the home's location request before
 * its own.
 */
package com.quatatec.awlabapp.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.dafne.widget.RowsView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.actions.openLink
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.app.actions.tapRow
import com.quatatec.awlabapp.app.dancing.MainUnityActivity
import com.quatatec.awlabapp.app.widgets.dialogs.BottomDialog
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** The dancefloor's play and the scanner wait for the user's answer to their permission question. */
@RunWith(RobolectricTestRunner::class)
class PermissionAnswersTest {
    @get:Rule
    val backend = BackendRule()

    /** The user answers the oldest question on screen (the home asks for the location first). */
    private fun AppCompatActivity.answer(granted: Boolean) {
        // Intents other than permission requests are skipped, and first throws when no request is
        // pending.
        val asked = generateSequence { shadowOf(this).nextStartedActivityForResult }.first { it.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        val names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        if (granted) shadowOf(application).grantPermissions(*names)
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, one per requested
        // name.
        shadowOf(this).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { if (granted) 0 else -1 }))
        // Runs the main looper so the app handles the result before the next assertion.
        idle()
    }

    private fun AppCompatActivity.recorderStarted() =
        generateSequence { shadowOf(this).nextStartedActivity }.any { it.component?.className == MainUnityActivity::class.java.name }

    @Test
    fun playStartsTheRecorderOnlyOnceThePermissionsAreGranted() {
        ShadowBuild.setSupported64BitAbis(arrayOf("arm64-v8a"))
        val app = startLoggedIn()
        app.openLink("quatatec://dancing")
        repeat(4) { app.findViewById<View>(R.id.btnContinueArOnboarding).click() }
        val rows = app.findViewById<RowsView>(R.id.rowsView)
        waitUntil("dancefloor rows") { rows.findViewHolderForAdapterPosition(0) != null }
        val hero = rows.findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView
        hero.scrollToPosition(1)
        // while the location question is open, the phone cancels a second question at once
        hero.tapRow(1)
        assertFalse(app.recorderStarted())
        app.answer(false)
        hero.tapRow(1)
        app.answer(false)
        assertFalse(app.recorderStarted())
        hero.tapRow(1)
        assertFalse(app.recorderStarted())
        app.answer(true)
        assertTrue(app.recorderStarted())
    }

    @Test
    fun theScannersCameraQuestionCanBeAnswered() {
        // Denying the home's location request first leaves the scanner's camera request as the
        // next one pending.
        val app = startLoggedIn().apply { answer(false) }
        app.openLink("quatatec://qr")
        app.find<BottomDialog>()!!.requireView().findViewById<View>(R.id.btnBottomDialog).click()
        app.answer(true)
        // Granting closes the bottom dialog and must land on the scanner destination.
        assertNull(app.find<BottomDialog>())
        assertEquals(R.id.scannerFragment, app.outerNav().currentDestination!!.id)
    }
}
