/*
 * Runs a timed four-answer quiz for a pin received through navigation arguments, acting as the
 * view half of a presenter contract. On view creation it hands the pin and bubble cost to the
 * presenter, which then drives the flow: showCountDown plays an intro animation and, when it ends,
 * asks the presenter to start the question timer; startTimer runs a CountDownTimer alongside the
 * progress ring and records startTime, which answer clicks subtract to report elapsed
 * milliseconds. The presenter marks answers and ends with quizFinished, which pops back, reports
 * failure to MainActivity, or loads a ranking for gold pins. The isStarted flag, kept in saved
 * state, turns any second onStart into a failed attempt.
 */
package com.quatatec.awlabapp.app.new_hunt.quiz

import android.animation.Animator
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.animateVisibility
import com.quatatec.awlabapp.app.widgets.LightCircularProgressBar
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.Question
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import kotlin.math.roundToInt

class NewHuntQuizFragment :
    BaseFragment<NewHuntQuizContract.View, NewHuntQuizContract.Presenter>(),
    NewHuntQuizContract.View {

    /**
     * Supplies pin, bubbleCost and an optional state; the state is needed only when a gold win
     * goes on to the ranking.
     */
    private val args: NewHuntQuizFragmentArgs by navArgs()

    override fun getLayoutResId(): Int = R.layout.fragment_new_hunt_quiz

    /**
     * Set on the first onStart and saved under "started"; if it is already true when onStart runs,
     * the quiz is abandoned as failed.
     */
    private var isStarted = false

    private var timer: CountDownTimer? = null
    /**
     * Wall-clock time at which the current timer started, and 0 until startTimer first runs;
     * answer clicks report now minus this value.
     */
    private var startTime = 0L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restoring the flag means a recreated fragment finds isStarted true in onStart and leaves
        // as a failed attempt.
        savedInstanceState?.let {
            isStarted = it.getBoolean("started", false)
        }

        // The number character list lets the seconds ticker animate its digits as they change.
        view.findViewById<TickerView>(R.id.txtAirQuizSeconds).setCharacterLists(TickerUtils.provideNumberList())
        context?.let {
            view.findViewById<TickerView>(R.id.txtAirQuizSeconds).typeface =
                ResourcesCompat.getFont(it, R.font.futura_bold)
        }
        // The presenter is initialised before the listeners exist, and it starts the countdown and
        // question flow from here.
        presenter.initPin(args.pin, args.bubbleCost)
        setUpListeners()
        setButtonsElevation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("started", isStarted)
        super.onSaveInstanceState(outState)
    }

    /**
     * Elevation is only available from API 21, so older devices keep the layout's default look.
     */
    private fun setButtonsElevation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<CardView>(R.id.cvAnswer1).elevation = 50f
            requireView().findViewById<CardView>(R.id.cvAnswer2).elevation = 50f
            requireView().findViewById<CardView>(R.id.cvAnswer3).elevation = 50f
            requireView().findViewById<CardView>(R.id.cvAnswer4).elevation = 40f
        }
    }

    /**
     * Each button reports its 0-based answer index, the pin id and the milliseconds elapsed since
     * the timer started.
     */
    private fun setUpListeners() {
        requireView().findViewById<Button>(R.id.btnAnswer1).setOnClickListener {
            presenter?.answerClicked(0, args.pin.id, System.currentTimeMillis() - startTime)
        }
        requireView().findViewById<Button>(R.id.btnAnswer2).setOnClickListener {
            presenter?.answerClicked(1, args.pin.id, System.currentTimeMillis() - startTime)
        }
        requireView().findViewById<Button>(R.id.btnAnswer3).setOnClickListener {
            presenter?.answerClicked(2, args.pin.id, System.currentTimeMillis() - startTime)
        }
        requireView().findViewById<Button>(R.id.btnAnswer4).setOnClickListener {
            presenter?.answerClicked(3, args.pin.id, System.currentTimeMillis() - startTime)
        }
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun createPresenter(): NewHuntQuizContract.Presenter {
        return NewHuntQuizContract.Presenter()
    }

    /**
     * Positions 0 to 3 map to the four buttons, and any other position matches nothing and is
     * ignored; true gives the green stroke and false gives the red one.
     */
    override fun setButtonStroke(position: Int, state: Boolean) {
        when (position) {
            0 -> requireView().findViewById<Button>(R.id.btnAnswer1)
            1 -> requireView().findViewById<Button>(R.id.btnAnswer2)
            2 -> requireView().findViewById<Button>(R.id.btnAnswer3)
            3 -> requireView().findViewById<Button>(R.id.btnAnswer4)
            else -> null
        }?.background = if (state) resources.getDrawable(R.drawable.quiz_button_stroke_green) else
            resources.getDrawable(R.drawable.quiz_button_stroke_red)

    }

    /**
     * Clearing every click listener stops any further answers from reaching the presenter once one
     * has been handled.
     */
    override fun disableOnTouchListeners() {
        requireView().findViewById<Button>(R.id.btnAnswer1).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btnAnswer2).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btnAnswer3).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btnAnswer4).setOnClickListener(null)
    }

    override fun setQuestion(question: Question) {
        requireView().findViewById<TextView>(R.id.txtAirQuizQuestion).text = question.question
        // Reads answers by index 0 to 3; a null answers list leaves every button's text null.
        requireView().findViewById<Button>(R.id.btnAnswer1).text = question.answers?.get(0)?.text
        requireView().findViewById<Button>(R.id.btnAnswer2).text = question.answers?.get(1)?.text
        requireView().findViewById<Button>(R.id.btnAnswer3).text = question.answers?.get(2)?.text
        requireView().findViewById<Button>(R.id.btnAnswer4).text = question.answers?.get(3)?.text
    }

    override fun startTimer(seconds: Int) {
        // Cancels any running timer first so that only one countdown ever drives the display and
        // the presenter.
        stopTimer()
        // For example, 15 seconds gives 15000 ms, which the timer counts down in 1000 ms ticks.
        val millis = seconds.times(1000).toLong()
        requireView().findViewById<LightCircularProgressBar>(R.id.cpbLight).startAnimation(millis)

        timer = object : CountDownTimer(millis, 1000) {
            // Forces the display to 0, because the last tick can fire before zero, and then lets
            // the presenter handle the timeout.
            override fun onFinish() {
                requireView().findViewById<TickerView>(R.id.txtAirQuizSeconds)?.text =
                    0.toString()

                presenter?.timeFinished()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Rounds instead of truncating: 9980 ms left gives 9.98, which shows as 10.
                requireView().findViewById<TickerView>(R.id.txtAirQuizSeconds)?.text =
                    ((millisUntilFinished / 1000f).roundToInt()).toString()
            }
        }
        startTime = System.currentTimeMillis()
        timer?.start()
    }

    override fun goBack() {
        findNavController().popBackStack()
    }

    override fun quizFinished(quiz: Quiz?) {
        if (quiz != null) {
            // Object and sneaker pins just leave on a win. Gold pins go on to the ranking.
            when (args.pin.pinType) {
                NikePin.PinType.Spades, NikePin.PinType.Cat, NikePin.PinType.Stain, NikePin.PinType.Banana,
                NikePin.PinType.Horseshoe, NikePin.PinType.Pumpkin, NikePin.PinType.Christmas, NikePin.PinType.Sneaker -> {
                    finishTypeObject(quiz)
                }
                NikePin.PinType.Gold -> finishTypeGold(quiz)
            }
        } else {
            popWithError()
        }
    }

    /**
     * A gold win can only show the ranking when args.state is present; a missing state and a loss
     * both end as a failure.
     */
    private fun finishTypeGold(quiz: Quiz) {
        if (quiz.win) {
            args.state?.let {
                presenter?.loadRanking(it)
            } ?: popWithError()
        } else {
            popWithError()
        }
    }

    private fun finishTypeObject(quiz: Quiz) {
        if (quiz.win) {
            findNavController().popBackStack()
        } else {
            popWithError()
        }
    }

    /**
     * Reports the failed attempt and its bubble cost when hosted in MainActivity, then pops;
     * view?. skips the pop if the view is already gone.
     */
    private fun popWithError() {
        (activity as? MainActivity)?.airQuizFinished(false, args.bubbleCost)
        view?.findNavController()?.popBackStack()
    }

    override fun stopTimer() {
        timer?.cancel()
        requireView().findViewById<LightCircularProgressBar>(R.id.cpbLight).stopAnimation()
    }

    /**
     * Cancelling here keeps onFinish from firing while the screen is hidden; the timer is not
     * restarted, because the next onStart treats the return as a failure.
     */
    override fun onPause() {
        timer?.cancel()
        super.onPause()
    }

    /**
     * Only reports the failure; the caller is responsible for navigating away.
     */
    private fun showFailedModal() {
        (activity as? MainActivity)?.airQuizFinished(false, args.bubbleCost)
    }

    /**
     * Starts playback before registering the listener; only onAnimationEnd acts, starting the
     * question timer and hiding the countdown overlay. Without the animation view, the fragment
     * simply goes back.
     */
    override fun showCountDown(question: Question) {
        val animView = requireView().findViewById<LottieAnimationView>(R.id.lavAirQuizTimer)
        animView?.let { view ->
            view.playAnimation()

            view.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    presenter?.startTimer(question)
                    requireView().findViewById<FrameLayout>(R.id.flAirQuizTimer).animateVisibility(false)
                }
            })
        } ?: goBack()
    }

    /**
     * Passes both the loaded ranking and the hunt state on to the ranking screen.
     */
    override fun goToRanking(ranking: Ranking, state: SneakerHuntChristmas) {
        findNavController().navigate(
            NewHuntQuizFragmentDirections.actionNewHuntQuizFragmentToAirSneakRanking(ranking, state)
        )
    }

    /**
     * The first start only marks the quiz as started. Any later start, such as coming back from
     * the background or after recreation, forfeits the quiz by reporting failure and popping back.
     */
    override fun onStart() {
        super.onStart()
        if (!isStarted) {
            isStarted = true

        } else {
            showFailedModal()
            findNavController().popBackStack()
        }
    }
}
