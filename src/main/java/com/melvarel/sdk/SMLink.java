package com.melvarel.sdk;

/**
 * A link of an in-app content.
 */
public class SMLink {
    public String id;
    public String url;
}
