/*
 * Shows a message body in an SMWebView inside the activity_view layout: images via loadImage, HTML
 * via loadData, and any other type as a URL with JavaScript enabled plus back and forward menu
 * items. initView runs the base setup and then createContent, which builds and loads the web view
 * once and attaches it to the container. On a configuration change the same webView instance is
 * detached, the layout is re-inflated and the view is reattached, so the page is not reloaded.
 * saveState and restoreState carry the web view's history through the instance-state bundle.
 */
package com.melvarel.sdk;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class SMViewActivity extends MainActivity {
    SMWebView webView;
    RelativeLayout container;

    // For SMWebView:
    SMWebView getWebView() {
        return new SMWebView(this);
    }

    // For RelativeLayout:
    RelativeLayout.LayoutParams getLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // For WebView:
    WebChromeClient getWebChromeClient() {
        return new WebChromeClient();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = superOnCreateOptionsMenu(menu);
        // The back and forward group is made visible only for Url messages.
        if (message != null && message.type == SMMessageType.Url) {
            menu.setGroupVisible(R.id.sm_action_url_navigation_group, true);
        }
        return result;
    }

    public boolean superOnCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu, R.menu.menu_view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home closes the screen directly, with no event sent.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.sm_action_navigation_back) {
            // Back and forward navigation still fall through to superOnOptionsItemSelected below.
            navigateBack();
        } else if (itemId == R.id.sm_action_navigation_forward) {
            navigateForward();
        } else {
            executeButtonAction(itemId);
        }

        return superOnOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The view is detached first because the same instance is re-added to the new layout, and
        // adding a view that still has a parent throws IllegalStateException.
        if (webView != null) {
            container.removeView(webView);
        }
        superOnConfigurationChanged(configuration);
        setContentView(R.layout.activity_view);
        // Rebuilds the screen around the existing webView; createContent skips creation and
        // loading because the field is already set.
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        superOnSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    void superOnSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        superOnRestoreInstanceState(outState);
        if (webView != null) {
            webView.restoreState(outState);
        }
    }

    void superOnRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
    }

    @Override
    void initView() {
        superInitView();
        createContent();
    }

    void superInitView() {
        super.initView();
    }

    void createContent() {
        container = findViewById(R.id.sm_view_container);
        // Creation and loading happen only on the first call; later calls only attach the existing
        // view to the freshly looked-up container.
        if (webView == null) {
            RelativeLayout.LayoutParams layoutParams = getLayoutParams();
            webView = getWebView();
            webView.setLayoutParams(layoutParams);

            if (message != null) {
                if (message.type == SMMessageType.Image) {
                    webView.loadImage(message.body.toString());
                } else if (message.type == SMMessageType.Html) {
                    webView.loadData(message.body.toString(), "text/html; charset=UTF-8", "UTF-8");
                } else {
                    // For URL messages every resource load refreshes the back and forward icons
                    // from the web view's history.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onLoadResource(WebView view, String url) {
                            enableNavigationIcons();
                        }
                    });
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebChromeClient(getWebChromeClient());
                    webView.loadUrl(message.body.toString());
                }
            }
        }
        container.addView(webView);
    }

    void navigateBack() {
        if (webView != null)
            webView.goBack();
    }

    void navigateForward() {
        if (webView != null)
            webView.goForward();
    }

    void enableNavigationIcons() {
        if (webView != null) {
            enableNavigationIcon(R.id.sm_action_navigation_back, webView.canGoBack());
            enableNavigationIcon(R.id.sm_action_navigation_forward, webView.canGoForward());
        }
    }

    void enableNavigationIcon(int action_id, boolean value) {
        // Disabled items are greyed with disabledColor. Nothing changes while actionBarMenu is
        // still null.
        int newColor = value ? color : disabledColor;
        if (actionBarMenu != null) {
            MenuItem item = actionBarMenu.findItem(action_id);
            item.setEnabled(value);
            item.getIcon().setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);
        }
    }
}
