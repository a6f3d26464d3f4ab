/*
 * Base class for detectors on NV21 camera frames. process wraps the frame bytes, with their width,
 * height and rotation, in a FirebaseVisionImage and hands it to the subclass's detectInImage. The
 * task's result goes to onSuccess or onFailure.
 */
package com.quatatec.awlabapp.app.ar.air.ocr

import android.graphics.Bitmap
import com.quatatec.awlabapp.app.ar.air.ocr.common.FrameMetadata
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import java.nio.ByteBuffer

/**
 * Runs a detector on NV21 camera frames, one at a time: a frame that arrives while the previous one
 * is still being detected is dropped.
 */
abstract class VisionProcessorBase<T> {
    /**
     * Set while a detection is running. The completion listener clears it after either success or
     * failure, so the next frame is accepted.
     */
    private var processing = false

    fun process(data: ByteBuffer, frameMetadata: FrameMetadata) {
        if (processing) return
        processing = true
        val metadata = FirebaseVisionImageMetadata.Builder()
            .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
            .setWidth(frameMetadata.width)
            .setHeight(frameMetadata.height)
            .setRotation(frameMetadata.rotation)
            .build()
        // onSuccess gets no bitmap here, only the results and the frame's metadata.
        detectInImage(FirebaseVisionImage.fromByteBuffer(data, metadata))
            .addOnSuccessListener { onSuccess(null, it, frameMetadata) }
            .addOnFailureListener { onFailure(it) }
            .addOnCompleteListener { processing = false }
    }

    open fun stop() {}

    protected abstract fun detectInImage(image: FirebaseVisionImage): Task<T>

    protected abstract fun onSuccess(originalCameraImage: Bitmap?, results: T, frameMetadata: FrameMetadata)

    protected abstract fun onFailure(e: Exception)
}
