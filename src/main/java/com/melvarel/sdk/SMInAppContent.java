package com.melvarel.sdk;

import android.graphics.Bitmap;

/**
 * A content of the push platform shown inside the app's screens (see {@link SMInAppContentFragment}).
 */
public class SMInAppContent {
    public String id;
    public Object body;
    public SMLink[] links;
    public transient Bitmap image;
}
