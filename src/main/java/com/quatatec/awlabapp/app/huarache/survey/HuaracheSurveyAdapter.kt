/*
 * Binds one card per question in a RecyclerView, keeping a parallel answer list whose index i
 * belongs to questions[i]. Each holder writes into that list through its current adapterPosition,
 * from radio checks or from text edits, then reports the whole list to the SurveyListener. A radio
 * choice also asks the listener to scroll on from that position. The listener's ctaClick is not
 * called anywhere in the adapter itself; the last card's button gets a
 * HuaracheSurveyClickListener.
 */
package com.quatatec.awlabapp.app.huarache.survey

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.survey.SurveysTypes
import com.quatatec.awlabapp.data.models.SurveyQuestion
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse

/**
 * The Huarache survey cards: a select question shows its options, any other a text field. Answers
 * live in [listAnswersStatus] in question order; a restored list ([backupAnswers], same size) is
 * used instead of a fresh one. Only the last card shows the button.
 */
class HuaracheSurveyAdapter(
    private val questions: ArrayList<SurveyQuestion>,
    val listener: SurveyListener,
    backupAnswers: ArrayList<AnswerResponse>
) : RecyclerView.Adapter<HuaracheSurveyAdapter.SurveyViewHolder>() {

    /**
     * progressUpdate and ctaClick receive the same list instance the adapter keeps editing, not a
     * snapshot of it.
     */
    interface SurveyListener {
        fun progressUpdate(list: ArrayList<AnswerResponse>)
        fun scrollDown(position: Int)
        fun ctaClick(list: ArrayList<AnswerResponse>)
    }

    /**
     * The getter is renamed on the JVM so it does not clash with getListAnswersStatus() below. A
     * backup is kept only when its size matches the questions: 5 questions with a 3-item backup
     * get 5 fresh answers.
     */
    @get:JvmName("listAnswersStatus")
    val listAnswersStatus: ArrayList<AnswerResponse> =
        if (backupAnswers.size == questions.size) backupAnswers
        else ArrayList(questions.map { AnswerResponse(it.question, it.id) })

    fun getListAnswersStatus(): ArrayList<AnswerResponse> = listAnswersStatus

    override fun getItemCount(): Int = questions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyViewHolder =
        SurveyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_huarache_survey, parent, false), this)

    override fun onBindViewHolder(holder: SurveyViewHolder, position: Int) = holder.bind(questions[position])

    /**
     * Holders can be recycled across positions, so every listener is detached in bind before the
     * views are refilled.
     */
    class SurveyViewHolder(itemView: View, val adapter: HuaracheSurveyAdapter) : RecyclerView.ViewHolder(itemView) {
        private val txtSurveyQuestion: TextView = itemView.findViewById(R.id.txtSurveyQuestion)
        private val rgSurvey: RadioGroup = itemView.findViewById(R.id.rgSurvey)
        private val etSurveyOpen: EditText = itemView.findViewById(R.id.etSurveyOpen)
        private val btnSurveyCta: Button = itemView.findViewById(R.id.btnSurveyCta)

        // One watcher per holder, so bind can remove exactly the one it added.
        private val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                answer().answer = s.toString()
                adapter.listener.progressUpdate(adapter.listAnswersStatus)
            }
        }

        init {
            btnSurveyCta.setOnClickListener(HuaracheSurveyClickListener(this))
        }

        // Uses the holder's current position, so an answer follows the card that is currently
        // bound.
        private fun answer() = adapter.listAnswersStatus[adapterPosition]

        fun bind(question: SurveyQuestion) {
            txtSurveyQuestion.text = question.question
            // Only the card at itemCount - 1 shows the button; the others stay INVISIBLE and keep
            // their space.
            btnSurveyCta.visibility = if (adapterPosition == adapter.itemCount - 1) View.VISIBLE else View.INVISIBLE
            val isSelect = question.type == SurveysTypes.SELECT
            rgSurvey.visibility = if (isSelect) View.VISIBLE else View.GONE
            etSurveyOpen.visibility = if (isSelect) View.GONE else View.VISIBLE
            // Both listeners are cleared first, so that the removeAllViews, addView and setText
            // calls below do not write into the answer of this holder's current position.
            rgSurvey.setOnCheckedChangeListener(null)
            etSurveyOpen.removeTextChangedListener(watcher)
            if (isSelect) {
                rgSurvey.removeAllViews()
                question.options?.forEachIndexed { index, option ->
                    rgSurvey.addView(RadioButton(itemView.context).apply {
                        // Ids start at 1 so that the index comes back as checkedId - 1: option
                        // index 2 gets id 3.
                        id = index + 1
                        text = option.v
                        // A saved answer is matched by the option key and restored without any
                        // callback firing.
                        isChecked = option.k == answer().answer
                    })
                }
                rgSurvey.setOnCheckedChangeListener { _, checkedId ->
                    answer().answer = question.options?.getOrNull(checkedId - 1)?.k
                    adapter.listener.progressUpdate(adapter.listAnswersStatus)
                    adapter.listener.scrollDown(adapterPosition)
                }
            } else {
                // A null answer shows an empty field; the watcher is attached only after the text
                // is set.
                etSurveyOpen.setText(answer().answer ?: "")
                etSurveyOpen.addTextChangedListener(watcher)
            }
        }
    }
}
