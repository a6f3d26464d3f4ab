package com.melvarel.sdk;

import android.content.Context;

import com.belvadex.atlas.fcm.SendTokenIdKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Keeps the device's FCM token (sent with every event to the push platform) and hands it to the app's backend.
 */
public class RegistrationManager {
    static final String KEY = "registrationId";
    private final Context context;

    public RegistrationManager(Context context) {
        this.context = context;
    }

    public void storeRegistrationId(final String token) {
        if (token == null)
            return;
        SMManager.preferences(context).edit().putString(KEY, token).apply();
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> SendTokenIdKt.sendTokenId(token, token, continuation));
    }
}
