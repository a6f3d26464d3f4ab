/*
 * Copies each edit of an open-answer field into the adapter's answer status and refreshes
 * progress.
 */
package com.quatatec.awlabapp.app.survey

import android.text.Editable
import android.text.TextWatcher
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse

class OpenAnswerWatcher(private val holder: SurveyAdapter.OpenViewHolder) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The answer list is indexed by the holder's adapter position, so it must stay aligned
        // with the rows.
        holder.adapter.listAnswersStatus[holder.adapterPosition].answer = s.toString()
        holder.adapter.progressUpdate()
    }
}
