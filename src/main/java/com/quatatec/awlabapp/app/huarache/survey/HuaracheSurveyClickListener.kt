/*
 * Forwards a click from a survey row to the adapter's listener, passing the adapter's current
 * answer statuses.
 */
package com.quatatec.awlabapp.app.huarache.survey

import android.view.View

internal class HuaracheSurveyClickListener(private val holder: HuaracheSurveyAdapter.SurveyViewHolder): View.OnClickListener {
    override fun onClick(view: View?) {
        holder.adapter.listener.ctaClick(holder.adapter.listAnswersStatus)
    }
}
