/*
 * Shows a bottom-sheet modal for a live quiz passed in the fragment arguments. It shows either a
 * countdown to the quiz start or the quiz end date with a button that opens the quiz.
 * onViewCreated reads the quiz and the isPerfetta flag, then populateFields fills the texts and
 * picks a state, setListeners wires the links and buttons, and setupTickerViews styles the four
 * countdown digits. When the start lies in the future, a one-second CountDownTimer feeds
 * updateLiveQuizCountDown, which switches to setStateAlreadyStarted at zero. endDate and endTime
 * are written by populateFields and read by setStateAlreadyStarted, and onDismiss cancels the
 * timer.
 */
package com.quatatec.awlabapp.app.actions.modals

import android.content.Intent
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.app.ext.formatDate
import com.quatatec.awlabapp.app.ext.formatHours
import com.quatatec.awlabapp.app.ext.toDate
import com.quatatec.awlabapp.app.livequiz.LiveQuizFragmentDirections
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import java.util.Date
import java.util.concurrent.TimeUnit

class LiveQuizModal : RoundedBottomSheetDialogFragment() {

    /**
     * Kept as a field so it can be cancelled both when the countdown reaches zero and when the
     * modal is dismissed.
     */
    private var liveQuizCountDown: CountDownTimer? = null
    private var liveQuiz: LiveQuiz? = null
    /**
     * When true, populateFields hides the rules link, the name, the description, the badge and
     * both oval/label pairs.
     */
    private var isPerfetta = false

    /**
     * Formatted end date and hour, used by the expiration label. They stay null when either quiz
     * date is null or blank.
     */
    private var endDate: String? = null
    private var endTime: String? = null

    companion object {
        /**
         * Argument keys: the caller puts a LiveQuiz parcelable under LIVE_QUIZ_KEY and an optional
         * boolean under LIVE_QUIZ_IS_PERFETTA, which defaults to false.
         */
        const val LIVE_QUIZ_KEY = "LIVE_QUIZ_KEY"
        const val LIVE_QUIZ_IS_PERFETTA = "LIVE_QUIZ_IS_PERFETTA"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.modal_live_quiz, container, false)

