package com.melvarel.sdk;

/**
 * The answer of the push platform to a request, given on the main thread.
 */
public interface SMCallback {
    void onSuccess(String value);

    void onError(int errorCode, Exception exception);
}
