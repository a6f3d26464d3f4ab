package com.melvarel.sdk;

import java.util.Hashtable;

/**
 * An event sent to the push platform as JSON; the device's registration id is added when it is sent.
 */
public class SMEvent {
    final String type;
    final Hashtable<String, String> extraData;
    String registrationId;
    final transient SMCallback callback;

    SMEvent(String type, Hashtable<String, String> extraData, SMCallback callback) {
        this.type = type;
        this.extraData = extraData;
        this.callback = callback;
    }
}
