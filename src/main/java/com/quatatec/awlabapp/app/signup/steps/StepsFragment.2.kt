package com.quatatec.awlabapp.app.signup.steps

import android.widget.Spinner
import com.quatatec.awlabapp.R

/**
 * Swaps the spinner's outlined background between its error and normal drawables. No other state
 * changes.
 */
fun Spinner.setError(showError: Boolean) {
    if (showError) setBackgroundResource(R.drawable.spinner_outlined_error_bg)
    else setBackgroundResource(R.drawable.spinner_outlined_bg)
}
