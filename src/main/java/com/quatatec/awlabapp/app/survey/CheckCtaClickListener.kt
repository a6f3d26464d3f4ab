/*
 * On a tap, passes the adapter's full answer-status list to its listener's ctaClick.
 */
package com.quatatec.awlabapp.app.survey

import android.view.View

class CheckCtaClickListener(private val holder: SurveyAdapter.CheckViewHolder): View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.listener.ctaClick(holder.adapter.listAnswersStatus)
    }
}
