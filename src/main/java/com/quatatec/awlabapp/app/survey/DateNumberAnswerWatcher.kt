/*
 * Keeps the answer of a date or number row in step with its text field on every keystroke, then
 * refreshes the adapter's progress.
 */
package com.quatatec.awlabapp.app.survey

import android.text.Editable
import android.text.TextWatcher
import com.quatatec.awlabapp.app.ext.toDate
import com.quatatec.awlabapp.app.ext.toString
import com.quatatec.awlabapp.data.models.SurveyQuestion

class DateNumberAnswerWatcher(private val holder: SurveyAdapter.DateNumberViewHolder,private val surveyQuestion: SurveyQuestion) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (surveyQuestion.type == "date") {
            // Text typed as dd-MM-yyyy is stored as yyyy-MM-dd; when toDate yields null, as with
            // half-typed text, the stored answer becomes null.
            holder.adapter.listAnswersStatus[holder.adapterPosition].answer = s.toString().toDate("dd-MM-yyyy")?.toString("yyyy-MM-dd")
            holder.adapter.listener.scrollDown(holder.adapterPosition)
        } else {
            holder.adapter.listAnswersStatus[holder.adapterPosition].answer = s.toString()
        }
        holder.adapter.progressUpdate()
    }
}
