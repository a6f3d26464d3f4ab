/*
 * Shows the page at the url from the navigation arguments in a WebView wrapped in a
 * SwipeRefreshLayout. The loader is shown when the view is created and on each pull to refresh,
 * and hidden when a page finishes loading. The errorReceived flag links onReceivedError and
 * onPageFinished: after a clean load, pull to refresh is turned off; after a reported error, it
 * stays on so the user can retry. Links with the "quatatec" scheme go to DeeplinkRouter instead of
 * the page, and back presses step through the WebView's history.
 */
package com.quatatec.awlabapp.app.webview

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
import com.belvadex.library.widgets.DeeplinkRouter

class GenericWebViewFragment :
    BaseFragment<MvpContract.MvpView, GenericWebViewPresenter>() {

  val args: GenericWebViewFragmentArgs by navArgs()
  /**
   * Set by onReceivedError and read and cleared by onPageFinished, so it only covers the most
   * recent load.
   */
  var errorReceived: Boolean = false

  override fun createPresenter(): GenericWebViewPresenter {
    return GenericWebViewPresenter()
  }

  override fun getLayoutResId(): Int {
    return R.layout.fragment_web_view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    showLoader(true)

    val webView = requireView().findViewById<WebView>(R.id.webView)
    webView.loadUrl(args.url)
    webView.webViewClient =
        object : WebViewClient() {
          override fun onPageFinished(view: WebView?, url: String?) {
            // The block runs only while the view and its swipe layout exist. Example: an error
            // enables refresh and sets the flag; onPageFinished then leaves refresh enabled and
            // clears the flag; after a reload succeeds, the next onPageFinished turns refresh off.
            this@GenericWebViewFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.run {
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
            error: WebResourceError?,
          ) {
            this@GenericWebViewFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.isEnabled = true
            errorReceived = true
            super.onReceivedError(view, request, error)
          }

          override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
          ): Boolean {
            // App deep links are handed to the router instead of being loaded in the page
            if (request?.url?.scheme
                ?.equals("quatatec") == true) {
              view?.context?.let {
                DeeplinkRouter.openUrl(it, request.url.toString())
                // This steps the WebView back one page when it has history, and otherwise does
                // nothing; its result is ignored.
                onBackPressed()
                return true
              }
            }
            // Any other scheme, or a null request or context, falls through to the default
            // handling, so the WebView loads the url itself.
            return super.shouldOverrideUrlLoading(view, request)
          }
        }
    webView.webChromeClient = WebChromeClient()
    val webSettings = webView.settings
    webSettings.javaScriptEnabled = true
    webSettings.domStorageEnabled = true
    webSettings.setSupportMultipleWindows(false)

    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).run {

      setOnRefreshListener(
          object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
              // The swipe spinner is stopped at once, and the loader shows progress instead until
              // onPageFinished hides it.
              requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                  false
              showLoader(true)
              requireView().findViewById<WebView>(R.id.webView).reload()
            }
          },
      )
    }
  }

  /**
   * Returns true when the back press was used to go back in the web history. Returns false when
   * there is no history, leaving the back press unhandled here.
   */
  override fun onBackPressed(): Boolean {
    return if (requireView().findViewById<WebView>(R.id.webView).canGoBack()) {
      requireView().findViewById<WebView>(R.id.webView).goBack()
      true
    } else false
  }
}
