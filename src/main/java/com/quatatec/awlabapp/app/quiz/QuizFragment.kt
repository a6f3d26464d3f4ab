/*
 * Runs a timed four-answer quiz screen as the view half of a presenter pair, showing questions,
 * answer strokes, progress dots, a goal counter and a countdown. QuizContract.QuizPresenter drives
 * it by calling the overridden view methods, and the fragment sends answer clicks back by index.
 * The quiz comes from navigation arguments, either directly or loaded by game id. A start time
 * kept across saved state makes any restart of the screen count as a failed attempt. Results go to
 * MainActivity, either as an AR map pin outcome or as a badge dialog.
 */
package com.quatatec.awlabapp.app.quiz

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.ar.air.airmap.BonusQuizDialog
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.data.models.Question
import com.quatatec.awlabapp.data.models.Quiz
import com.belvadex.atlas.NetworkError
import com.robinhood.ticker.TickerUtils
import kotlinx.android.synthetic.main.fragment_quiz.*

class QuizFragment : BaseFragment<QuizContract.QuizView, QuizContract.QuizPresenter>(), QuizContract.QuizView {

    // Holds at most one running countdown, because startTimer always calls stopTimer before
    // creating a new one.
    private var timer: CountDownTimer? = null
    private var dotsAdapter: DotsAdapter? = null
    // Zero means no attempt has started yet; any other value marks the attempt as already begun.
    private var startTime = 0L
    private val handler = Handler()
    // A single shared instance, so that onStop can remove exactly the callback that
    // disableOnTouchListeners posted.
    private val nextQuestionRunnable = Runnable { presenter.nextQuestion() }

