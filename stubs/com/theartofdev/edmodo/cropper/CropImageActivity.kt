// Stands in for Android Image Cropper (com.theartofdev.edmodo.cropper): lets the user pick an image, crops its centre
// to the asked aspect ratio and returns it as a JPEG file (no interactive crop frame).
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt

class CropImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        try {
            // Only the system content picker is offered here, unlike Android Image Cropper, whose
            // own picker also offers the camera and then shows the image in a frame the user moves
            // and resizes before cropping.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, Intent().putExtra(CropImage.EXTRA_ERROR, e))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_IMAGE_REQUEST_CODE) return
        val source = data?.data
        if (resultCode != RESULT_OK || source == null) return finishWith(RESULT_CANCELED, null)
        try {
            finishWith(RESULT_OK, Intent().putExtra(CropImage.EXTRA_URI, crop(source)))
        } catch (e: Exception) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, Intent().putExtra(CropImage.EXTRA_ERROR, e))
        }
    }

    private fun crop(source: Uri): Uri {
        var bitmap = contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("Cannot read an image from $source")
        if (intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
            val ratio = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1).toFloat() / intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1)
            val width = minOf(bitmap.width, (bitmap.height * ratio).roundToInt())
            val height = minOf(bitmap.height, (bitmap.width / ratio).roundToInt())
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
        }
        val file = File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    private fun finishWith(resultCode: Int, data: Intent?) {
        setResult(resultCode, data)
        finish()
    }

    private companion object {
        const val PICK_IMAGE_REQUEST_CODE = 1
    }
}
