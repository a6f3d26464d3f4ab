// Stands in for Firebase ML Kit vision (com.google.firebase.ml.vision.text): recognized text, block by block.
package com.google.firebase.ml.vision.text

class FirebaseVisionText(val textBlocks: List<TextBlock>) {

    class TextBlock(val text: String)
}
