/*
 * Shows a survey as a vertically snapping list of cards, one question per card, and handles
 * progress, validation and saving. The presenter loads the survey for the navigation id and then
 * calls showSurvey, which builds the adapter and seeds it with any answers restored from saved
 * state. The adapter then calls progressUpdate, scrollDown, openCalendar and ctaClick as the user
 * answers. Each snap fades cards in and out, hides the keyboard of the card just left and fires
 * any pending error shake. A successful save either notifies the AR map or shows a badge dialog,
 * then pops the back stack.
 */
package com.quatatec.awlabapp.app.survey

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.DatePicker
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.attachSnapHelperWithListener
import com.quatatec.awlabapp.app.ext.setTextString
import com.quatatec.awlabapp.app.ext.showDatePicker
import com.quatatec.awlabapp.data.models.Survey
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse

import kotlinx.android.synthetic.main.fragment_survey.*

class SurveyFragment :
    BaseFragment<SurveyContract.SurveyView, SurveyContract.SurveyPresenter>(),
    SurveyContract.SurveyView,
    SurveyAdapter.SurveyListener,
    OnSnapPositionChangeListener,
    DatePickerDialog.OnDateSetListener {

    private val snapHelper by lazy { ControllableSnapHelper() }

    override fun getLayoutResId(): Int = R.layout.fragment_survey

    override fun createPresenter(): SurveyContract.SurveyPresenter {
        return SurveyContract.SurveyPresenter()
    }

    private var surveyId: String? = null
    private var isFromAr = false
    // -1 means no AR pin, and onSaveSuccess then skips notifying the activity.
    private var pinId = -1

    private var surveyAdapter: SurveyAdapter? = null
    // Card that was centred before the latest snap. onSnapPositionChange reads it before
    // overwriting it, so the fades and keyboard hiding act on the card being left.
    private var previousPosition = 0
    private var progressPercentage = 0
    // Answers restored from saved state and handed to the adapter once the survey arrives, so
    // earlier input survives recreation.
    private var backupAnswers = ArrayList<AnswerResponse>()
    // Card that opened the date picker, so onDateSet writes the date into that card's field.
    private var calendarPosition: Int? = null

    // Index of an unanswered card that ctaClick snapped to, or -1 for none. It is reset when that
    // card is reached, so the shake runs only once.
    private var scrollForError = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the percentage text is restored here. The progress bar moves on the next
        // progressUpdate.
        if (savedInstanceState != null) {
            backupAnswers = savedInstanceState.getParcelableArrayList("backupAnswers") ?: ArrayList()
            progressPercentage = savedInstanceState.getInt("progressPercentage")
            txtPercentage.text = "${progressPercentage}%"
        }

        // Without arguments surveyId stays null, and ctaClick then never saves.
        arguments?.let {
            val args = SurveyFragmentArgs.fromBundle(it)
            surveyId = args.id
            presenter.getSurvey(args.id)
            isFromAr = args.fromAr
            pinId = args.arPinId
        }

        rvSurvey.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvSurvey.attachSnapHelperWithListener(snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL, this@SurveyFragment)
        imgSurveyClose.setOnClickListener {
            view.findNavController().popBackStack()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is written until the adapter exists, so recreating before the survey loads
        // restores no answers and 0%.
        surveyAdapter?.let {
            outState.putParcelableArrayList("backupAnswers", it.listAnswersStatus)
            outState.putInt("progressPercentage", progressPercentage)
        }
    }

    override fun onSnapPositionChange(position: Int) {
        val view = getAdapterView(position)
        // A repeat snap to the same card only fades it in.
        if (position != previousPosition) {
            val previousView = getAdapterView(previousPosition)
            alphaIn(view)
            alphaOut(previousView)
        } else {
            alphaIn(view)
        }

        // The shake waits 200 ms after the snap so the card is in place first.
        if (scrollForError >= 0 && scrollForError == position) {
            scrollForError = -1
            Handler().postDelayed({
                shakeCard(position)
            }, 200)
        }

        // The view type of the card being left decides which text field gets its keyboard hidden.
        // Other types are left alone.
        val itemView = rvSurvey.adapter?.getItemViewType(previousPosition)
        if (itemView == 4) {
            val previousView = getAdapterView(previousPosition)
            hideSoftKeyboard(previousView?.findViewById<View>(com.compar.quatatec.R.id.etSurveyOpen))
        } else if (itemView == 5 || itemView == 3) {
            val previousView = getAdapterView(previousPosition)
            hideSoftKeyboard(previousView?.findViewById<View>(com.compar.quatatec.R.id.etSurveyDateNumber))
        }
        previousPosition = position
    }

    // Returns null when the card is not laid out or its root is not a ConstraintLayout.
    private fun getAdapterView(position: Int): ConstraintLayout? {
        return rvSurvey.layoutManager?.findViewByPosition(position) as? ConstraintLayout
    }

    override fun showSurvey(survey: Survey) {
        survey.questions?.let {
            surveyAdapter = SurveyAdapter(it, this@SurveyFragment, backupAnswers)
            rvSurvey.adapter = surveyAdapter
        }
    }

    override fun openCalendar(position: Int, view: EditText) {
        calendarPosition = position
        context?.let { ctx ->
            view.showDatePicker(ctx, this)
        }
    }

    override fun progressUpdate(list: ArrayList<AnswerResponse>) {
        var completed = 0

        list.forEach {
            if (!it.answer.isNullOrBlank()) {
                completed++
            }
        }

        // Integer division truncates, so 2 answered of 3 gives 66, and 3 of 4 gives 75.
        progressPercentage = completed * 100 / list.size
        TransitionManager.beginDelayedTransition(rootSurvey)
        animateProgress(progressPercentage)
        txtPercentage.text = "${progressPercentage}%"
    }

    override fun scrollDown(position: Int) {
        // Before the last card, it moves to the next card after 550 ms. On the last card it only
        // hides the keyboard of the current card.
        if (position + 1 < (rvSurvey.adapter?.itemCount ?: 0)) {
            Handler().postDelayed({
                snapHelper.snapToNext()
            }, 550)
        } else {
            val itemView = rvSurvey.adapter?.getItemViewType(previousPosition)
            if (itemView == 4) {
                val previousView = getAdapterView(previousPosition)
                hideSoftKeyboard(previousView?.findViewById<View>(com.compar.quatatec.R.id.etSurveyOpen))
            } else if (itemView == 5 || itemView == 3) {
                val previousView = getAdapterView(previousPosition)
                hideSoftKeyboard(previousView?.findViewById<View>(com.compar.quatatec.R.id.etSurveyDateNumber))
            }
        }
    }

    // Points the user to the first unanswered question, or saves once every question is answered
    override fun ctaClick(list: ArrayList<AnswerResponse>) {
        // valid counts the leading answered items. It ends at the index of the first blank answer,
        // or at list.size when none is blank. With answers a, blank, b it stops at 1, sets
        // scrollForError to 1 and snaps there. A blank last answer is shaken in place without a
        // snap. An empty list counts as complete and is saved.
        var valid = 0
        for (i in list) {
            if (i.answer.isNullOrBlank()) {
                if (valid == list.size - 1) {
                    shakeCard(list.size - 1)
                } else {
                    scrollForError = valid
                    snapHelper.snapTo(valid)
                }
                break
            } else {
                valid++
            }
        }
        if (valid == list.size) {
            surveyId?.let {
                presenter.saveAnswers(it, list)
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun shakeCard(position: Int) {
        val view = getAdapterView(position)
        // The offsets swing by 25, then 15, then 6 pixels and end at 0, so the card shakes with
        // shrinking swings and stops where it started.
        val shake = ObjectAnimator.ofFloat(
            view?.findViewById<View>(R.id.cvSurvey),
            "translationX",
            0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f
        )
        shake.duration = 800
        shake.start()
    }

    private fun animateProgress(percent: Int) {
        // It starts from the bar's current value, so each update animates on from where the last
        // one left off.
        val valueAnimator = ValueAnimator.ofFloat(pbSurvey.progress.toFloat(), percent.toFloat())
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener {
            pbSurvey?.progress = (it.animatedValue as Float).toInt()
        }
        valueAnimator.start()
    }

    private fun alphaIn(view: View?) {
        view?.let {
            val anim = ValueAnimator.ofFloat(0.4f, 1f)
            anim.duration = 400
            anim.addUpdateListener { anim1 -> view.alpha = anim1.animatedValue as Float }
            anim.start()
        }
    }

    private fun alphaOut(view: View?) {
        view?.let {
            val anim = ValueAnimator.ofFloat(1f, 0.4f)
            anim.duration = 400
            anim.addUpdateListener { anim1 -> view.alpha = anim1.animatedValue as Float }
            anim.start()
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendarPosition?.let {
            // DatePicker months start at zero, so day 5, month 2 and year Y are written as
            // 05-03-Y.
            val card = getAdapterView(it)
            (card?.findViewById<View>(com.compar.quatatec.R.id.etSurveyDateNumber) as EditText).setTextString(
                "${String.format("%02d", dayOfMonth)}-${String.format("%02d", (month + 1))}-$year")
        }
    }

    override fun onSaveSuccess(survey: Survey?) {
        survey?.let {
            // On the AR path the activity is told which pin finished and no badge dialog is shown.
            // Either way the fragment then leaves.
            if (isFromAr) {
                if (pinId != -1) {
                    (activity as? MainActivity)?.arMapPinTapped(pinId, true)
                }
            } else {
                if (it.badge != null)
                    showDialog(it.badge, true, "survey")
            }

            view?.findNavController()?.popBackStack()
        }
    }

    override fun goBack() {
        findNavController().popBackStack()
    }
}
