package com.melvarel.sdk;

import java.util.Hashtable;

/**
 * Tells the push platform that the user with this e-mail logged in on this device.
 */
public class SMEventUserLogin extends SMEvent {
    final String email;

    public SMEventUserLogin(String email, Hashtable<String, String> extraData, SMCallback callback) {
        super("UserLogin", extraData, callback);
        this.email = email;
    }
}
