/*
 * Feeds a Map-type payload to the notification job service and takes the content intent of the
 * single notification it posts. SMMapActivity is started with that intent, and the host map must
 * then show exactly one marker at the payload's latitude and longitude.
 */
package com.melvarel.sdk

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import host.HostMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A map push message opens, from its notification, a map with the message's markers. */
@RunWith(RobolectricTestRunner::class)
class SMMapActivityTest {

    @Test
    fun theNotificationOpensTheMapWithItsMarkers() {
        val payload = Bundle().apply {
            putString("id", "m1"); putString("title", "I nostri negozi"); putString("type", "Map")
            putString("body", """[{"latitude": 45.46, "longitude": 9.19, "title": "Store", "description": "Open 9-20"}]""")
        }
        Robolectric.buildService(SMNotificationJobService::class.java, Intent().putExtras(payload)).create().startCommand(0, 1)
        val notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications.single()
        // savedIntent is the intent wrapped by the notification's PendingIntent, so the map opens
        // as it would from a tap.
        val intent = shadowOf(notification.contentIntent).savedIntent

        Robolectric.buildActivity(SMMapActivity::class.java, intent).setup()
        // Markers appear only after main-looper work, so the looper is run until one map is shown
        // with markers.
        awaitMain { HostMap.shown.singleOrNull()?.markers?.isNotEmpty() == true }
        assertEquals(listOf(LatLng(45.46, 9.19)), HostMap.shown.single().markers)
    }
}