    private val args: QuizFragmentArgs by navArgs()
    private val quiz: Quiz? by lazy { args.quiz }
    private val pinId: Int by lazy { args.pinId }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_quiz
    }

    override fun createPresenter(): QuizContract.QuizPresenter = QuizContract.QuizPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the ticker a digit character list, so the seconds change with number animations.
        txtQuizSeconds.setCharacterLists(TickerUtils.provideNumberList())
        val quiz = this.quiz
        val gameId = args.gameId
        // A quiz passed in the arguments takes priority over a game id; with neither, the screen
        // shows an error and leaves.
        if (quiz != null) {
            presenter.initQuiz(quiz)
        } else if (gameId != null) {
            presenter.getQuiz(gameId)
        } else {
            showErrorToast(getString(R.string.ops))
            goBack()
        }

        setListeners()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cvAnswer1.elevation = 50f
            cvAnswer2.elevation = 50f
            cvAnswer3.elevation = 50f
            cvAnswer4.elevation = 40f

        }

        // Restoring the start time makes it non-zero, so the next onStart treats the recreated
        // screen as an abandoned attempt.
        savedInstanceState?.let { startTime = it.getLong("time") }

        // Quizzes opened from a map pin hide the goal counter and the dots; INVISIBLE still keeps
        // the dots' layout space.
        if (args.pinId != -1) {
            imgQuizGoalBg.visibility = View.GONE
            imgQuizGoalLabel.visibility = View.GONE
            rvQuiz.visibility = View.INVISIBLE
        }
    }

    private fun setListeners() {
        btnAnswer1.setOnClickListener { presenter.answerClicked(0) }
        btnAnswer2.setOnClickListener { presenter.answerClicked(1) }
        btnAnswer3.setOnClickListener { presenter.answerClicked(2) }
        btnAnswer4.setOnClickListener { presenter.answerClicked(3) }
        // Closing the quiz early is reported as a failure before leaving.
        imgQuizClose.setOnClickListener {
            showFailedModal()
            findNavController().popBackStack()
        }

    }

    // Green marks true and red marks false; a position outside 0 to 3 changes nothing.
    override fun setButtonStroke(position: Int, state: Boolean) {
        (when (position) {
            0 -> btnAnswer1
            1 -> btnAnswer2
            2 -> btnAnswer3
            3 -> btnAnswer4
            else -> null
        })?.background =
                resources.getDrawable(if (state) R.drawable.quiz_button_stroke_green else R.drawable.quiz_button_stroke_red)
    }

    // Removing the click listeners blocks a second answer, and the 1500 ms delay keeps the strokes
    // visible before the presenter moves on.
    override fun disableOnTouchListeners() {
        btnAnswer1.setOnClickListener(null)
        btnAnswer2.setOnClickListener(null)
        btnAnswer3.setOnClickListener(null)
        btnAnswer4.setOnClickListener(null)
        handler.postDelayed(nextQuestionRunnable, 1500)
    }

    override fun setDot(position: Int, state: Boolean) {
        dotsAdapter?.answered(position, state)
    }

    // Undoes disableOnTouchListeners by restoring the clicks and the white backgrounds.
    override fun enableOnTouchListeners() {
        setListeners()
        resetStrokes()
    }

    private fun resetStrokes() {
        btnAnswer1.background = resources.getDrawable(R.drawable.button_rounded_white)
        btnAnswer2.background = resources.getDrawable(R.drawable.button_rounded_white)
        btnAnswer3.background = resources.getDrawable(R.drawable.button_rounded_white)
        btnAnswer4.background = resources.getDrawable(R.drawable.button_rounded_white)
    }

    override fun startTimer(seconds: Int) {
        stopTimer()
        // For example, 20 seconds gives 20000 ms, which is used both for the progress animation
        // and for the countdown.
        val totalTime = (seconds * 1000).toLong()
        cpbLight.startAnimation(totalTime)
        timer = object : CountDownTimer(totalTime, 1000) {
            override fun onFinish() {
                // The last tick may come before zero, so the display is set to 0 here explicitly.
                txtQuizSeconds?.text = "0"
                presenter.timeFinished()
            }

            override fun onTick(millisUntilFinished: Long) {
                // The remaining time is rounded, so 19980 ms shows as 20.
                txtQuizSeconds?.text = Math.round(millisUntilFinished / 1000f).toString()
            }
        }.start()
    }

    override fun stopTimer() {
        timer?.cancel()
        cpbLight.stopAnimation()
    }

    override fun onStart() {
        super.onStart()
        // The first start records the time; any later start fails the quiz and pops the screen.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        } else {
            showFailedModal()
            findNavController().popBackStack()
        }
    }

    private fun showFailedModal() {
        // The badge dialog is shown as lost, and a pin quiz is reported to the map as not won.
        quiz?.badge?.let {
            (activity as MainActivity).showDialog(quiz?.badge, false)
        }
        if (pinId != -1) {
            (activity as? MainActivity)?.arMapPinTapped(pinId, false)
        }

    }

    override fun onBackPressed(): Boolean {
        showFailedModal()
        return super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the start time so that onViewCreated can restore it after the screen is recreated.
        outState.putLong("time", startTime)
        super.onSaveInstanceState(outState)
    }

    override fun setDotsAdapter(size: Int) {
        dotsAdapter = DotsAdapter(size)
        rvQuiz.apply {
            adapter = dotsAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Without an item animator, the dot changes made by answered redraw without change
            // animations.
            itemAnimator = null
        }
    }

    override fun showError(e: NetworkError) {
        Toast.makeText(context, e.description, Toast.LENGTH_SHORT).show()
    }

    override fun setQuestion(question: Question) {
        txtQuizQuestion.text = question.question
        // Each question must have at least four answers; if the answers list is null, the button
        // texts are set to null.
        btnAnswer1.text = question.answers?.get(0)?.text
        btnAnswer2.text = question.answers?.get(1)?.text
        btnAnswer3.text = question.answers?.get(2)?.text
        btnAnswer4.text = question.answers?.get(3)?.text
    }

    override fun setCorrects(current: Int, max: Int) {
        imgQuizGoalCurrent.text = current.toString()
        // For example, current 3 and max 5 show as "3" and "/5".
        imgQuizGoalMax.text = "/$max"
    }

    override fun quizFinished(quiz: Quiz?) {
        quiz?.let {

            // Pin quizzes pass the win result to the map; other quizzes show a dialog only when
            // the result has a badge.
            if (pinId != -1) {
                (activity as? MainActivity)?.arMapPinTapped(pinId, it.win)
            } else {
                it.badge?.let { badge ->
                    showDialog(badge, it.win, "instantwin")
                }
            }


            // The bonus dialog receives the result quiz, but its points come from the quiz passed
            // in the navigation arguments.
            if (args.isAirBonusQuiz == true) {
                val mainActivity = activity as? MainActivity
                mainActivity?.run {
                    BonusQuizDialog.Builder().quiz(it).quizPoints(this@QuizFragment.quiz?.bonusQuizPoints).show(this)

                }
            }
        }
        // The screen is popped even when the result quiz is null.
        view?.findNavController()?.popBackStack()
    }

    // The pending move to the next question is dropped; onStart fails the quiz on return.
    override fun onStop() {
        handler.removeCallbacks(nextQuestionRunnable)
        super.onStop()
    }

    override fun onPause() {
        // Cancelling the timer here stops timeFinished from firing while the screen is hidden.
        timer?.cancel()
        super.onPause()
    }


    override fun setStatusBar() {
        // On Lollipop and later, makes the status bar transparent over the purple window
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val activity = activity
            if (activity != null) {
                val window =  activity.window
                val background = activity.resources.getDrawable(R.drawable.ic_quiz_bg_purple)
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = activity.resources.getColor(android.R.color.transparent)
                window?.setBackgroundDrawable(background)
            }

        }
    }

    override fun goBack() {
        findNavController().popBackStack()
    }


}
