/*
 * Opens the first camera whose facing matches, turns its preview to match the display, and passes
 * a copy of each preview frame to the current processor. Every frame of one session carries the
 * same FrameMetadata, built once in start. start needs a SurfaceHolder that is ready, and it
 * returns at once while a camera is already open, so setFacing only counts at the next start. The
 * flash members read and write the open camera's parameters; with no camera open they report false
 * or do nothing.
 */
package com.quatatec.awlabapp.app.ar.air.ocr.common

import android.app.Activity
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import com.quatatec.awlabapp.app.ar.air.ocr.VisionProcessorBase
import java.io.IOException
import java.nio.ByteBuffer

/**
 * The device camera (android.hardware.Camera): shows its preview on a surface and hands every
 * preview frame to the frame processor. stop() frees the camera for a later start(); release()
 * also stops the processor.
 */
@Suppress("DEPRECATION")
class CameraSource(private val activity: Activity) {
    /**
     * Non-null exactly between a successful start and the next stop, and this is the only
     * open-or-closed state the class keeps.
     */
    private var camera: Camera? = null
    private var facing = Camera.CameraInfo.CAMERA_FACING_BACK
    /**
     * Read again by the preview callback on every frame, so a processor swapped in while the
     * preview runs gets the next frame.
     */
    private var processor: VisionProcessorBase<*>? = null

    fun setFacing(facing: Int) {
        this.facing = facing
    }

    fun setMachineLearningFrameProcessor(processor: VisionProcessorBase<*>) {
        // The processor being replaced is stopped before the new one takes its place.
        this.processor?.stop()
        this.processor = processor
    }

    val isFlashAvailable: Boolean
        get() = camera?.parameters?.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) == true

    val isFlashOn: Boolean
        get() = camera?.parameters?.flashMode == Camera.Parameters.FLASH_MODE_TORCH

    var isFlashEnabled: Boolean
        get() = isFlashOn
        set(value) {
            // Changing the Parameters object has no effect on the camera until it is set back, so
            // the setter writes the whole object back.
            camera?.let {
                it.parameters = it.parameters.apply {
                    flashMode = if (value) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
                }
            }
        }

    @Throws(IOException::class)
    fun start(holder: SurfaceHolder) {
        if (camera != null) return
        // The lowest matching id wins: with two back cameras at ids 0 and 2, camera 0 opens.
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull { cameraInfo(it).facing == facing }
            ?: throw IOException("No camera facing $facing")
        val opened = Camera.open(id) ?: throw IOException("Camera $id could not be opened")
        camera = opened
        // The camera is stored before the steps below, so a failure after this point still leaves
        // it for stop() to release.
        val degrees = rotationDegrees(cameraInfo(id))
        opened.setDisplayOrientation(degrees)
        val size = opened.parameters.previewSize
        // degrees / 90 turns 0, 90, 180, 270 into 0 to 3, for example 90 gives 1.
        val metadata = FrameMetadata(size.width, size.height, degrees / 90, facing)
        // One NV21 buffer at 12 bits per pixel, which is the default preview format; for 640x480
        // that is 460800 bytes. A frame that arrives while no buffer is queued is dropped.
        opened.addCallbackBuffer(ByteArray(size.width * size.height * 3 / 2))
        opened.setPreviewCallbackWithBuffer { data, cam ->
            // The processor works asynchronously, so it gets a copy and the buffer goes back at once.
            processor?.process(ByteBuffer.wrap(data.copyOf()), metadata)
            cam.addCallbackBuffer(data)
        }
        opened.setPreviewDisplay(holder)
        opened.startPreview()
    }

    fun stop() {
        camera?.apply {
            stopPreview()
            // The callback is cleared before release so that no frame reaches a released camera.
            setPreviewCallbackWithBuffer(null)
            release()
        }
        camera = null
    }

    fun release() {
        stop()
        processor?.stop()
    }

    private fun cameraInfo(id: Int) = Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }

    /** How far the frames are turned from the display's natural orientation. */
    private fun rotationDegrees(info: Camera.CameraInfo): Int {
        val display = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Back camera at orientation 90 on an unrotated display: (90 - 0 + 360) % 360 = 90. Front
        // camera at 270: (360 - 270 % 360) % 360 = 90, which makes up for the mirrored front
        // preview.
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - (info.orientation + display) % 360) % 360
        else (info.orientation - display + 360) % 360
    }
}
