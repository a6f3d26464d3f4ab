package com.melvarel.sdk;

/**
 * What an in-app content's body is: a picture's URL or a web page's URL.
 */
public enum SMContentType {
    Image, Url
}
