/*
 * Shows the rules page by loading the link passed as a navigation argument into a WebView, with
 * the loader overlay shown until the load finishes. Pull-to-refresh works as a retry path: a load
 * error enables the SwipeRefreshLayout, a finish without error disables it, and a refresh reloads
 * the page. The errorReceived flag is the state shared between the error and finish callbacks. The
 * back key walks the WebView's own history before the fragment declines the press.
 */
package com.quatatec.awlabapp.app.ar.air.aironboarding

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.fragment.navArgs
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.base.MvpContract

class AirRulesFragment : BaseFragment<MvpContract.MvpView, WebViewPresenter>() {

    val args: AirRulesFragmentArgs by navArgs()
    /**
     * Set by onReceivedError, then read and cleared in onPageFinished, so it covers a single load.
     */
    var errorReceived: Boolean = false

    override fun createPresenter(): WebViewPresenter {
        return WebViewPresenter()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_ar_rules

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showLoader(true)

        val webView = requireView().findViewById<WebView>(R.id.arWebView)
        webView.loadUrl(args.link)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // The fragment's view may already be gone when the callback arrives, so it is
                // looked up through the nullable view instead of requireView, which would throw.
                if (this@AirRulesFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh) != null) {
                    // After a clean load the pull gesture is switched off; after an error it stays
                    // on so the user can retry.
                    if (!errorReceived) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.isEnabled =
                            false
                    }
                    errorReceived = false
                }
                showLoader(false)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // This overload is also called for failed subresources, so one broken image is
                // enough to keep refresh enabled after that load.
                this@AirRulesFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.isEnabled =
                    true
                errorReceived = true
                super.onReceivedError(view, request, error)
            }
        }
        webView.webChromeClient = WebChromeClient()

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportMultipleWindows(false)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The swipe spinner is cleared at once because progress is shown by the loader
                    // instead; onPageFinished hides the loader when the reload completes.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                        false
                    showLoader(true)
                    requireView().findViewById<WebView>(R.id.arWebView).reload()
                }

            })
    }

    /**
     * Returns true when it consumed the press by going back in WebView history, false when there
     * is no history left.
     */
    override fun onBackPressed(): Boolean {
        return if (requireView().findViewById<WebView>(R.id.arWebView).canGoBack()) {
            requireView().findViewById<WebView>(R.id.arWebView).goBack()
            true
        } else false
    }
}
