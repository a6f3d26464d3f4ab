/*
 * Shows the shop website in a WebView with a loader and an error view. The page is hidden until it
 * first loads without an error. A WebViewClient keeps the errorReceived flag in sync between the
 * error callback and the page-finished callback. Pull-to-refresh is only turned on after a
 * main-frame error, and it reloads the page. The back action first moves back through the
 * WebView's history.
 */
package com.quatatec.awlabapp.app.ecommerce

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.base.MvpContract
import kotlinx.android.synthetic.main.fragment_ecommerce.view.*

class EcommerceFragment : BaseFragment<MvpContract.MvpView, EcommercePresenter>() {

    // Set by onReceivedError and read then cleared in onPageFinished, so each load's result is
    // judged on its own.
    var errorReceived = false

    override fun getLayoutResId(): Int = R.layout.fragment_ecommerce

    override fun createPresenter(): EcommercePresenter = EcommercePresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showLoader(true)

        requireView().webEcommerce.loadUrl("https://www.aw-lab.com/")

        requireView().webEcommerce.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // The callbacks can arrive after the fragment's view is gone. Returning early here
                // keeps requireView() from throwing.
                if (this@EcommerceFragment.view?.swipeToRefreshEcommerce == null) return

                // After a failed load the WebView stays hidden and refresh stays enabled. Only a
                // clean load shows the page and turns refresh off.
                if (!errorReceived) {
                    requireView().webEcommerce?.isVisible = true
                    requireView().swipeToRefreshEcommerce?.isEnabled = false
                }

                // The flag is cleared whether or not the load succeeded, so the next reload starts
                // fresh.
                errorReceived = false
                showLoader(false)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // Errors from images, scripts and other sub-resources are passed on without
                // showing the error screen.
                if (!request.isForMainFrame) return super.onReceivedError(view, request, error)
                if (this@EcommerceFragment.view == null) return

                requireView().swipeToRefreshEcommerce?.isEnabled = true
                errorReceived = true
                requireView().webEcommerce?.isVisible = false
                requireView().webEcommerceError?.isVisible = true

                super.onReceivedError(view, request, error)
            }
        }

        requireView().webEcommerce.webChromeClient = WebChromeClient()

        requireView().webEcommerce.settings.javaScriptEnabled = true

        requireView().webEcommerce.settings.domStorageEnabled = true

        requireView().webEcommerce.settings.setSupportMultipleWindows(false)

        // The refresh spinner is stopped straight away because the fragment's own loader shows
        // progress. The error view is hidden, and onPageFinished decides whether the WebView
        // becomes visible again.
        requireView().swipeToRefreshEcommerce.setOnRefreshListener {
            requireView().swipeToRefreshEcommerce.isRefreshing = false
            requireView().webEcommerceError.visibility = View.GONE
            showLoader(true)
            requireView().webEcommerce.reload()
        }
    }

    // Returns true when the WebView used the back press by going back a page. False leaves the
    // back action to the caller.
    override fun onBackPressed(): Boolean =
        if (requireView().webEcommerce.canGoBack()) {
            requireView().webEcommerce.goBack()
            true
        } else {
            false
        }
}
