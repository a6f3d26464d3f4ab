/*
 * Turns each incoming FCM data message into a FirebaseJobDispatcher job for
 * SMNotificationJobService, with the data map copied into the job's extras, and starts
 * SMInstanceIDListenerService when the token changes.
 */
package com.melvarel.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the push messages and hands each to SMNotificationJobService, the message's data as its job's extras; a new
 * token goes to SMInstanceIDListenerService, which stores it.
 */
public class SMFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet())
            extras.putString(entry.getKey(), entry.getValue());
        // Data values arrive as strings. This overwrites "NeedsDecryption" with a boolean under
        // the same key: "true" in any case gives true, and a missing or other value gives false.
        extras.putBoolean("NeedsDecryption", Boolean.parseBoolean(extras.getString("NeedsDecryption")));
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // The job is tagged with the message's "id" value from the data.
        dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(SMNotificationJobService.class)
                .setTag(extras.getString("id")).setExtras(extras).build());
    }

    @Override
    public void onNewToken(String token) {
        // The new token is not put into the intent.
        startService(new Intent(this, SMInstanceIDListenerService.class));
    }
}
