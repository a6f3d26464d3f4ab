package com.melvarel.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What a tap on an in-app content's link does: the click is told to the platform and the link's URL is opened.
 */
public class SMButtonFactory {
    private final Context context;

    SMButtonFactory(Context context) {
        this.context = context;
    }

    public void onButtonClick(SMLink link, SMInAppContent content) {
        new WebServiceManager(context).sendEvent(new SMMessageEvent("Click", link.id, content.id, BaseMessage.LogicalType.InAppContent, null, null));
        if (link.url != null)
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
