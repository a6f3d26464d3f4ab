/*
 * Opens SMResponseActivity for message m1, whose button b1 asks for a text or a picture reply, and
 * checks the events the push platform receives. A typed reply sends a Media event with the text,
 * back sends a Cancel event, and a camera round trip sends a Media event with a non-empty image.
 * The platform starts with each test instance and stops after each test.
 */
package com.melvarel.sdk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class SMResponseActivityTest {
    /**
     * As a property initialiser, a fresh platform starts for each test instance, before open()
     * runs.
     */
    private val platform = startPushPlatform()

    private val app = RuntimeEnvironment.getApplication()

    /** A message whose button b1 asks for an answer: 8 a text, 9 a picture. */
    private fun open(action: Int) = Robolectric.buildActivity(
        SMResponseActivity::class.java,
        Intent(app, SMResponseActivity::class.java)
            .putExtra("id", "m1")
            .putExtra("notificationButtons", """[{"id": "b1", "title": "Answer", "action": $action}]""")
            .putExtra("NotificationButtonID", "b1")
    ).setup().get()

    /**
     * This is lazy, so only tests that touch it open the text screen. The camera test opens its
     * own screen with action 9.
     */
    private val activity by lazy { open(8) }

    @After
    fun stop() = platform.stop()

    @Test
    fun sendsATextReplyAsMediaEvent() {
        activity.findViewById<TextView>(R.id.textField).text = "Size 42 please"
        // Selecting the validation item sends the reply, and the activity must then be finishing.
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

    @Test
    fun sendsACameraPictureAsMediaEvent() {
        // the phone has a camera app, and the user has let the SDK keep pictures
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permission and a resolvable capture intent are set before open(9), so the screen
        // sees both from its start.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { name = "Camera"; applicationInfo = ApplicationInfo().apply { packageName = "camera" } }
        })
        val screen = open(9)
        screen.findViewById<View>(R.id.takePictureFromCamera).performClick()
        // the camera writes its picture where it is asked to
        val shot = shadowOf(screen).nextStartedActivityForResult
        // The test acts as the camera app. It writes a 4x4 JPEG to the EXTRA_OUTPUT uri the screen
        // passed, then returns RESULT_OK to the screen.
        app.contentResolver.openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!
            .use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null)
        screen.onOptionsItemSelected(RoboMenuItem(R.id.sm_action_response_validation))

        val event = platform.awaitEvent()
        assertEquals("Media", event["type"].asString)
        assertTrue(event["image"].asString.isNotEmpty())
    }
}
