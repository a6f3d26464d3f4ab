package com.melvarel.sdk;

import java.util.Hashtable;

/**
 * Tells the push platform that the user with this e-mail registered on this device.
 */
public class SMEventUserRegister extends SMEvent {
    final String email;

    public SMEventUserRegister(String email, Hashtable<String, String> extraData, SMCallback callback) {
        super("UserRegister", extraData, callback);
        this.email = email;
    }
}
