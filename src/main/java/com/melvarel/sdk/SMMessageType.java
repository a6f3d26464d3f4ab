package com.melvarel.sdk;

/**
 * What a message's body is: plain text (the notification only), a web page's URL, a picture's URL, HTML, or map
 * markers.
 */
public enum SMMessageType {
    Text, Url, Image, Html, Map
}
