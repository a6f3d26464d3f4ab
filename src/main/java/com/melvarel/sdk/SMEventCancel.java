package com.melvarel.sdk;

import java.util.Hashtable;

/**
 * The user left the answer screen of a message's button without answering.
 */
public class SMEventCancel extends SMMessageEvent {

    public SMEventCancel(String buttonId, String messageId, BaseMessage.LogicalType logicalType, Hashtable<String, String> messageData, Hashtable<String, String> buttonData) {
        super("Cancel", buttonId, messageId, logicalType, messageData, buttonData);
    }
}
