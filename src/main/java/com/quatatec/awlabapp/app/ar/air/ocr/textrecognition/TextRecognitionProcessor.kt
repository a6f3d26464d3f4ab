/*
 * Wraps the Firebase ML on-device text recognizer as a VisionProcessorBase for the OCR pipeline.
 * detectInImage hands each image to the recognizer and returns its asynchronous Task, onSuccess
 * gets the recognized text and calls the listener, and onFailure only logs. The recognizer in
 * detector is used by both detectInImage and stop, and stop closes it for good because the val is
 * never recreated.
 */
package com.quatatec.awlabapp.app.ar.air.ocr.textrecognition

import android.graphics.Bitmap
import android.util.Log
import com.quatatec.awlabapp.app.ar.air.ocr.VisionProcessorBase
import com.quatatec.awlabapp.app.ar.air.ocr.common.FrameMetadata
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.text.FirebaseVisionText
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer
import java.io.IOException

/**
 * Runs on-device text recognition and passes the text of each detected block to [wordFinderListener].
 */
class TextRecognitionProcessor(
    val wordFinderListener: (String) -> Unit
) : VisionProcessorBase<FirebaseVisionText>() {
    /**
     * Created once per processor and reused for every frame until stop closes it.
     */
    private val detector: FirebaseVisionTextRecognizer =
        FirebaseVision.getInstance().onDeviceTextRecognizer

    override fun stop() {
        try {
            detector.close()
        } catch (e: IOException) {
            // A failed close is logged and swallowed, so stop never throws IOException.
            Log.e(TAG, "Exception thrown while trying to close Text Detector: $e")
        }
    }

    override fun detectInImage(image: FirebaseVisionImage): Task<FirebaseVisionText> {
        return detector.processImage(image)
    }

    override fun onSuccess(
        originalCameraImage: Bitmap?,
        results: FirebaseVisionText,
        frameMetadata: FrameMetadata
    ) {
        // One listener call per text block, carrying that block's whole text, which may span
        // lines; a frame with no text makes no calls.
        results.textBlocks.forEach { wordFinderListener(it.text) }
    }

    override fun onFailure(e: Exception) {
        Log.w(TAG, "Text detection failed.$e")
    }

    companion object {
        private const val TAG = "TextRecProc"
    }
}
