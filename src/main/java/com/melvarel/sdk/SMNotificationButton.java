package com.melvarel.sdk;

import java.util.Hashtable;

/**
 * A button of a message. Actions 8, 9 and 10 ask the user for a text, a picture, or a picture and a text.
 */
public class SMNotificationButton {
    public String id;
    public String title;
    public int action;
    public Hashtable<String, String> data;

    boolean asksForAnswer() {
        return action >= 8 && action <= 10;
    }
}
