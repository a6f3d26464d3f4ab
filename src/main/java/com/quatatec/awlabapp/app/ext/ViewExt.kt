/*
 * Small view helpers: run code once a view has a real size, fade views in or out, read and write
 * EditText text as a String, shake a view, and highlight a word in a TextView. afterMeasured and
 * animateVisibility rely on callbacks that run later on the view, so their work finishes after the
 * call returns.
 */
package com.quatatec.awlabapp.app.ext

import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView

fun View.afterMeasured(f: View.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout passes with zero width or height keep the listener in place. It is removed
            // before f runs, so layout changes made by f cannot call it again.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

fun View.animateVisibility(visible: Boolean) {
    val targetAlpha = if (visible) 1f else 0f
    // Returns early only when alpha already equals the target. A view caught partway through a
    // fade starts a new animation.
    if (alpha == targetAlpha) {
        return
    }
    // The view must be visible before fading in, or the fade would not be seen.
    this.visibility = View.VISIBLE
    animate().alpha(targetAlpha).let {
        if(!visible){
            // GONE is set only after the fade-out ends, so the view stays in layout while it
            // fades.
            it.withEndAction {
                this.visibility = View.GONE
            }
        }
    }
}

var EditText.textString: String
    set(value) {
        setText(value)
    }
    get() = text.toString()

// The accessor forms of textString, as callers name them
@JvmName("textOf")
fun getTextString(editText: EditText): String = editText.textString
@JvmName("readTextString")
fun EditText.getTextString(): String = textString
@JvmName("writeTextString")
fun EditText.setTextString(value: String) {
    textString = value
}

/** Shakes the view sideways for half a second, e.g. to point at a field that is wrong. */
fun View.shake() {
    // Translation is in pixels, swinging 24, 16, then 8 either way before coming back to rest.
    ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0f, 24f, -24f, 16f, -16f, 8f, -8f, 0f).setDuration(500).start()
}

fun TextView.boldSpanText(fullText: String, word: String, color: Int) {
    val string = SpannableString(fullText)
    // Only the first occurrence of word is styled.
    val startIndex = fullText.indexOf(word)
    if(startIndex >= 0) {
        try {
            string.setSpan(
                ForegroundColorSpan(color), startIndex, startIndex + word.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            string.setSpan(
                StyleSpan(Typeface.BOLD), startIndex, startIndex + word.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }catch (Ex:Exception){}
    }
    // The text is set even when word is absent; it is then shown without styling.
    text = string
}
