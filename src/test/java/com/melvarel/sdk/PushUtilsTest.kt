/*
 * Checks that PushUtils.pushLoginEvent sends the push platform a UserLogin event carrying the
 * given email. The test runs the main looper until exactly one event is recorded, then stops the
 * platform.
 */
package com.melvarel.sdk

import com.quatatec.awlabapp.data.network.PushUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushUtilsTest {

    @Test
    fun loginIsToldToThePushPlatform() {
        val platform = startPushPlatform()

        PushUtils.pushLoginEvent("ada@example.com")

        val event = platform.awaitEvent()
        assertEquals("UserLogin", event["type"].asString)
        assertEquals("ada@example.com", event["email"].asString)
        platform.stop()
    }
}
