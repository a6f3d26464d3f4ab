/*
 * Compound view that inflates a layout holding a spinner and a key label, and exposes both through
 * read-only properties.
 */
package com.quatatec.awlabapp.app.newecommerce.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.quatatec.awlabapp.R

class KeyValueSpinnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_key_value_spinner, this)
    }

    /**
     * Looked up on every read, not cached, so the inflated layout must contain this id.
     */
    val spinnerView: Spinner
        get() = findViewById(R.id.spinner)

    val keyView: TextView
        get() = findViewById(R.id.key)
}
