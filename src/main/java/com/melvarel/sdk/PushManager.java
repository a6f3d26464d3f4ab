package com.melvarel.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps the push messages received (SDK preferences, "notification_<id>": the message as JSON) and tells the app
 * of them with the broadcast {@link #ACTION_NOTIFICATION_RECEIVED} (extra "id").
 */
public class PushManager {
    public static final String ACTION_NOTIFICATION_RECEIVED = "com.melvarel.sdk.NOTIFICATION_RECEIVED";

    public void storeNotificationAndSendBroadcast(Context context, NotificationMessage message) {
        SMManager.preferences(context).edit().putString("notification_" + message.id, SMManager.GSON.toJson(message)).apply();
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName()).putExtra("id", message.id));
    }
}
