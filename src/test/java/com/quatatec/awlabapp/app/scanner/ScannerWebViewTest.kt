/*
 * Checks three routes taken from deep links in a logged-in app. With the camera granted, the QR
 * link opens the scanner, and a scanned URL opens the web view with the access token appended.
 * Without the permission, the QR link shows a request sheet whose exit returns home. A web link
 * flagged external goes to a view intent instead of the in-app web view. The activity is started
 * afresh before each test.
 */
package com.quatatec.awlabapp.app.scanner

import android.Manifest
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.belvadex.atlas.Atlas
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.actions.openLink
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.app.widgets.dialogs.BottomDialog
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.outerNav
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The QR scanner (camera permission asked) opens its code's page with the token; a web link marked external opens in the browser (inside the app: StartScreensTest). */
@RunWith(RobolectricTestRunner::class)
class ScannerWebViewTest {
    @get:Rule
    val backend = BackendRule()
    private lateinit var app: AppCompatActivity

    @Before
    fun setUp() {
        app = startLoggedIn()
    }

    /**
     * Reads the last URL the in-app web view was asked to load, through its Robolectric shadow.
     */
    private fun loadedUrl() = shadowOf(app.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun aScannedCodeOpensItsPageWithTheToken() {
        // The permission is granted before the link, so the scanner opens directly instead of
        // asking.
        shadowOf(app.application).grantPermissions(Manifest.permission.CAMERA)
        app.openLink("quatatec://qr")
        assertEquals(R.id.scannerFragment, app.outerNav().currentDestination!!.id)

        // The decode result is passed straight to handleResult, as a camera scan would deliver it.
        app.find<ScannerFragment>()!!.handleResult(Result("http://127.0.0.1/qr/negozio", null, null, BarcodeFormat.QR_CODE))
        idle()
        assertEquals(R.id.genericWebViewFragment, app.outerNav().currentDestination!!.id)
        // A URL without a query gets the token after a question mark.
        assertEquals("http://127.0.0.1/qr/negozio?token=${Atlas.accessToken}", loadedUrl())

        // a code whose URL has a query gets the token joined with &
        app.onBackPressed()
        idle()
        app.find<ScannerFragment>()!!.handleResult(Result("http://127.0.0.1/qr/negozio?ref=vetrina", null, null, BarcodeFormat.QR_CODE))
        idle()
        assertEquals("http://127.0.0.1/qr/negozio?ref=vetrina&token=${Atlas.accessToken}", loadedUrl())
    }

    @Test
    fun withoutTheCameraTheScannerAsksAndClosesWhenTheAnswerIsClosed() {
        app.openLink("quatatec://qr")
        val ask = app.find<BottomDialog>()!!.requireView()
        assertEquals(app.getString(R.string.bottom_dialog_camera_permission_title_scanner), ask.findViewById<TextView>(R.id.txtBottomDialogTitle).text.toString())
        ask.findViewById<View>(R.id.btnBottomDialogExit).click()
        assertEquals(R.id.homeFragment, app.outerNav().currentDestination!!.id)
    }

    @Test
    fun aWebLinkMarkedExternalOpensInTheBrowser() {
        // The url parameter is percent-encoded in the link and comes out decoded as the intent's
        // data.
        app.openLink("quatatec://web?url=http%3A%2F%2F127.0.0.1%2Fnegozi&isExternal=true")
        // Started activities are drained one by one, and the last view intent among them is taken,
        // so activities started before it are skipped; last throws if there is none.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.last { it.action == Intent.ACTION_VIEW }
        assertEquals("http://127.0.0.1/negozi", opened.dataString)
        assertEquals(R.id.homeFragment, app.outerNav().currentDestination!!.id)
    }
}