        // setListeners later replaces this listener on the same view with one that calls
        // dialog?.dismiss().
        view.findViewById<ImageView>(R.id.imgDismissModalLiveQuiz).apply {
            setOnClickListener {
                dismiss()
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, liveQuiz stays null, so populateFields shows nothing and the quiz,
        // rules and how-to taps do nothing.
        arguments?.let {
            // The safe cast leaves liveQuiz null instead of throwing when the stored parcelable is
            // of another type.
            liveQuiz = it.getParcelable<Parcelable>(LIVE_QUIZ_KEY) as? LiveQuiz
            isPerfetta = it.getBoolean(LIVE_QUIZ_IS_PERFETTA, false)
        }

        // All three helpers use requireView, so they must run here, after the view exists.
        populateFields()
        setListeners()
        setupTickerViews()
    }

    private fun populateFields() {
        liveQuiz?.let { liveQuiz ->

            requireView().findViewById<TextView>(R.id.txtLiveQuizRules).visibility =
                if (isPerfetta) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtModalLiveQuizName).visibility =
                if (isPerfetta) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtModalLiveQuizDescription).visibility =
                if (isPerfetta) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgModalLiveQuizBadge).visibility =
                if (isPerfetta) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgModalLiveQuizBadge).visibility =
                if (isPerfetta) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgLiveOval2).visibility =
                if (isPerfetta) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtLiveOval2Label).visibility =
                if (isPerfetta) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgLiveOval3).visibility =
                if (isPerfetta) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtLiveOval3Label).visibility =
                if (isPerfetta) View.GONE else View.VISIBLE

            requireView().findViewById<TextView>(R.id.txtModalLiveQuizName).text =
                liveQuiz.badge?.name ?: ""
            requireView().findViewById<TextView>(R.id.txtModalLiveQuizDescription).text =
                liveQuiz.badge?.description ?: ""
            // The badge image is loaded only while the fragment has a context and the badge has an
            // image URL.
            context?.let {
                liveQuiz.badge?.image?.let { url ->
                    GlideApp.with(requireContext())
                        .load(url)
                        .into(requireView().findViewById(R.id.imgModalLiveQuizBadge))
                }
            }

            // If either date is null or blank, no state is chosen: the label, timer panel and
            // button keep their layout defaults and no countdown starts.
            if (!liveQuiz.startdate.isNullOrBlank() && !liveQuiz.enddate.isNullOrBlank()) {

                // A start date that fails to parse with this pattern gives null, which sends
                // control to the already-started branch.
                val startLiveTime =
                    liveQuiz.startdate.toDate("yyyy-MM-dd HH:mm:ss")?.time
                val currentTime = Date().time

                val startLiveDateFormatted = liveQuiz.startdate.formatDate()
                val startLiveHourFormatted = liveQuiz.startdate.formatHours()

                endDate = liveQuiz.enddate.formatDate()
                endTime = liveQuiz.enddate.formatHours()

                // Live quiz hasn't started
                if (startLiveTime != null && startLiveTime > currentTime && view != null) {
                    // Milliseconds left until the start, always positive here; for example, a
                    // start 90,061,000 ms ahead starts a timer of that length.
                    val difference = startLiveTime - currentTime

                    startLiveQuizCountDown(difference)

                    context?.let { context ->
                        requireView().findViewById<TextView>(R.id.txtModalLiveQuizExpirationLabel)
                            .setTextColor(ContextCompat.getColor(context, R.color.deep_pink))
                    }
                    requireView().findViewById<TextView>(R.id.txtModalLiveQuizExpirationLabel).text =
                        context?.getString(
                            R.string.live_start,
                            startLiveDateFormatted,
                            startLiveHourFormatted
                        ) ?: ""
                    // The timer panel replaces the quiz button. INVISIBLE keeps the button's space
                    // in the layout.
                    requireView().findViewById<ConstraintLayout>(R.id.btnCtaLiveQuizTimer).visibility =
                        View.VISIBLE
                    requireView().findViewById<Button>(R.id.btnLiveQuizModal).visibility =
                        View.INVISIBLE
                } else {
                    // Reached when the start time has passed, equals now, or could not be parsed.
                    setStateAlreadyStarted()
                }
            }
        }
    }

    private fun setListeners() {
        // Navigation needs the host activity to be MainActivity, because it uses that activity's
        // outerNavHost to open the quiz screen.
        requireView().findViewById<Button>(R.id.btnLiveQuizModal)
            .setOnClickListener {
                liveQuiz?.let {
                    dialog?.dismiss()
                    val action = LiveQuizFragmentDirections
                        .actionGlobalLiveQuiz(it)
                    (activity as MainActivity).outerNavHost.navigate(action)
                }
            }

        requireView().findViewById<ImageView>(R.id.imgDismissModalLiveQuiz)
            .setOnClickListener {
                dialog?.dismiss()
            }

        requireView().findViewById<TextView>(R.id.txtLiveQuizRules)
            .setOnClickListener {
                // The rules link, like the how-to link below, is skipped when null or blank.
                liveQuiz?.rules?.takeIf { it.isNotBlank() }?.let {
                    dialog?.dismiss()
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(it)
                    startActivity(intent)
                }
            }

        requireView().findViewById<TextView>(R.id.txtLiveQuizHowTo)
            .setOnClickListener {
                // The how-to link opens in an external viewer only when it is non-blank; the modal
                // is dismissed first.
                liveQuiz?.how_to?.let {
                    if (it.isNotBlank()) {
                        dialog?.dismiss()
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(it)
                        startActivity(intent)
                    }
                }
            }
    }

    private fun setupTickerViews() {
        // The numeric character list lets each ticker animate digit by digit between countdown
        // values.
        requireView().findViewById<TickerView>(R.id.txtDaysLiveQuiz).setCharacterLists(
            TickerUtils.provideNumberList()
        )
        requireView().findViewById<TickerView>(R.id.txtHoursLiveQuiz).setCharacterLists(
            TickerUtils.provideNumberList()
        )
        requireView().findViewById<TickerView>(R.id.txtMinutesLiveQuiz).setCharacterLists(
            TickerUtils.provideNumberList()
        )
        requireView().findViewById<TickerView>(R.id.txtSecondsLiveQuiz).setCharacterLists(
            TickerUtils.provideNumberList()
        )

        // The bold font is applied only while a context is available; the character lists above
        // are set regardless.
        context?.let {
            requireView().findViewById<TickerView>(R.id.txtDaysLiveQuiz).typeface =
                ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().findViewById<TickerView>(R.id.txtHoursLiveQuiz).typeface =
                ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().findViewById<TickerView>(R.id.txtMinutesLiveQuiz).typeface =
                ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().findViewById<TickerView>(R.id.txtSecondsLiveQuiz).typeface =
                ResourcesCompat.getFont(it, R.font.futura_bold)
        }
    }

    private fun startLiveQuizCountDown(difference: Long) {
        // The interval is 1000 ms, so onTick receives the remaining milliseconds about once per
        // second.
        liveQuizCountDown = object : CountDownTimer(
            difference,
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
                updateLiveQuizCountDown(millisUntilFinished)
            }

            // Passing 0 reuses the same path as a tick, which switches the modal to the started
            // state.
            override fun onFinish() {
                updateLiveQuizCountDown(0L)
            }
        }.start()
    }

    private fun updateLiveQuizCountDown(difference: Long) {
        // Zero or a negative value means the start has been reached.
        val quizNotStarted = difference > 0

        if (quizNotStarted) {
            // The panel and button are set again on every tick, so the countdown state holds even
            // if something else changed them.
            requireView().findViewById<ConstraintLayout>(R.id.btnCtaLiveQuizTimer)?.isVisible = true
            requireView().findViewById<Button>(R.id.btnLiveQuizModal)?.visibility = View.INVISIBLE

            // Each unit is taken from what remains after the larger units. For example, 90,061,000
            // ms gives days 1, then 3,661,000 gives hours 1, then 61,000 gives minutes 1, then
            // 1,000 gives seconds 1, shown as 01 01 01 01.
            val days = TimeUnit.MILLISECONDS.toDays(difference)
            val tmp = difference - TimeUnit.DAYS.toMillis(days)
            val hours = TimeUnit.MILLISECONDS.toHours(tmp)
            val tmp1 = tmp - TimeUnit.HOURS.toMillis(hours)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(tmp1)
            val tmp2 = tmp1 - TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(tmp2)

            requireView().findViewById<TickerView>(R.id.txtDaysLiveQuiz)?.text =
                adjustTimerFormat(days.toString())
            requireView().findViewById<TickerView>(R.id.txtHoursLiveQuiz)?.text =
                adjustTimerFormat(hours.toString())
            requireView().findViewById<TickerView>(R.id.txtMinutesLiveQuiz)?.text =
                adjustTimerFormat(minutes.toString())
            requireView().findViewById<TickerView>(R.id.txtSecondsLiveQuiz)?.text =
                adjustTimerFormat(
                    seconds.toString()
                )
        } else {
            setStateAlreadyStarted()
            // Cancelling here stops any further ticks once the started state is shown.
            liveQuizCountDown?.cancel()
        }
    }

    /**
     * Pads single digits to two characters, so "7" becomes "07". Longer strings are unchanged, so
     * a count of 120 days shows as "120".
     */
    private fun adjustTimerFormat(string: String): String {
        return if (string.length == 1) {
            "0$string"
        } else string
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cancelling first stops pending ticks from calling requireView after the modal has
        // closed.
        liveQuizCountDown?.cancel()
        super.onDismiss(dialog)
    }

    /**
     * Shows the end date and hour from populateFields in the peacock colour, hides the timer panel
     * and shows the quiz button.
     */
    private fun setStateAlreadyStarted() {
        context?.let {
            requireView().findViewById<TextView>(R.id.txtModalLiveQuizExpirationLabel)
                .setTextColor(ContextCompat.getColor(it, R.color.peacock_blue_55))
        }
        requireView().findViewById<TextView>(R.id.txtModalLiveQuizExpirationLabel).text =
            context?.getString(
                R.string.live_expiration,
                endDate,
                endTime
            ) ?: ""
        requireView().findViewById<ConstraintLayout>(R.id.btnCtaLiveQuizTimer).visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnLiveQuizModal).visibility =
            View.VISIBLE
    }
}
