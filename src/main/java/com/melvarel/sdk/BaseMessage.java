package com.melvarel.sdk;

import java.util.Hashtable;

/**
 * A message of the push platform: its body (a {@link SMMessageType}), its data and its buttons.
 */
public abstract class BaseMessage {

    /** Where a message came from, told back to the platform with its events. */
    public enum LogicalType {
        Push, InAppContent
    }

    public String id;
    public SMMessageType type = SMMessageType.Text;
    public LogicalType logicalType;
    /** A String, or for Map messages the SMMapMarker[] to show. */
    public Object body;
    public Hashtable<String, String> data;
    public SMNotificationButton[] buttons;
}
