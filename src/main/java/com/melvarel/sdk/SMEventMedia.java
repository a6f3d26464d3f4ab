/*
 * An answer event of type "Media" that carries a text, the bytes of a picture, or both; the two
 * shorter constructors pass everything to the full one and set the missing value to null.
 */
package com.melvarel.sdk;

import java.util.Hashtable;

/**
 * The user's answer to a message's button: a text, a picture, or both. The picture is sent apart (see
 * {@link WebServiceManager#sendMedia}).
 */
public class SMEventMedia extends SMMessageEvent {
    final String text;
    /**
     * Transient, so Gson leaves the bytes out of the event's JSON; WebServiceManager.sendMedia
     * adds them itself as base64.
     */
    final transient byte[] image;

    public SMEventMedia(String buttonId, String messageId, BaseMessage.LogicalType logicalType, Hashtable<String, String> messageData, Hashtable<String, String> buttonData, String text) {
        this(buttonId, messageId, logicalType, messageData, buttonData, null, text);
    }

    public SMEventMedia(String buttonId, String messageId, BaseMessage.LogicalType logicalType, Hashtable<String, String> messageData, Hashtable<String, String> buttonData, byte[] image) {
        this(buttonId, messageId, logicalType, messageData, buttonData, image, null);
    }

    public SMEventMedia(String buttonId, String messageId, BaseMessage.LogicalType logicalType, Hashtable<String, String> messageData, Hashtable<String, String> buttonData, byte[] image, String text) {
        super("Media", buttonId, messageId, logicalType, messageData, buttonData);
        this.image = image;
        this.text = text;
    }
}
