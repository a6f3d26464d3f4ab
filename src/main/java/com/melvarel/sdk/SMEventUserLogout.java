package com.melvarel.sdk;

import java.util.Hashtable;

/**
 * Tells the push platform that the user with this e-mail logged out on this device.
 */
public class SMEventUserLogout extends SMEvent {
    final String email;

    public SMEventUserLogout(String email, Hashtable<String, String> extraData, SMCallback callback) {
        super("UserLogout", extraData, callback);
        this.email = email;
    }
}
