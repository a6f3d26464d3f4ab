// Stands in for Firebase ML Kit vision (com.google.firebase.ml.vision.common): an image to run a detector on.
package com.google.firebase.ml.vision.common

import android.graphics.Bitmap
import java.nio.ByteBuffer

class FirebaseVisionImage private constructor(
    val bitmap: Bitmap?,
    val byteBuffer: ByteBuffer?,
    val metadata: FirebaseVisionImageMetadata?
) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap) = FirebaseVisionImage(bitmap, null, null)

        /** A camera frame, e.g. NV21 bytes described by [metadata]. */
        @JvmStatic
        fun fromByteBuffer(byteBuffer: ByteBuffer, metadata: FirebaseVisionImageMetadata) =
            FirebaseVisionImage(null, byteBuffer, metadata)
    }
}
