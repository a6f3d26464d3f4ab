/*
 * Asks the adapter's listener to open a calendar for this row, passing the field that should
 * receive the picked date.
 */
package com.quatatec.awlabapp.app.survey

import android.view.View
import android.widget.EditText

class DateNumberCalendarClickListener(private val holder: SurveyAdapter.DateNumberViewHolder,private val editText: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.listener.openCalendar(holder.adapterPosition, editText)
    }
}
