package com.melvarel.sdk

import com.google.firebase.iid.FirebaseInstanceId
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.waitUntil
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 62: the install's FCM token, told to the SDK's service on a refresh, reaches the backend. */
@RunWith(RobolectricTestRunner::class)
class SMInstanceIDListenerServiceTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun refreshedTokenReachesTheBackend() {
        val iid = FirebaseInstanceId.getInstance()
        waitUntil("the install's token") { iid.token != null }
        // Firebase starts the service on INSTANCE_ID_EVENT
        Robolectric.buildService(SMInstanceIDListenerService::class.java).create().startCommand(0, 1)
        waitUntil("the backend has the token") { backend.server.pushTokens() == listOf(iid.token) }
    }
}
