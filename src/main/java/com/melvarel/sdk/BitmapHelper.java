package com.melvarel.sdk;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns the user's picture into the JPEG sent to the push platform.
 */
public class BitmapHelper {

    public byte[] getByteArrayFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
