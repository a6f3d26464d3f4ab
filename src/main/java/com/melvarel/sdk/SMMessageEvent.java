package com.melvarel.sdk;

import java.util.Hashtable;

/**
 * An event about a message (and one of its buttons, if any): a click, an answer, a cancel.
 */
public class SMMessageEvent extends SMEvent {
    final String buttonId;
    final String messageId;
    final BaseMessage.LogicalType logicalType;
    final Hashtable<String, String> messageData;
    final Hashtable<String, String> buttonData;

    SMMessageEvent(String type, String buttonId, String messageId, BaseMessage.LogicalType logicalType, Hashtable<String, String> messageData, Hashtable<String, String> buttonData) {
        super(type, null, null);
        this.buttonId = buttonId;
        this.messageId = messageId;
        this.logicalType = logicalType;
        this.messageData = messageData;
        this.buttonData = buttonData;
    }
}
