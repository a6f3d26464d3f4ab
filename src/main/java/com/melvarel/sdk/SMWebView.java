package com.melvarel.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of messages and in-app contents; pictures are shown at the view's width.
 */
public class SMWebView extends WebView {

    public SMWebView(Context context) {
        super(context);
    }

    public SMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url) {
        String html = "<html><body style=\"margin:0\"><img style=\"width:100%\" src=\"" + TextUtils.htmlEncode(url) + "\"/></body></html>";
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
