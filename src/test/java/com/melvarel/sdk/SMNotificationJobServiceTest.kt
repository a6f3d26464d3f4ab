/*
 * Posts notifications by starting SMNotificationJobService with a payload bundle as intent extras,
 * then reads them from the shadow NotificationManager. The tests cover a plain payload and a title
 * encrypted with the push platform's key. They also cover a message received by
 * SMFirebaseMessagingService, which must start the job service and store the message in the SDK's
 * preferences under "notification_" plus its id.
 */
package com.melvarel.sdk

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SMNotificationJobServiceTest {
    /**
     * This is a getter, so each read sees the notifications posted so far.
     */
    private val notifications
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    private fun receive(payload: Bundle) {
        Robolectric.buildService(SMNotificationJobService::class.java, Intent().putExtras(payload)).create().startCommand(0, 1)
    }

    @Test
    fun displaysThePayloadAsANotification() {
        receive(Bundle().apply { putString("id", "m1"); putString("title", "Sale"); putString("text", "-50% today") })

        val notification = notifications.single()
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("-50% today", notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun decryptsAnEncryptedPayloadWithThePlatformsKey() {
        val platform = startPushPlatform()
        receive(Bundle().apply { putString("id", "m2"); putBoolean("NeedsDecryption", true); putString("title", platform.encrypt("Private sale")) })

        // Unlike the plain case, the decrypted notification is polled for on the main looper
        // rather than read at once.
        awaitMain { notifications.isNotEmpty() }
        assertEquals("Private sale", notifications.single().extras.getString(Notification.EXTRA_TITLE))
        platform.stop()
    }

    @Test
    fun aPushFromFirebaseIsShownAndStored() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildService(SMFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("id", "m3"); putString("title", "Saldi") }))
        // (firebase-iid's token hand-over may have bound a service before)
        val job = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == SMNotificationJobService::class.java.name }
        Robolectric.buildService(SMNotificationJobService::class.java, job).create().startCommand(0, 1)

        assertEquals("Saldi", notifications.single().extras.getString(Notification.EXTRA_TITLE))
        assertTrue(SMManager.preferences(app).getString("notification_m3", "")!!.contains("Saldi"))
    }
}
