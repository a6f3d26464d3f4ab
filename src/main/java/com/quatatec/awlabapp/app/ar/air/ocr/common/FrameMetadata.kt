package com.quatatec.awlabapp.app.ar.air.ocr.common

/**
 * Size, rotation (a FirebaseVisionImageMetadata ROTATION_* value) and camera facing of one preview frame.
 */
class FrameMetadata(val width: Int, val height: Int, val rotation: Int, val cameraFacing: Int)
