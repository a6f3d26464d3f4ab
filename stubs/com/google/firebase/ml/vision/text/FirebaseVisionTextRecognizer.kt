// Stands in for Firebase ML Kit vision (com.google.firebase.ml.vision.text): the on-device text recognizer.
package com.google.firebase.ml.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.common.FirebaseMLException
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import java.io.Closeable

class FirebaseVisionTextRecognizer internal constructor() : Closeable {
    private var closed = false

    /** There is no recognition engine here (plain stand-in): every image reads as holding no text. */
    @Suppress("UNUSED_PARAMETER")
    fun processImage(image: FirebaseVisionImage): Task<FirebaseVisionText> =
        if (closed) Tasks.forException(FirebaseMLException("The text recognizer is closed", FirebaseMLException.UNAVAILABLE))
        else Tasks.forResult(FirebaseVisionText(emptyList()))

    override fun close() {
        closed = true
    }
}
