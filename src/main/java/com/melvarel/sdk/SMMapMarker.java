package com.melvarel.sdk;

/**
 * A place shown on the map of a Map message.
 */
public class SMMapMarker {
    public double latitude;
    public double longitude;
    public String title;
    public String description;
}
