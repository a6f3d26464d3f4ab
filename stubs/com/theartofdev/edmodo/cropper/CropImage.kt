// Stands in for Android Image Cropper (com.theartofdev.edmodo.cropper): starts CropImageActivity and reads its result.
package com.theartofdev.edmodo.cropper

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204
    internal const val EXTRA_FIX_ASPECT_RATIO = "cropper.fixAspectRatio"
    internal const val EXTRA_ASPECT_X = "cropper.aspectX"
    internal const val EXTRA_ASPECT_Y = "cropper.aspectY"
    internal const val EXTRA_URI = "cropper.uri"
    internal const val EXTRA_ERROR = "cropper.error"

    @JvmStatic
    fun activity() = ActivityBuilder()

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getActivityResult(data: Intent?) =
        ActivityResult(data?.getParcelableExtra(EXTRA_URI), data?.getSerializableExtra(EXTRA_ERROR) as? Exception)

    class ActivityBuilder internal constructor() {
        private var fixAspectRatio = false
        private var aspectX = 1
        private var aspectY = 1

        fun setFixAspectRatio(fixAspectRatio: Boolean) = apply { this.fixAspectRatio = fixAspectRatio }

        fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int) = apply {
            aspectX = aspectRatioX
            aspectY = aspectRatioY
        }

        // The crop has no on-screen frame, so rotation and guidelines have nothing to act on
        @Suppress("UNUSED_PARAMETER")
        fun setAllowRotation(allowRotation: Boolean) = this

        @Suppress("UNUSED_PARAMETER")
        fun setGuidelines(guidelines: CropImageView.Guidelines) = this

        /** The result comes to [fragment]'s onActivityResult with [CROP_IMAGE_ACTIVITY_REQUEST_CODE]. */
        fun start(context: Context, fragment: Fragment) {
            val intent = Intent(context, CropImageActivity::class.java)
                .putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio)
                .putExtra(EXTRA_ASPECT_X, aspectX)
                .putExtra(EXTRA_ASPECT_Y, aspectY)
            @Suppress("DEPRECATION")
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    /** The cropped image (a file: uri) or, with result code CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, what went wrong. */
    class ActivityResult(val uri: Uri?, val error: Exception?)
}
