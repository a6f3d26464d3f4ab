/*
 * Starts SMViewActivity with a Url-type message and checks that its web view loaded the message
 * body as the URL.
 */
package com.melvarel.sdk

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SMViewActivityTest {

    @Test
    fun loadsTheMessageBody() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SMViewActivity::class.java)
            .putExtra("id", "m1").putExtra("type", "Url").putExtra("body", "https://shop.example/sale")
        // setup() runs the activity up to resumed, so the load has been issued by the time
        // lastLoadedUrl is read.
        val activity = Robolectric.buildActivity(SMViewActivity::class.java, intent).setup().get()

        assertEquals("https://shop.example/sale", shadowOf(activity.webView).lastLoadedUrl)
    }
}
