/*
 * Each card's holder reads and writes its own entry in listAnswersStatus by adapterPosition, then
 * calls progressUpdate so the listener receives the whole list. Radio changes and the Done key
 * also ask the listener to scroll down. Holders, click listeners and text watchers all reach the
 * shared list through holder.adapter. On every bind a holder detaches its listeners, shows the
 * stored answer and then attaches them again, so recycled views read the list and never overwrite
 * it while binding.
 */
package com.quatatec.awlabapp.app.survey

import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ext.toDate
import com.quatatec.awlabapp.app.ext.toString
import com.quatatec.awlabapp.data.models.SurveyQuestion
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse

/**
 * One card per survey question: radio (select), check (several choices), open (text) and date or
 * number. Answers live in [listAnswersStatus], one per question in question order; a restored list
 * ([backupAnswers], same size) is used instead of a fresh one. Only the last card shows the button.
 */
class SurveyAdapter(
    private val questions: ArrayList<SurveyQuestion>,
    val listener: SurveyListener,
    backupAnswers: ArrayList<AnswerResponse>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks to the hosting screen. Each one gets either the whole shared answer list or a row
     * position.
     */
    interface SurveyListener {
        fun openCalendar(position: Int, view: EditText)
        fun progressUpdate(list: ArrayList<AnswerResponse>)
        fun scrollDown(position: Int)
        fun ctaClick(list: ArrayList<AnswerResponse>)
    }

    /**
     * When the sizes match, the restored list is used as the same instance, not copied, so edits
     * write into the caller's list. Otherwise each question gets a fresh AnswerResponse from its
     * text and id; for example, 5 questions with 3 backups start fresh.
     */
    val listAnswersStatus: ArrayList<AnswerResponse> =
        if (backupAnswers.size == questions.size) backupAnswers
        else ArrayList(questions.map { AnswerResponse(it.question, it.id) })

    /**
     * Every call hands over the same list instance.
     */
    fun progressUpdate() = listener.progressUpdate(listAnswersStatus)

    override fun getItemCount(): Int = questions.size

    // SurveyFragment reads these numbers: 4 holds etSurveyOpen, 3 and 5 hold etSurveyDateNumber.
    override fun getItemViewType(position: Int): Int = when (questions[position].type) {
        // Types are matched against SurveysTypes, and any other type becomes an open text card.
        SurveysTypes.SELECT -> RADIO
        SurveysTypes.CHECK -> CHECK
        SurveysTypes.DATE -> DATE
        SurveysTypes.NUMBER -> NUMBER
        else -> OPEN
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            RADIO -> RadioViewHolder(inflater.inflate(R.layout.view_item_survey_radio, parent, false), this)
            CHECK -> CheckViewHolder(inflater.inflate(R.layout.view_item_survey_check, parent, false), this)
            // Date and number questions share one layout and holder, and bind tells them apart by
            // question.type.
            DATE, NUMBER -> DateNumberViewHolder(inflater.inflate(R.layout.view_item_survey_date_number, parent, false), this)
            else -> OpenViewHolder(inflater.inflate(R.layout.view_item_survey_open, parent, false), this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val question = questions[position]
        (holder as CardViewHolder).bindCard(question, position == itemCount - 1)
        // The cast above works because every holder made in onCreateViewHolder extends
        // CardViewHolder.
        when (holder) {
            is RadioViewHolder -> holder.bind(question)
            is CheckViewHolder -> holder.bind(question)
            is OpenViewHolder -> holder.bind()
            is DateNumberViewHolder -> holder.bind(question)
        }
    }

    /** The question text and the button, common to every card. */
    abstract class CardViewHolder(itemView: View, val adapter: SurveyAdapter) : RecyclerView.ViewHolder(itemView) {
        private val txtQuestion: TextView = itemView.findViewById(R.id.txtSurveyQuestion)
        protected val btnCta: Button = itemView.findViewById(R.id.btnSurveyCta)

        fun bindCard(question: SurveyQuestion, last: Boolean) {
            txtQuestion.text = question.question
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            btnCta.visibility = if (last) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Looks the row up by adapterPosition at call time, so listeners set during bind reach the
         * row's current entry.
         */
        protected fun answer(): AnswerResponse = adapter.listAnswersStatus[adapterPosition]
    }

    class RadioViewHolder(itemView: View, adapter: SurveyAdapter) : CardViewHolder(itemView, adapter) {
        private val rgSurvey: RadioGroup = itemView.findViewById(R.id.rgSurvey)

        fun bind(question: SurveyQuestion) {
            // The listener is cleared before the buttons are rebuilt, so removing and re-checking
            // buttons writes nothing into a recycled row's answer.
            rgSurvey.setOnCheckedChangeListener(null)
            rgSurvey.removeAllViews()
            question.options?.forEachIndexed { index, option ->
                rgSurvey.addView(RadioButton(itemView.context).apply {
                    // Ids are index + 1, and the listener maps checkedId - 1 back to an option, so
                    // id 3 is options[2]. A cleared group reports -1, which gives getOrNull(-2)
                    // and a null answer.
                    id = index + 1
                    text = option.v
                    // An option counts as checked when its key, not its label, equals the stored
                    // answer.
                    isChecked = option.k == answer().answer
                })
            }
            // Attached after the buttons exist, so their initial checked state does not fire it.
            setListeners(question)
        }

        private fun setListeners(question: SurveyQuestion) {
            rgSurvey.setOnCheckedChangeListener { _, checkedId ->
                answer().answer = question.options?.getOrNull(checkedId - 1)?.k
                adapter.progressUpdate()
                adapter.listener.scrollDown(adapterPosition)
            }
            btnCta.setOnClickListener(RadioCtaClickListener(this))
        }
    }

    /** Several choices: the answer holds the checked keys joined by commas. */
    class CheckViewHolder(itemView: View, adapter: SurveyAdapter) : CardViewHolder(itemView, adapter) {
        private val llSurveyChecks: LinearLayout = itemView.findViewById(R.id.llSurveyChecks)

        fun bind(question: SurveyQuestion) {
            llSurveyChecks.removeAllViews()
            // A stored answer such as "a,c" checks the options whose keys are a and c. A null
            // answer checks nothing.
            val checked = answer().answer?.split(",") ?: emptyList()
            val boxes = question.options?.map { option ->
                CheckBox(itemView.context).apply {
                    text = option.v
                    isChecked = option.k in checked
                    // Boxes are added in option order, and the listener below relies on that when
                    // it pairs boxes with options by index.
                    llSurveyChecks.addView(this)
                }
            } ?: emptyList()
            // Each change rebuilds the whole answer from every box. If boxes 1 and 3 are checked
            // the answer is their two keys joined by a comma; with none checked it becomes an
            // empty string.
            boxes.forEach { box ->
                box.setOnCheckedChangeListener { _, _ ->
                    answer().answer = question.options?.filterIndexed { i, _ -> boxes[i].isChecked }
                        ?.joinToString(",") { it.k }
                    adapter.progressUpdate()
                }
            }
            btnCta.setOnClickListener(CheckCtaClickListener(this))
        }
    }

    class OpenViewHolder(itemView: View, adapter: SurveyAdapter) : CardViewHolder(itemView, adapter) {
        private val etSurveyOpen: EditText = itemView.findViewById(R.id.etSurveyOpen)
        /**
         * One watcher per holder, reused across binds.
         */
        private val watcher = OpenAnswerWatcher(this)

        /**
         * Set once per holder, because these listeners find the row through adapterPosition when
         * they fire.
         */
        init {
            etSurveyOpen.setOnEditorActionListener(OpenDoneActionListener(this))
            btnCta.setOnClickListener(OpenCtaClickListener(this))
        }

        fun bind() {
            // The watcher is off while the stored answer is shown, so binding writes nothing back.
            etSurveyOpen.removeTextChangedListener(watcher)
            etSurveyOpen.setText(answer().answer ?: "")
            etSurveyOpen.addTextChangedListener(watcher)
        }
    }

    /** Dates are picked from a calendar and shown as dd-MM-yyyy; numbers are typed. */
    class DateNumberViewHolder(itemView: View, adapter: SurveyAdapter) : CardViewHolder(itemView, adapter) {
        private val etSurveyDateNumber: EditText = itemView.findViewById(R.id.etSurveyDateNumber)
        /**
         * A new watcher is made on each bind to carry that row's question, so the previous one is
         * kept here to be removed.
         */
        private var watcher: TextWatcher? = null

        init {
            etSurveyDateNumber.setOnEditorActionListener(DateNumberDoneActionListener(this))
            btnCta.setOnClickListener(DateNumberCtaClickListener(this))
        }

        fun bind(question: SurveyQuestion) {
            // The previous watcher is removed before setText, so showing the stored answer neither
            // writes it back nor triggers a scroll.
            watcher?.let { etSurveyDateNumber.removeTextChangedListener(it) }
            val isDate = question.type == SurveysTypes.DATE
            // Date fields take no focus and no typing. Their input goes through the click that
            // passes this EditText to openCalendar.
            etSurveyDateNumber.isFocusable = !isDate
            etSurveyDateNumber.isFocusableInTouchMode = !isDate
            if (isDate) {
                etSurveyDateNumber.inputType = InputType.TYPE_NULL
                etSurveyDateNumber.setOnClickListener(DateNumberCalendarClickListener(this, etSurveyDateNumber))
                // The answer is stored as yyyy-MM-dd and shown as dd-MM-yyyy. When toDate yields
                // null, the field is left empty.
                etSurveyDateNumber.setText(answer().answer?.toDate("yyyy-MM-dd")?.toString("dd-MM-yyyy") ?: "")
            } else {
                etSurveyDateNumber.inputType = InputType.TYPE_CLASS_NUMBER
                // Clears a calendar listener left over from an earlier date bind of this recycled
                // holder.
                etSurveyDateNumber.setOnClickListener(null)
                etSurveyDateNumber.setText(answer().answer ?: "")
            }
            watcher = DateNumberAnswerWatcher(this, question).also {
                etSurveyDateNumber.addTextChangedListener(it)
            }
        }
    }

    /**
     * View type ids. They must stay distinct because onCreateViewHolder and getItemViewType switch
     * on them.
     */
    companion object {
        const val RADIO = 1
        const val CHECK = 2
        const val DATE = 3
        const val OPEN = 4
        const val NUMBER = 5
    }
}
