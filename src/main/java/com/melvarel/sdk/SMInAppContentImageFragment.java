/*
 * Shows the first in-app content item of the image type, either as a ready bitmap in an ImageView
 * or by handing its body string to the SMWebView's loadImage. Both the first build of the view and
 * each refresh read the shared contents list, register this fragment as the touch listener and
 * send an open event. A tap is turned into a click on the item's first link through the button
 * factory.
 */
package com.melvarel.sdk;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SMInAppContentImageFragment extends SMInAppContentFragment implements View.OnTouchListener {

    /**
     * A null category is only logged and gives null. Exceptions thrown while building are logged
     * and swallowed, so the caller gets whatever fragment exists at that point, possibly null.
     */
    public static SMInAppContentImageFragment newInstance(String category) {
        SMInAppContentImageFragment fragment = null;
        try {
            if (category == null) {
                SMLog.d("SM_SDK", "Argument 'category' cannot be null");
                return null;
            }
            fragment = new SMInAppContentImageFragment();
            initialiseFragment(fragment, SMContentType.Image, category, 1);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while initializing the fragment", e);
        }
        return fragment;
    }

    /**
     * The web view layout also contains the image view, so one inflation serves both cases. Only
     * contents.get(0) is shown, and a non-null bitmap wins over the body string. No open event is
     * sent when there is no content.
     */
    @Override
    View getInitialisedView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_sm_inappcontent_web_view, container, false);
        if (hasContent()) {
            SMInAppContent content = contents.get(0);
            SMWebView webView = (SMWebView) view.findViewById(R.id.sm_inappcontent_web_view);
            if (content.image != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.sm_inappcontent_image_view);
                webView.setVisibility(View.GONE);
                imageView.setImageBitmap(content.image);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnTouchListener(this);
            } else {
                webView.loadImage(content.body.toString());
                webView.setOnTouchListener(this);
            }
            sendOpenEvent(content);
        }
        return view;
    }

    /**
     * Acts only on ACTION_UP, so a tap fires one click rather than one per touch event. Returning
     * true on every event consumes the whole gesture, which is needed to receive the later
     * ACTION_UP at all.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && hasContent()) {
            SMInAppContent content = contents.get(0);
            if (content.links != null && content.links.length > 0)
                getButtonFactory().onButtonClick(content.links[0], content);
        }
        return true;
    }

    @Override
    void executeRefresh(View view) {
        // A refresh shows the bitmap or loads the body into the web view, and sends another open event.
        SMWebView webView = (SMWebView) view.findViewById(R.id.sm_inappcontent_web_view);
        if (hasContent()) {
            SMInAppContent content = contents.get(0);
            // Unlike the first build, a refresh works on a view that may already show the other
            // widget, so each branch sets both visibilities explicitly.
            if (content != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.sm_inappcontent_image_view);
                if (content.image != null) {
                    webView.setVisibility(View.GONE);
                    imageView.setImageBitmap(content.image);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnTouchListener(this);
                } else {
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadImage(content.body.toString());
                    webView.setOnTouchListener(this);
                }
                sendOpenEvent(content);
            }
        }
    }
}
