/*
 * Shows the hunt rules page in a WebView and covers it with the base fragment's loader until each
 * load finishes. onViewCreated starts the load, installs a WebViewClient and wires
 * swipe-to-refresh. The client's error and page-finished callbacks share the errorReceived flag,
 * so pull-to-refresh stays enabled only after a failed load. Back presses move back through the
 * WebView history before the fragment lets the caller handle them.
 */
package com.quatatec.awlabapp.app.ar.aronboarding

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.base.MvpContract

class ArRulesFragment : BaseFragment<MvpContract.MvpView, WebViewPresenter>() {
    override fun getLayoutResId(): Int = R.layout.fragment_ar_rules

    override fun createPresenter(): WebViewPresenter = WebViewPresenter()

    /**
     * Set by onReceivedError and cleared at the end of each onPageFinished, so it only describes
     * the load that is in progress.
     */
    var errorReceived = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoader(true)
        val webView = requireView().findViewById<WebView>(R.id.arWebView)
        webView.loadUrl("https://rules.example/hunt/regolamento/")
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // The fragment's view can be gone when the callback fires, hence the safe calls;
                // enabling the swipe layout lets the user retry a failed page.
                this@ArRulesFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.isEnabled = true
                errorReceived = true
                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                val swipeToRefresh = this@ArRulesFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
                // Trace: error then finish leaves the swipe enabled and resets the flag; a clean
                // finish disables it, so a loaded page cannot be pulled to refresh.
                if (swipeToRefresh != null) {
                    if (!errorReceived) {
                        swipeToRefresh.isEnabled = false
                    }
                    errorReceived = false
                }
                // The loader is hidden after every finished page, whether or not an error came
                // first.
                showLoader(false)
            }
        }
        webView.setWebChromeClient(WebChromeClient())
        // JavaScript and DOM storage are turned on for the rules page, and requests to open extra
        // windows are not supported.
        with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportMultipleWindows(false)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The swipe spinner is stopped at once because the fragment's own loader shows
                // reload progress until onPageFinished hides it.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
                showLoader(true)
                requireView().findViewById<WebView>(R.id.arWebView).reload()
            }
        })

    }

    /**
     * Returns true when the back press was used to go back in the WebView history, and false so
     * the caller can handle it when there is no history left.
     */
    override fun onBackPressed(): Boolean = if (requireView().findViewById<WebView>(R.id.arWebView).canGoBack()){
        requireView().findViewById<WebView>(R.id.arWebView).goBack()
        true
    } else{
        false
    }
}
