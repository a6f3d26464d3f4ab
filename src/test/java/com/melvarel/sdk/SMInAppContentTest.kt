/*
 * Embeds the SDK's in-app content fragments in a bare FragmentActivity, fed by the push platform
 * with contents set per category. One test checks that the URL fragment loads the content body in
 * its WebView and reports an Open event with the message id. The other taps an image banner, then
 * checks the Click event with the link id and the activity started for the link URL.
 */
package com.melvarel.sdk

import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An app embeds the platform's in-app content of a category, as the README shows. */
@RunWith(RobolectricTestRunner::class)
class SMInAppContentTest {
    @Test
    fun anEmbeddedContentShowsThePlatformsPageAndSendsItsOpenEvent() {
        val platform = startPushPlatform()
        platform.setContents("home", """[{"id": "c1", "body": "https://www.example.it/promo"}]""")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its views exist before the WebView lookup
        // below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SMInAppContentUrlFragment.newInstance("home")!!).commitNow()

        val event = platform.awaitEvent()
        assertEquals("Open", event["type"].asString)
        assertEquals("c1", event["messageId"].asString)
        assertEquals("https://www.example.it/promo", shadowOf(host.findViewById<WebView>(R.id.sm_inappcontent_web_view)).lastLoadedUrl)
        platform.stop()
    }

    @Test
    fun aFreshlyLoadedImageBannerSendsItsClickAndOpensItsLink() {
        val platform = startPushPlatform()
        platform.setContents("banner", """[{"id": "c2", "body": "https://www.example.it/b.png", "links": [{"id": "l1", "url": "https://www.example.it/sale"}]}]""")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SMInAppContentImageFragment.newInstance("banner")!!).commitNow()
        // The first event is awaited before the tap, so the tap lands on a loaded banner and the
        // Click becomes event index 1.
        platform.awaitEvent()

        val banner = host.findViewById<View>(R.id.sm_inappcontent_web_view)
        // A down then an up at (5, 5) make one tap. The image banner is found under the same web
        // view id as the URL content.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, 5f, 0))
        awaitMain { platform.events().size == 2 }
        assertEquals("Click", platform.events()[1]["type"].asString)
        assertEquals("l1", platform.events()[1]["buttonId"].asString)
        assertEquals("https://www.example.it/sale", shadowOf(host.application).nextStartedActivity.dataString)
        platform.stop()
    }
}
