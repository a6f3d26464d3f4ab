// Stands in for Android Image Cropper (com.theartofdev.edmodo.cropper): only the crop view's guideline modes.
package com.theartofdev.edmodo.cropper

class CropImageView private constructor() {

    enum class Guidelines { OFF, ON_TOUCH, ON }
}
