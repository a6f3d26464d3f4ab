/*
 * Shows a survey as a vertical RecyclerView of question cards that snap one at a time, tracks how
 * many questions are answered and submits the answers to the presenter. The presenter loads the
 * survey by the id taken from the arguments, and the overridden callbacks (showSurvey,
 * progressUpdate, scrollDown, ctaClick, onSaveSuccess) drive the screen from there. Snap changes
 * arrive in onSnapPositionChange, which fades cards and finishes any pending error shake. Answers
 * and the percentage survive recreation through the saved-state bundle.
 */
package com.quatatec.awlabapp.app.huarache.survey

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.attachSnapHelperWithListener
import com.quatatec.awlabapp.app.survey.ControllableSnapHelper
import com.quatatec.awlabapp.app.survey.OnSnapPositionChangeListener
import com.quatatec.awlabapp.app.survey.SnapOnScrollListener
import com.quatatec.awlabapp.app.survey.SurveyFragmentArgs
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.Survey
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse
import kotlinx.android.synthetic.main.fragment_huarache_survey.*

class HuaracheSurveyFragment:
    BaseFragment<HuaracheSurveyContract.HuaracheSurveyView, HuaracheSurveyContract.HuaracheSurveyPresenter>(),
    HuaracheSurveyContract.HuaracheSurveyView, HuaracheSurveyAdapter.SurveyListener,
    OnSnapPositionChangeListener {

    private val snapHelper by lazy {
        ControllableSnapHelper()
    }

    // Adapter position of the last snapped card, used to fade that card out when a different one
    // snaps in.
    private var previousPosition = 0
    private var progressPercentage = 0
    private var surveyAdapter: HuaracheSurveyAdapter? = null
    // Answers restored from saved state, passed to the adapter in showSurvey so a recreated screen
    // keeps earlier answers.
    private var backupAnswers: ArrayList<AnswerResponse> = arrayListOf()
    private var surveyId: String? = null
    // Position of an unanswered card that ctaClick scrolled to, or -1 for none;
    // onSnapPositionChange shakes that card on arrival and resets this to -1.
    private var scrollForError = -1


    override fun getLayoutResId(): Int {
        return R.layout.fragment_huarache_survey
    }

    override fun createPresenter(): HuaracheSurveyContract.HuaracheSurveyPresenter {
        return HuaracheSurveyContract.HuaracheSurveyPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restored before presenter.getSurvey runs, so backupAnswers is already filled when
        // showSurvey builds the adapter.
        if(savedInstanceState != null) {
            backupAnswers = savedInstanceState.getParcelableArrayList("backupAnswers") ?: arrayListOf()
            progressPercentage = savedInstanceState.getInt("progressPercentage")
            txtPercentage.text = "$progressPercentage%"
        }

        arguments?.let {
            val id = SurveyFragmentArgs.fromBundle(it).id
            surveyId = id
            presenter.getSurvey(id)
        }

        rvSurvey.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )

        rvSurvey.attachSnapHelperWithListener(
            snapHelper,
            SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
            this
        )

        imgSurveyClose.setOnClickListener { view.findNavController().popBackStack() }
    }

    override fun onSnapPositionChange(position: Int) {
        val currentView = getAdapterView(position)

        if (position != previousPosition) {
            val previousView = getAdapterView(previousPosition)
            alphaIn(currentView)
            alphaOut(previousView)
        }else{
            alphaIn(currentView)
        }

        if (scrollForError >= 0 && scrollForError == position){
            scrollForError = -1
            // Shakes the card 200 ms after it snaps into place, and only once per ctaClick.
            Handler().postDelayed({
                shakeCard(position)
            },200)
        }

        previousPosition = position
    }

    private fun getAdapterView(position: Int): ConstraintLayout? {
        // Null when the position is not laid out or its root is not a ConstraintLayout; alphaIn
        // and alphaOut then do nothing.
        return rvSurvey.layoutManager?.findViewByPosition(position) as? ConstraintLayout
    }

    override fun showSurvey(survey: Survey) {
        survey.questions?.let {
            surveyAdapter = HuaracheSurveyAdapter(it, this, backupAnswers)
            // Keeps as many off-screen item views as there are questions, so cards that scroll
            // away are kept rather than rebound.
            rvSurvey.setItemViewCacheSize(it.size)
            rvSurvey.adapter = surveyAdapter
        }
    }

    override fun progressUpdate(list: ArrayList<AnswerResponse>) {
        var count = 0
        // Counts every non-blank answer in any order; integer division rounds down, e.g. 3 of 8
        // answered gives 300/8 = 37%.
        for (answer in list){
            if(!answer.answer.isNullOrBlank())
                count++
        }
        progressPercentage = (count * 100)/list.size

        TransitionManager.beginDelayedTransition(rootSurvey)
        animateProgress(progressPercentage)
        txtPercentage.text = "$progressPercentage%"
    }

    override fun scrollDown(position: Int) {
        // Snaps only when a next card exists: with 5 items, position 4 gives 5 < 5, so nothing
        // moves.
        if (position + 1 < rvSurvey.adapter?.itemCount ?: 0) {
            Handler().postDelayed({ snapHelper.snapToNext() },550)
        }
    }

    override fun ctaClick(list: ArrayList<AnswerResponse>) {
        // Counts only the leading run of answered questions, so count ends as the index of the
        // first blank answer.
        var count = 0
        var isComplete = true
        for (answer in list){
            if(answer.answer.isNullOrBlank())
                break
            count++
        }

        // Point the user at the first unanswered question: shake it if it is the last one, otherwise scroll to it
        if (count < list.size){
            isComplete = false
            // With 5 questions and answers 0 and 1 filled, count is 2: the list snaps to card 2
            // and shakes it on arrival; if only the last answer is blank, count is 4 and that card
            // shakes at once.
            val lastIndex = list.size-1
            if (count == lastIndex){
                shakeCard(lastIndex)
            }else {
                scrollForError = count
                snapHelper.snapTo(count)
            }
        }

        // Saves only when every answer is non-blank and an id was read from the arguments.
        if (isComplete){
            surveyId?.let {
                presenter.saveAnswers(it, list)
            }
        }
    }

    private fun shakeCard(position: Int){
        ObjectAnimator.ofFloat(
            getAdapterView(position)?.findViewById<View>(R.id.cvSurvey),
            "translationX",
            0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f
        ).setDuration(800).start()
    }

    private fun animateProgress(percentage: Int) {
        // Starts from the bar's current value, so each update moves on from wherever the bar
        // already is.
        val progressAnimator = ValueAnimator.ofFloat(pbSurvey.progress.toFloat(), percentage.toFloat())
        progressAnimator.duration = 300
        progressAnimator.addUpdateListener { animation ->
            pbSurvey?.progress = (animation.animatedValue as Float).toInt()
        }
        progressAnimator.start()
    }

    // Fades a card from 0.4 to full opacity over 400 ms; alphaOut does the reverse, leaving only
    // the snapped card fully visible.
    private fun alphaIn(view: View?){
        if (view != null){
            val progressAnimator = ValueAnimator.ofFloat(0.4f, 1f)
            progressAnimator.duration = 400
            progressAnimator.addUpdateListener { animation ->
                view.alpha = animation.animatedValue as Float
            }
            progressAnimator.start()
        }
    }

    private fun alphaOut(view: View?){
        if (view != null) {
            val progressAnimator = ValueAnimator.ofFloat(1f, 0.4f)
            progressAnimator.duration = 400
            progressAnimator.addUpdateListener { animation ->
                view.alpha = animation.animatedValue as Float
            }
            progressAnimator.start()
        }
    }

    override fun onSaveSuccess(badge: Badge, productUri: String) {
        // Does nothing without a survey id; otherwise the activity shows the badge screen and this
        // fragment is popped.
        surveyId?.let {
            (activity as? MainActivity)?.showHuaracheBadgeFragment(badge, productUri, it)
            view?.findNavController()?.popBackStack()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes state only once the adapter exists, taking the answers from the adapter's current
        // status.
        surveyAdapter?.let {
            outState.putParcelableArrayList("backupAnswers", it.getListAnswersStatus())
            outState.putInt("progressPercentage", progressPercentage)
        }
    }

    override fun goBack() {
        findNavController().popBackStack()
    }

    override fun setStatusBar() {
        // Needs API 21 for the status bar colour; the bar is made transparent and the window
        // background set to blue_huarache so that colour shows behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.let {
                val window = it.window
                val background = ContextCompat.getDrawable(it, R.color.blue_huarache)
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = ContextCompat.getColor(it, android.R.color.transparent)
                window?.setBackgroundDrawable(background)
            }
        }
    }
}
