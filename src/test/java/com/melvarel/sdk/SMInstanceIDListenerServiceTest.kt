/*
 * Launches the app with real service binding and forces two instance-id resets through the
 * Firebase receiver. It checks that each newly issued token reaches the backend, that the two
 * tokens differ and that they arrive in order. It then signs in through the onboarding screen and
 * checks that the platform's UserLogin event carries the latest token. The system property is set
 * before launch and cleared in finally, together with stopping the platform.
 */
package com.melvarel.sdk

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.waitUntil
import host.ShadowInstanceIdTokenService.Companion.issued
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each new FCM token reaches the backend by itself, through the SDK's service, and the SDK's events carry it. */
@RunWith(RobolectricTestRunner::class)
class SMInstanceIDListenerServiceTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun newTokensReachTheBackendAndTheEvents() {
        val app = RuntimeEnvironment.getApplication()
        val platform = startPushPlatform()
        // the phone binds the services the app asks for, as Android does
        System.setProperty("robolectric.bindRealServices", "true")
        try {
            val activity = launchApp().get()
            // The wait holds until the install's first token is issued, so later counts are
            // measured from it.
            waitUntil("the install's token") { issued.isNotEmpty() }
            val tokens = List(2) {
                // Recording the count first lets the wait below tell a new token from the ones
                // issued earlier.
                val before = issued.size
                // Play services resets the instance id (a refresh)
                app.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(app, "com.google.firebase.iid.FirebaseInstanceIdReceiver")
                    .putExtra("from", "google.com/iid").putExtra("CMD", "RST"))
                // Each pass starts by hand any queued SMInstanceIDListenerService intents. The
                // wait ends only when a new token has been issued and the backend's latest token
                // equals it.
                waitUntil("the new token at the backend") {
                    // the phone runs the services the library's hand-over started
                    generateSequence { shadowOf(app).nextStartedService }.filter { it.component?.className == SMInstanceIDListenerService::class.java.name }
                        .forEach { Robolectric.buildService(SMInstanceIDListenerService::class.java, it).create().startCommand(0, 1) }
                    issued.size > before && backend.server.pushTokens().lastOrNull() == issued.last()
                }
                issued.last()
            }
            assertNotEquals(tokens[0], tokens[1])
            // The backend's last two tokens must be exactly the two refreshed ones, in the same
            // order.
            assertEquals(tokens, backend.server.pushTokens().takeLast(2))

            waitUntil("the onboarding") { activity.findViewById<View?>(R.id.txtLoginOnboarding) != null }
            activity.findViewById<View>(R.id.txtLoginOnboarding).click()
            activity.findViewById<EditText>(R.id.tieEmailLogin).setText("mario.rossi@example.it")
            activity.findViewById<EditText>(R.id.tiePasswordLogin).setText("Password1!")
            activity.findViewById<View>(R.id.btnEnterLogin).click()
            awaitMain { platform.events().any { it["type"].asString == "UserLogin" } }
            assertEquals(tokens[1], platform.events().single { it["type"].asString == "UserLogin" }["registrationId"].asString)
        } finally {
            System.clearProperty("robolectric.bindRealServices")
            platform.stop()
        }
    }
}
