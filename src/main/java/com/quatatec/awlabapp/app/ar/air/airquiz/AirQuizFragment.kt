/*
 * Runs a timed four-answer quiz for a pin that arrives through navigation arguments, as the view
 * half of a presenter pair. onViewCreated hands the pin and bubble cost to the presenter, and the
 * overridden contract methods (setQuestion, showCountDown, startTimer, setButtonStroke,
 * quizFinished) are what update the screen. Answer clicks send the chosen index, the pin id and
 * the milliseconds since the timer began back to the presenter. isStarted survives recreation, so
 * coming back to a started quiz reports a loss and leaves. When a quiz ends, its result and the
 * pin type pick the next destination.
 */
package com.quatatec.awlabapp.app.ar.air.airquiz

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
import com.google.ar.core.ArCoreApk
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import kotlin.math.roundToInt

class AirQuizFragment :
    BaseFragment<AirQuizContract.View, AirQuizContract.Presenter>(),
    AirQuizContract.View {

    private val args: AirQuizFragmentArgs by navArgs()

    /**
     * The running countdown; startTimer replaces it, and stopTimer and onPause cancel it.
     */
    private var timer: CountDownTimer? = null

    /**
     * Wall-clock time taken just before the timer starts; clicks subtract it, so an answer 2500 ms
     * after the start reports 2500. Until startTimer runs it stays 0, so a click reports the raw
     * current time.
     */
    private var startTime: Long = 0L

    /**
     * Saved in onSaveInstanceState and restored in onViewCreated, which runs before onStart, so
     * onStart can tell a first entry from a return.
     */
    private var isStarted = false

    /**
     * Queries ARCore once, on first read, and caches the answer; it needs the fragment attached to
     * a context at that moment.
     */
    val isArSupported: Boolean by lazy {
        val availability = ArCoreApk.getInstance().checkAvailability(context)
        availability.isSupported
    }

    override fun createPresenter(): AirQuizContract.Presenter = AirQuizContract.Presenter()

    override fun getLayoutResId(): Int = R.layout.fragment_air_quiz

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.apply {
            isStarted = getBoolean(EXTRA_IS_STARTED, false)
        }
        // The ticker only rolls characters found in its character list, so it is given the digit
        // list before any seconds are shown.
        view.findViewById<TickerView>(R.id.txtAirQuizSeconds).setCharacterLists(TickerUtils.provideNumberList())
        context?.apply {
            view.findViewById<TickerView>(R.id.txtAirQuizSeconds)
                .setTypeface(ResourcesCompat.getFont(this, R.font.futura_bold))
        }
        // Hands the pin and bubble cost from the arguments to the presenter before the listeners
        // are wired.
        presenter.initPin(args.nikePin, args.bubblesCost)
        setUpListeners()
        setButtonsElevation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag is written before super, so it is in the bundle the system keeps.
        outState.putBoolean(EXTRA_IS_STARTED, isStarted)
        super.onSaveInstanceState(outState)
    }

    // Coming back to an already started quiz counts as a failed attempt
    override fun onStart() {
        super.onStart()
        if (isStarted.not()) {
            isStarted = true
        } else {
           // Reports the loss with the bubble cost to MainActivity before leaving the screen.
           showFailedModal()
            findNavController().popBackStack()
        }
    }

    // Back navigation is blocked while the quiz is running
    override fun onBackPressed(): Boolean {
        return true
    }

    private fun setButtonsElevation() {
        // View elevation exists only from API 21, so older devices keep the card's default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<CardView>(R.id.cvAnswer1).elevation = 50.0f
            requireView().findViewById<CardView>(R.id.cvAnswer2).elevation = 50.0f
            requireView().findViewById<CardView>(R.id.cvAnswer3).elevation = 50.0f
            requireView().findViewById<CardView>(R.id.cvAnswer4).elevation = 40.0f
        }
    }

    private fun setUpListeners() {
        requireView().findViewById<Button>(R.id.btnAnswer1).setOnClickListener {
            // Indexes 0 to 3 match setButtonStroke's positions and the answers list indexes used
            // in setQuestion.
            presenter.answerClicked(0, args.nikePin.id, System.currentTimeMillis() - startTime)
        }
        requireView().findViewById<Button>(R.id.btnAnswer2).setOnClickListener {
            presenter.answerClicked(1, args.nikePin.id, System.currentTimeMillis() - startTime)
        }
        requireView().findViewById<Button>(R.id.btnAnswer3).setOnClickListener {
            presenter.answerClicked(2, args.nikePin.id, System.currentTimeMillis() - startTime)
        }
        requireView().findViewById<Button>(R.id.btnAnswer4).setOnClickListener {
            presenter.answerClicked(3, args.nikePin.id, System.currentTimeMillis() - startTime)
        }
    }

    override fun setButtonStroke(position: Int, state: Boolean) {

        // Positions outside 0 to 3 give null, and the call then changes nothing.
        val btn = when(position) {
            0 -> requireView().findViewById<Button>(R.id.btnAnswer1)
            1 -> requireView().findViewById<Button>(R.id.btnAnswer2)
            2 -> requireView().findViewById<Button>(R.id.btnAnswer3)
            3 -> requireView().findViewById<Button>(R.id.btnAnswer4)
            else -> null
        }
        btn?.apply {
            // true draws the green stroke, false the red one.
            background = if (state) resources.getDrawable(R.drawable.quiz_button_stroke_green)
            else resources.getDrawable(R.drawable.quiz_button_stroke_red)
        }
    }

    override fun disableOnTouchListeners() {
        // Removing the click listeners stops any further answers once one has been taken.
        requireView().findViewById<Button>(R.id.btnAnswer1).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btnAnswer2).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btnAnswer3).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btnAnswer4).setOnClickListener(null)
    }

    override fun setQuestion(question: Question) {
        requireView().findViewById<TextView>(R.id.txtAirQuizQuestion).text = question.question
        // If answers is null, each label becomes null; a list with fewer than four entries makes
        // get throw.
        requireView().findViewById<Button>(R.id.btnAnswer1).text = question.answers?.get(0)?.text
        requireView().findViewById<Button>(R.id.btnAnswer2).text = question.answers?.get(1)?.text
        requireView().findViewById<Button>(R.id.btnAnswer3).text = question.answers?.get(2)?.text
        requireView().findViewById<Button>(R.id.btnAnswer4).text = question.answers?.get(3)?.text
    }

    override fun startTimer(seconds: Int) {
        // Cancels any earlier countdown so two timers never update the ticker at once.
        stopTimer()
        // Seconds become milliseconds for the progress bar and the timer; 15 gives 15000.
        val lenght = (seconds * 1000).toLong()
        requireView().findViewById<LightCircularProgressBar>(R.id.cpbLight).startAnimation(lenght)
        // Ticks every 1000 ms.
        timer = object : CountDownTimer(lenght, 1000) {
            override fun onFinish() {
                // The last tick can land above zero, so onFinish writes 0 itself before telling
                // the presenter.
                requireView().findViewById<TickerView>(R.id.txtAirQuizSeconds)?.text = "0"
                presenter.timeFinished()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Remaining time is rounded, not truncated; 14600 ms shows as 15.
                requireView().findViewById<TickerView>(R.id.txtAirQuizSeconds)?.text =
                    (millisUntilFinished / 1000f).roundToInt().toString()
            }
        }
        startTime = System.currentTimeMillis()
        timer?.start()
    }

    override fun goBack() {
        findNavController().popBackStack()
    }

    override fun quizFinished(quiz: Quiz?) {
        // A null quiz is treated as a loss.
        if (quiz != null) {
            when (args.nikePin.pinType) {
                NikePin.PinType.Object,
                NikePin.PinType.Free -> {
                    finishTypeObject(quiz)
                }
                NikePin.PinType.Sneaker -> {
                    finishTypeSneaker(quiz)
                }
                else -> {
                }
            }
        } else {
            popWithError()
        }
    }

    private fun finishTypeSneaker(quiz: Quiz) {
        if (quiz.win) {
            // With AR available the winner goes to the camera screen with pin, cost and airblow;
            // otherwise only airblow goes to the unlock screen.
            if (isArSupported) {
                findNavController().navigate(
                    AirQuizFragmentDirections.actionAirQuizFragmentToAirCameraFragment(
                        args.nikePin,
                        args.bubblesCost,
                        args.airblow
                    )
                )
            } else {
                findNavController().navigate(
                    AirQuizFragmentDirections.actionAirQuizFragmentToAirUnlockFragment(
                        args.airblow
                    )
                )
            }

        } else {
            // A lost sneaker quiz reports the failure and pops.
            popWithError()
        }
    }

    private fun finishTypeObject(quiz: Quiz) {
        if (quiz.win) {
            // A won Free pin just pops without reporting; an Object pin opens the lab.
            if (args.nikePin.pinType == NikePin.PinType.Free) {
                findNavController().popBackStack()
            } else {
                openLab()
            }
        } else {
            popWithError()
        }
    }

    /**
     * Reports a loss only when the host is MainActivity, then pops through the view's controller,
     * which does nothing if the view is gone.
     */
    private fun popWithError() {
        (activity as? MainActivity)?.airQuizFinished(
            false,
            args.bubblesCost
        )
        view?.findNavController()?.popBackStack()
    }

    private fun openLab() {
        // With no airblow argument nothing navigates, and the quiz screen stays open.
        args.airblow?.let {
            findNavController().navigate(
                AirQuizFragmentDirections.actionAirQuizToAirLab(
                    args.nikePin,
                    it
                )
            )
        }
    }

    override fun stopTimer() {
        // Stops both the countdown and the circular progress animation.
        timer?.cancel()
        requireView().findViewById<LightCircularProgressBar>(R.id.cpbLight).stopAnimation()
    }

    override fun onPause() {
        // The timer is cancelled but never restarted here; on return, onStart takes the failure
        // path instead.
        timer?.cancel()
        super.onPause()
    }

    /**
     * Sends the same loss report as popWithError but leaves navigation to the caller.
     */
    private fun showFailedModal() {
        (activity as? MainActivity)?.airQuizFinished(
            false,
            args.bubblesCost
        )
    }

    override fun showCountDown(question: Question) {
        // apply returns the view, so goBack runs only when the animation view is missing.
        requireView().findViewById<LottieAnimationView>(R.id.lavAirQuizTimer)?.apply {
            playAnimation()
            // The listener is added after playAnimation starts and is never removed.
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    // The question's timer only starts after the countdown animation has finished,
                    // and the overlay then fades out.
                    presenter.startTimer(question)
                    requireView().findViewById<FrameLayout>(R.id.flAirQuizTimer)
                        .animateVisibility(false)
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}
            })
        } ?: goBack()
    }

    companion object {
        /**
         * Bundle key for isStarted.
         */
        private const val EXTRA_IS_STARTED = "started"
    }
}
