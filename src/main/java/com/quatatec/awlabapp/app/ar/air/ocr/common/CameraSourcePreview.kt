/*
 * Fills itself with one SurfaceView and starts the CameraSource once both a source is set and the
 * surface exists, whichever comes second. start() handles a surface that is already there, and
 * surfaceCreated handles a source that was set earlier.
 */
package com.quatatec.awlabapp.app.ar.air.ocr.common

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import java.io.IOException

/**
 * Shows a [CameraSource]'s preview; the camera starts once both the source and the surface are there.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), SurfaceHolder.Callback {
    private val surfaceView = SurfaceView(context)
    private var cameraSource: CameraSource? = null
    private var surfaceAvailable = false

    init {
        surfaceView.holder.addCallback(this)
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    @Throws(IOException::class)
    fun start(cameraSource: CameraSource?) {
        // A null source stops the current one before it is cleared.
        if (cameraSource == null) stop()
        this.cameraSource = cameraSource
        startIfReady()
    }

    fun stop() {
        cameraSource?.stop()
    }

    @Throws(IOException::class)
    private fun startIfReady() {
        if (surfaceAvailable) cameraSource?.start(surfaceView.holder)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceAvailable = true
        try {
            startIfReady()
        } catch (e: IOException) {
            // An IOException from starting the camera while the surface is being created is only
            // printed.
            e.printStackTrace()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Losing the surface only clears the flag; the camera runs on until stop() is called.
        surfaceAvailable = false
    }
}
