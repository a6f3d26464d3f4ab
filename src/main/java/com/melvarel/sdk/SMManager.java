package com.melvarel.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * The SDK's entry point: started by the application with {@link #start}, it sends the app's events to the push
 * platform and keeps the key of encrypted payloads.
 */
public class SMManager {
    /** While set, refreshed FCM tokens are not stored (see SMInstanceIDListenerService). */
    public static boolean doNotFetchTheToken = false;
    static final Gson GSON = new Gson();
    private static final String PREFERENCES = "com.melvarel.sdk";
    private static SMManager instance;

    private Context context;
    String decryptionKey;

    public static synchronized SMManager getInstance() {
        if (instance == null)
            instance = new SMManager();
        return instance;
    }

    /** The SDK's settings and state: the platform's base URL override ("baseUrl") and the registration id. */
    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void start(Context context) {
        this.context = context.getApplicationContext();
    }

    public void sendSMEvent(SMEvent event) {
        new WebServiceManager(context).sendEvent(event);
    }

    /** Fetches the key of encrypted payloads from the platform and keeps it; the callback gets the key. */
    public void fetchDecryptionKey(final SMCallback callback) {
        new WebServiceManager(context).get("key", new SMCallback() {
            @Override
            public void onSuccess(String value) {
                try {
                    decryptionKey = JsonParser.parseString(value).getAsJsonObject().get("key").getAsString();
                } catch (RuntimeException e) {
                    onError(-1, e);
                    return;
                }
                callback.onSuccess(decryptionKey);
            }

            @Override
            public void onError(int errorCode, Exception exception) {
                SMLog.e("SM_SDK", "Unable to fetch the decryption key", exception);
                callback.onError(errorCode, exception);
            }
        });
    }
}
