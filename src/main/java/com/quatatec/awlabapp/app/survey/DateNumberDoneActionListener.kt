/*
 * Treats the keyboard Done key in a date or number field as a request to scroll past this row.
 */
package com.quatatec.awlabapp.app.survey

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class DateNumberDoneActionListener(private val holder: SurveyAdapter.DateNumberViewHolder) : TextView.OnEditorActionListener{
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            holder.adapter.listener.scrollDown(holder.adapterPosition)
            return true
        }
        // Other actions return false, so the default handling still runs.
        return false
    }
}
