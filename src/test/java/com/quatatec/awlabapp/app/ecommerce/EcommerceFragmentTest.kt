package com.quatatec.awlabapp.app.ecommerce

import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.ShopHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 58: the legacy web shop, its retry after a failed load and the back key inside the site. */
@RunWith(RobolectricTestRunner::class)
class EcommerceFragmentTest {

    private val fragment = EcommerceFragment()
    private val host = Robolectric.buildActivity(ShopHostActivity::class.java).setup().get().also {
        it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }
    private val web = host.findViewById<WebView>(R.id.webEcommerce)
    private val refresh = host.findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshEcommerce)
    private val error = host.findViewById<View>(R.id.webEcommerceError)

    @Test
    fun aFailedLoadShowsTheErrorAndPullingDownReloads() {
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://"))
        val client = shadowOf(web).webViewClient
        client.onReceivedError(web, request(), object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "offline"
        })
        client.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.GONE, web.visibility)
        assertTrue(refresh.isEnabled)

        refresh.isRefreshing = true
        refresh.javaClass.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        assertEquals(1, shadowOf(web).reloadInvocations)
        assertEquals(View.GONE, error.visibility)
        client.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, web.visibility)
        assertFalse(refresh.isEnabled)
    }

    @Test
    fun backGoesBackInTheSiteBeforeLeavingIt() {
        assertFalse(fragment.onBackPressed())
        shadowOf(web).setCanGoBack(true)
        assertTrue(fragment.onBackPressed())
        assertEquals(1, shadowOf(web).goBackInvocations)
    }

    private fun request() = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(shadowOf(web).lastLoadedUrl)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
