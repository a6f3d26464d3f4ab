/*
 * Sends JSON requests to the push platform through one shared OkHttpClient. sendEvent and
 * sendMedia stamp the stored registration id on an event and serialise it with Gson, and get
 * fetches a path. All three go through send, which enqueues the call and posts the outcome to the
 * main thread through one Handler.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The push platform's web service, at the string resource sm_base_url (the SDK preference "baseUrl" overrides
 * it). Requests run in the background; callbacks are called on the main thread.
 */
public class WebServiceManager {
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;

    public WebServiceManager(Context context) {
        // Only the application context is kept, so a manager never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public void sendEvent(SMEvent event) {
        post("events", toJson(event), event.callback);
    }

    /** Sends an answer holding a picture: the event with the JPEG as base64 in "image". */
    public void sendMedia(SMEventMedia event) {
        JsonObject json = toJson(event);
        // The picture bytes are transient in the event, so they are added here as base64 without
        // line breaks.
        json.addProperty("image", Base64.encodeToString(event.image, Base64.NO_WRAP));
        post("media", json, event.callback);
    }

    void get(String path, SMCallback callback) {
        send(new Request.Builder().url(baseUrl() + path).build(), callback);
    }

    private String baseUrl() {
        // The preference wins when it is set. Paths are appended with no separator, so "events"
        // only becomes ".../events" if the base URL ends with "/".
        return SMManager.preferences(context).getString("baseUrl", context.getString(R.string.sm_base_url));
    }

    private JsonObject toJson(SMEvent event) {
        // Read each time an event is sent, so the id stored at that moment is used. When none is
        // stored it is null, and Gson then omits the field. Transient fields such as the callback
        // are always left out.
        event.registrationId = SMManager.preferences(context).getString(RegistrationManager.KEY, null);
        return SMManager.GSON.toJsonTree(event).getAsJsonObject();
    }

    private void post(String path, JsonObject body, SMCallback callback) {
        send(new Request.Builder().url(baseUrl() + path).post(RequestBody.create(body.toString(), JSON)).build(), callback);
    }

    private void send(Request request, final SMCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                SMLog.e("SM_SDK", "Request to the push platform failed: " + call.request().url(), e);
                // -1 marks a failure that has no HTTP status.
                if (callback != null)
                    mainHandler.post(() -> callback.onError(-1, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read on OkHttp's background thread, before the callback check, so
                // every response is consumed; string() also closes it.
                final String body = response.body().string();
                if (callback == null)
                    return;
                // Codes 200–299 are a success. Any other code goes to onError with the HTTP code,
                // and the exception message holds the code and the body, e.g. "HTTP 404: …".
                if (response.isSuccessful())
                    mainHandler.post(() -> callback.onSuccess(body));
                else
                    mainHandler.post(() -> callback.onError(code, new IOException("HTTP " + code + ": " + body)));
            }
        });
    }
}
