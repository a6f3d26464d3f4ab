/*
 * Runs one live quiz round: the quiz from the navigation arguments goes to the presenter, and each
 * question appears on four answer buttons beside a countdown. Every answer click sends the
 * remaining countdown milliseconds to the presenter. The presenter then drives the view through
 * the contract methods: it sets questions, colors buttons, switches click listeners off and on
 * between questions, restarts the timer, and updates the answer dots and the total time. Timeout,
 * close, back and an earlier start all leave through goBack. startTime survives state saves, so a
 * recreated or restarted fragment leaves instead of resuming.
 */
package com.quatatec.awlabapp.app.livequiz

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.quiz.DotsAdapter
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.Question
import com.belvadex.atlas.NetworkError
import com.robinhood.ticker.TickerUtils

import kotlinx.android.synthetic.main.fragment_live_quiz.view.*

class LiveQuizFragment :
    BaseFragment<LiveQuizContract.LiveQuizView, LiveQuizContract.LiveQuizPresenter>(),
    LiveQuizContract.LiveQuizView {
    // Delegated navArgs parse the fragment arguments through LiveQuizFragmentArgs.fromBundle on
    // first access.
    private val args: LiveQuizFragmentArgs by navArgs()
    private val live by lazy { args.liveQuiz }
    // Zero means the round has not started yet; onStart and the saved state depend on this.
    private var startTime: Long = 0
    // Milliseconds left on the countdown, passed with each answer; it is zero after the timer
    // finishes.
    var currentTime = 0L
    private var dotsAdapter: DotsAdapter? = null
    private var timer: CountDownTimer? = null

    override fun createPresenter(): LiveQuizContract.LiveQuizPresenter =
        LiveQuizContract.LiveQuizPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter gets the quiz before any listener exists, so no answer can arrive before
        // initQuiz.
        presenter.initQuiz(live)
        setListeners()
        setupTicker()
        if (savedInstanceState != null)
            // Restoring a nonzero start time makes the following onStart leave the screen.
            startTime = savedInstanceState.getLong("time", 0)
    }

    private fun setListeners() {
        view!!.apply {
            btnLiveAnswer1.setOnClickListener { presenter.answerClicked(0, currentTime) }
            btnLiveAnswer2.setOnClickListener { presenter.answerClicked(1, currentTime) }
            btnLiveAnswer3.setOnClickListener { presenter.answerClicked(2, currentTime) }
            btnLiveAnswer4.setOnClickListener { presenter.answerClicked(3, currentTime) }
            // The close button is wired here too, so enableOnTouchListeners reattaches it as well.
            imgQuizClose.setOnClickListener { goBack() }
        }
    }

    private fun setupTicker() {
        view!!.apply {
            tkTotalTime.setCharacterLists(
                TickerUtils.provideNumberList()
            )

            // The font is applied only while a context is attached.
            this@LiveQuizFragment.context?.let { tkTotalTime.typeface = ResourcesCompat.getFont(it, R.font.futura_bold) }
        }
    }

    // True paints the button green and false paints it red; positions outside 0 to 3 are ignored.
    override fun setButtonColor(position: Int, state: Boolean) {
        val button = when (position) {
            0 -> view!!.btnLiveAnswer1
            1 -> view!!.btnLiveAnswer2
            2 -> view!!.btnLiveAnswer3
            3 -> view!!.btnLiveAnswer4
            else -> null
        }

        button?.apply {
            background = if (state) {
                resources.getDrawable(R.drawable.live_quiz_button_green)
            } else {
                resources.getDrawable(R.drawable.live_quiz_button_red)
            }
            setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    override fun setButtonWhite(position: Int) {
        val button = when (position) {
            0 -> view!!.btnLiveAnswer1
            1 -> view!!.btnLiveAnswer2
            2 -> view!!.btnLiveAnswer3
            3 -> view!!.btnLiveAnswer4
            else -> null
        }

        button?.apply {
            setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    // Restores the outlined default background that setButtonColor replaced.
    private fun resetButton(position: Int) {
        val button = when (position) {
            0 -> view!!.btnLiveAnswer1
            1 -> view!!.btnLiveAnswer2
            2 -> view!!.btnLiveAnswer3
            3 -> view!!.btnLiveAnswer4
            else -> null
        }

        button?.apply {
            background = ContextCompat.getDrawable(context, R.drawable.live_quiz_button_stroke)
            setTextColor(ContextCompat.getColor(context, R.color.black))
        }

    }

    // Only the four answer buttons lose their listeners, so the close button keeps working while
    // answers are locked.
    override fun disableOnTouchListeners() {
        view!!.apply {
            btnLiveAnswer1.setOnClickListener(null)
            btnLiveAnswer2.setOnClickListener(null)
            btnLiveAnswer3.setOnClickListener(null)
            btnLiveAnswer4.setOnClickListener(null)
        }
    }

    override fun enableOnTouchListeners() {
        setListeners()
        resetButtons()
    }

    private fun resetButtons() {
        resetButton(0)
        resetButton(1)
        resetButton(2)
        resetButton(3)
    }

    override fun startTimer(seconds: Int) {
        // Cancelling first keeps only one countdown running.
        stopTimer()

        val duration = (seconds * 1000).toLong()
        currentTime = duration
        // Ticks every 8 ms so the hundredths display keeps updating.
        timer = object : CountDownTimer(duration, 8) {

            override fun onFinish() {
                view!!.txtTimerLiveQuiz.text = "0.00s"
                view!!.pbLiveQuiz.progress = 0
                currentTime = 0
                // Running out of time ends the round the same way as closing it.
                goBack()
            }

            override fun onTick(millisUntilFinished: Long) {
                view!!.txtTimerLiveQuiz.text = normalizeTime(millisUntilFinished)
                // Percentage of time left, e.g. 2500 of 10000 ms gives 25.
                view!!.pbLiveQuiz.progress = (100 * millisUntilFinished / duration).toInt()
                currentTime = millisUntilFinished
            }
        }.also { it.start() }
    }

    // Formats milliseconds as seconds with two decimals, e.g. 12345 -> "12.34s"
    internal fun normalizeTime(millis: Long): String {
        // Dropping the last digit turns milliseconds into hundredths, e.g. 95 gives "9", which
        // maps to "0.09s", and 0 gives "", which maps to "0.00s".
        val mill = millis.toString().substring(0, millis.toString().length - 1)
        return try {
            when (mill.length) {
                2 -> "0.$mill" + "s"
                1 -> "0.0$mill" + "s"
                0 -> "0.00s"
                else -> StringBuilder("${mill}s").insert(mill.length - 2, ".").toString()
            }
        } catch (e: Exception) {
            // On a formatting failure the stack trace is printed and an empty string is shown.
            e.printStackTrace()
            ""
        }
    }

    override fun stopTimer() {
        timer?.cancel()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_live_quiz

    // onPause cancels the timer, so returning from the background does not continue the countdown.
    override fun onStart() {
        super.onStart()
        // A quiz that was already started is not resumed
        if (startTime == 0L) startTime = System.currentTimeMillis() else goBack()
    }

    override fun onBackPressed(): Boolean {
        goBack()
        // goBack runs first; the result of the base class handler is then returned unchanged.
        return super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onViewCreated under the same key.
        outState.putLong("time", startTime)
        super.onSaveInstanceState(outState)
    }

    override fun showError(e: NetworkError) {
        Toast.makeText(context, e.description, Toast.LENGTH_SHORT).show()
    }

    override fun setQuestion(question: Question) {
        view!!.txtQuizQuestion.text = question.question
        // A non-null answer list must hold at least four entries because get reads indexes 0 to 3;
        // a null list leaves the button text null.
        view!!.btnLiveAnswer1.text = question.answers?.get(0)?.text
        view!!.btnLiveAnswer2.text = question.answers?.get(1)?.text
        view!!.btnLiveAnswer3.text = question.answers?.get(2)?.text
        view!!.btnLiveAnswer4.text = question.answers?.get(3)?.text
    }

    override fun setDotsAdapter(size: Int) {
        dotsAdapter = DotsAdapter(size, true)
        view!!.rvLiveQuiz.adapter = dotsAdapter
        view!!.rvLiveQuiz.layoutManager =
            LinearLayoutManager(
                view!!.rvLiveQuiz.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        // Without an item animator, dot updates redraw immediately instead of playing the default
        // change animation.
        view!!.rvLiveQuiz.itemAnimator = null
    }

    override fun setDot(position: Int) {
        // This does nothing until setDotsAdapter has created the adapter.
        dotsAdapter?.answered(position, true)
    }

    override fun setTotalTime(totalTime: Long) {
        view!!.tkTotalTime.text = normalizeTime(totalTime)
    }

    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity?.let { activity ->
                val window = this@LiveQuizFragment.activity?.window
                val background = ContextCompat.getDrawable(activity, R.color.blurple)

                // The transparent status bar needs this flag so the window background shows
                // beneath it.
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor =
                    activity.resources.getColor(android.R.color.transparent)
                window?.setBackgroundDrawable(background)
            }
        }
    }

    override fun goBack(badge: Badge?, win: Boolean, liveId: String?, liveQuiz: LiveQuiz?) {
        // The screen is popped before showDialog is called with the fixed "instantwinlive" tag.
        findNavController().popBackStack()
        showDialog(
            badge, win, "instantwinlive",
            true, liveId, liveQuiz
        )
    }

    override fun onPause() {
        timer?.cancel()
        super.onPause()
    }
}
