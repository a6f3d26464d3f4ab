/*
 * Shows the first in-app content item of the URL type by loading its body as a URL into an
 * SMWebView with JavaScript and a chrome client enabled. A refresh reloads the same item's URL
 * into the already configured view and sends another open event.
 */
package com.melvarel.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public class SMInAppContentUrlFragment extends SMInAppContentFragment {

    /**
     * A separate factory method so the chrome client can be swapped without changing
     * getInitialisedView.
     */
    WebChromeClient getWebChromeClient() {
        return new WebChromeClient();
    }

    public static SMInAppContentUrlFragment newInstance(String category) {
        SMInAppContentUrlFragment fragment = null;
        try {
            if (category == null) {
                SMLog.d("SM_SDK", "Argument 'category' cannot be null");
                return null;
            }
            fragment = new SMInAppContentUrlFragment();
            initialiseFragment(fragment, SMContentType.Url, category, 1);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while initializing the fragment", e);
        }
        return fragment;
    }

    /**
     * The chrome client and JavaScript are set only here, once per inflated view. A later
     * executeRefresh relies on that setup and only calls loadUrl.
     */
    @Override
    View getInitialisedView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_sm_inappcontent_web_view, container, false);
        if (hasContent()) {
            SMInAppContent content = contents.get(0);
            SMWebView webView = (SMWebView) view.findViewById(R.id.sm_inappcontent_web_view);
            webView.setWebChromeClient(getWebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(content.body.toString());
            sendOpenEvent(content);
        }
        return view;
    }

    /**
     * An empty contents list leaves the page that is already loaded in place and sends no event.
     */
    @Override
    void executeRefresh(View view) {
        SMWebView webView = (SMWebView) view.findViewById(R.id.sm_inappcontent_web_view);
        if (hasContent()) {
            SMInAppContent content = contents.get(0);
            webView.loadUrl(content.body.toString());
            sendOpenEvent(content);
        }
    }
}
