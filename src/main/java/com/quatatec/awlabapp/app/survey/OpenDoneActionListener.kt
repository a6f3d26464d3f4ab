/*
 * On the keyboard Done key, asks the listener to scroll past this open-answer row; every editor
 * action is reported as handled.
 */
package com.quatatec.awlabapp.app.survey

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class OpenDoneActionListener(private val holder: SurveyAdapter.OpenViewHolder) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            holder.adapter.listener.scrollDown(holder.adapterPosition)
        }
        return true
    }
}
