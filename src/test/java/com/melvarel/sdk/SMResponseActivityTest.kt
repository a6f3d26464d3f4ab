package com.melvarel.sdk

import android.content.Intent
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class SMResponseActivityTest {
    private val platform = startPushPlatform()

    // a message whose button b1 asks for a text answer
    private val activity = Robolectric.buildActivity(
        SMResponseActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SMResponseActivity::class.java)
            .putExtra("id", "m1")
            .putExtra("notificationButtons", """[{"id": "b1", "title": "Answer", "action": 8}]""")
            .putExtra("NotificationButtonID", "b1")
    ).setup().get()

    @After
    fun stop() = platform.stop()

    @Test
    fun sendsATextReplyAsMediaEvent() {
        activity.findViewById<TextView>(R.id.textField).text = "Size 42 please"
        activity.onOptionsItemSelected(RoboMenuItem(R.id.sm_action_response_validation))

        val event = platform.awaitEvent()
        assertEquals("Media", event["type"].asString)
        assertEquals("Size 42 please", event["text"].asString)
        assertEquals("b1", event["buttonId"].asString)
        assertEquals("m1", event["messageId"].asString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sendsCancelWhenLeft() {
        activity.onBackPressed()

        val event = platform.awaitEvent()
        assertEquals("Cancel", event["type"].asString)
        assertEquals("b1", event["buttonId"].asString)
    }
}
