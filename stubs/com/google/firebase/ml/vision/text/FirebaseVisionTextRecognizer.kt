// Stands in for Firebase ML Kit vision (com.google.firebase.ml.vision.text): the on-device text recognizer.
// Its engine is Debian's Tesseract (libtesseract5 with tesseract-ocr-eng), called through Tess4J's JNA binding.
package com.google.firebase.ml.vision.text

import android.graphics.Color
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.common.FirebaseMLException
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import net.sourceforge.tess4j.ITessAPI
import net.sourceforge.tess4j.TessAPI
import java.io.Closeable
import java.nio.ByteBuffer

class FirebaseVisionTextRecognizer internal constructor() : Closeable {
    private var closed = false
    private var handle: ITessAPI.TessBaseAPI? = null

    /** Reads the image's text, one block per block of text that Tesseract finds (none when it finds no text). */
    fun processImage(image: FirebaseVisionImage): Task<FirebaseVisionText> {
        if (closed) return Tasks.forException(FirebaseMLException("The text recognizer is closed", FirebaseMLException.UNAVAILABLE))
        val api = TessAPI.INSTANCE
        val tess = handle ?: api.TessBaseAPICreate().also {
            // Debian's English model; TESSDATA_PREFIX (a tessdata folder) overrides it
            if (api.TessBaseAPIInit3(it, System.getenv("TESSDATA_PREFIX") ?: "/usr/share/tesseract-ocr/5/tessdata", "eng") != 0) {
                api.TessBaseAPIDelete(it)
                return Tasks.forException(FirebaseMLException("Tesseract has no English model", FirebaseMLException.UNAVAILABLE))
            }
            handle = it
        }
        // Tesseract reads the grey picture: a bitmap's luma, or a camera frame's (NV21, YV12) first width×height bytes
        val bitmap = image.bitmap
        val width = bitmap?.width ?: image.metadata!!.width
        val height = bitmap?.height ?: image.metadata!!.height
        val grey = ByteArray(width * height)
        if (bitmap != null) {
            val pixels = IntArray(grey.size).also { bitmap.getPixels(it, 0, width, 0, 0, width, height) }
            pixels.forEachIndexed { i, c -> grey[i] = ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000).toByte() }
        } else image.byteBuffer!!.duplicate().get(grey)
        api.TessBaseAPISetImage(tess, ByteBuffer.allocateDirect(grey.size).put(grey).rewind() as ByteBuffer, width, height, 1, width)
        val blocks = mutableListOf<FirebaseVisionText.TextBlock>()
        if (api.TessBaseAPIRecognize(tess, null) == 0) api.TessBaseAPIGetIterator(tess)?.let { each ->
            do {
                api.TessResultIteratorGetUTF8Text(each, ITessAPI.TessPageIteratorLevel.RIL_BLOCK)?.let {
                    blocks += FirebaseVisionText.TextBlock(it.getString(0).trim())
                    api.TessDeleteText(it)
                }
            } while (api.TessResultIteratorNext(each, ITessAPI.TessPageIteratorLevel.RIL_BLOCK) == ITessAPI.TRUE)
            api.TessResultIteratorDelete(each)
        }
        return Tasks.forResult(FirebaseVisionText(blocks))
    }

    override fun close() {
        closed = true
        handle?.let { TessAPI.INSTANCE.TessBaseAPIDelete(it) }
        handle = null
    }
}
