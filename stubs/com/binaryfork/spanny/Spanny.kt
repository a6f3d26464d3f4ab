// Stands in for Spanny (com.binaryfork.spanny): a SpannableStringBuilder that appends text with spans.
package com.binaryfork.spanny

import android.text.SpannableStringBuilder
import android.text.Spanned

class Spanny(text: CharSequence, vararg spans: Any) : SpannableStringBuilder() {

    init {
        append(text, *spans)
    }

    /** Each span covers exactly the appended text. */
    fun append(text: CharSequence, vararg spans: Any): Spanny {
        val start = length
        append(text)
        spans.forEach { setSpan(it, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return this
    }
}
