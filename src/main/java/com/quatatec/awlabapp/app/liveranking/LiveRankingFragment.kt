/*
 * Shows a live-ranking screen from the LiveRanking passed in the navigation arguments: action
 * texts and badge, a podium first place, the user's own card and a window of three neighbouring
 * positions. onViewCreated fills everything once, in order: infos and expiry state, then the
 * podium, then the ticker setup. The action end date picks one of two visual states. Before the
 * deadline a one-second CountDownTimer drives four TickerViews, and when it reaches zero it
 * switches the screen to the expired "winner" state. The timer lives in liveQuizCountDown and is
 * cancelled in onDestroyView.
 */
package com.quatatec.awlabapp.app.liveranking

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionManager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.formatDate
import com.quatatec.awlabapp.app.ext.formatHours
import com.quatatec.awlabapp.app.ext.getDp
import com.quatatec.awlabapp.app.ext.getPx
import com.quatatec.awlabapp.app.ext.toDate
import com.quatatec.awlabapp.data.models.LiveRanking
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import java.util.Date
import java.util.concurrent.TimeUnit

class LiveRankingFragment :
    BaseFragment<LiveRankingContract.LiveRankingView, LiveRankingContract.LiveRankingPresenter>(),
    LiveRankingContract.LiveRankingView {

    /**
     * Reused by both anchor methods; each one clones the root layout first, so no constraints
     * carry over from an earlier call.
     */
    private val constraintSet = ConstraintSet()

    /**
     * Supplies liveRank, the only data source for this screen; nothing else is fetched here.
     */
    private val args: LiveRankingFragmentArgs by navArgs()

    override fun createPresenter(): LiveRankingContract.LiveRankingPresenter =
        LiveRankingContract.LiveRankingPresenter()

    override fun getLayoutResId(): Int = R.layout.fragment_live_ranking

    /**
     * loadInfos runs before setPodium. The state methods only recolour the first-place views,
     * while setPodium writes their text, so the two do not overwrite each other.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoader(false)
        loadInfos(args.liveRank)
        setPodium(args.liveRank)
        setupTickerViews()
    }

    /**
     * Does nothing if the fragment has no context. A null dto still runs the layout steps with
     * position 0 and an expired state.
     */
    private fun loadInfos(dto: LiveRanking?) {
        context?.let { context ->
            val mePosition = dto?.standing?.position ?: 0
            // The badge is only loaded when an image is present; otherwise the ImageView keeps
            // whatever the layout gives it.
            dto?.action?.badge?.image?.let {
                GlideApp.with(context)
                    .load(it)
                    .into(requireView().findViewById<ImageView>(R.id.imgLiveRankTop))
            }
            // Closing pops the activity's outer nav host. If the host activity is not a
            // MainActivity, the click does nothing.
            requireView().findViewById<ImageView>(R.id.imgCloseRanking).setOnClickListener {
                (activity as? MainActivity)?.outerNavHost?.popBackStack()
            }

            requireView().findViewById<TextView>(R.id.txtLiveRankTitle).text = dto?.action?.title ?: ""
            requireView().findViewById<TextView>(R.id.txtLiveRankSubtitle).text = dto?.action?.subtitle ?: ""
            requireView().findViewById<TextView>(R.id.txtLiveRankDescription).text = dto?.action?.description ?: ""

            // A missing or unparseable end date gives 0, so the current time is never below it and
            // the screen starts in the expired state.
            val expirationTime =
                dto?.action?.enddate?.toDate("yyyy-MM-dd HH:mm:ss")?.time ?: 0L
            if (Date().time < expirationTime) setStateNotExpired(dto, expirationTime)
            else setStateExpired()

            // Position 2 pins the user's card to the top of the ranking block, and other non-first
            // positions, including 0, centre it. Position 1 never shows the card, because the user
            // already appears on the podium.
            if (mePosition == 2) {
                anchorMeTop()
                showMe(dto)
            } else if (dto?.standing?.position != 1) {
                anchorMeCenter()
                showMe(dto)
            }
            // Following positions
            if (mePosition in 1..3) {
                // For the top three, fixed labels 2°, 3° and 4° are shown.
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition).text = "2°"
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition2).text = "3°"
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition3).text = "4°"
            } else {
                // Otherwise the window is centred on the user. For example, position 10 shows 9°,
                // 10° and 11°.
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition).text = "${mePosition - 1}°"
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition2).text = "${mePosition}°"
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition3).text = "${mePosition + 1}°"
            }
        }
    }


    private fun showMe(dto: LiveRanking?) {
        dto?.let {
            // Only reached with a non-null dto; the card is made visible before it is filled.
            requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).visibility = View.VISIBLE
            val mePosition = dto.standing?.position ?: 0
            requireView().findViewById<TextView>(R.id.txtLiveRankMePosition).text = "${mePosition}°"
            requireView().findViewById<TextView>(R.id.txtLiveRankMeName).let { textView ->
                setFormattedNameMe(textView, dto)
            }
            // Points come from the first board entry, formatted by normalizeTime; a missing entry
            // shows "0.00". dto.standing must be non-null here, or the !! throws.
            requireView().findViewById<TextView>(R.id.txtLiveRankMePoints).text = normalizeTime(dto.standing!!.board?.getOrNull(0)?.points?.toLong() ?: 0L)
        }
    }

    private fun setupTickerViews() {
        // A numeric character list lets each ticker animate digit changes instead of swapping
        // text.
        requireView().findViewById<TickerView>(R.id.txtDaysLiveQuiz).setCharacterLists(TickerUtils.provideNumberList())
        requireView().findViewById<TickerView>(R.id.txtHoursLiveQuiz).setCharacterLists(TickerUtils.provideNumberList())
        requireView().findViewById<TickerView>(R.id.txtMinutesLiveQuiz).setCharacterLists(TickerUtils.provideNumberList())
        requireView().findViewById<TickerView>(R.id.txtSecondsLiveQuiz).setCharacterLists(TickerUtils.provideNumberList())
        context?.let {
            // The font is only applied while attached to a context; the character lists are set
            // regardless.
            requireView().findViewById<TickerView>(R.id.txtDaysLiveQuiz).typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().findViewById<TickerView>(R.id.txtHoursLiveQuiz).typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().findViewById<TickerView>(R.id.txtMinutesLiveQuiz).typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().findViewById<TickerView>(R.id.txtSecondsLiveQuiz).typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
        }
    }

    private var liveQuizCountDown: CountDownTimer? = null
    /**
     * Ticks every 1000 ms for the given remaining milliseconds. onFinish forwards 0 so the expired
     * branch below runs even if the last tick lands above zero.
     */
    private fun startLiveQuizCountDown(difference: Long) {
        liveQuizCountDown = object : CountDownTimer(difference, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateLiveQuizCountDown(millisUntilFinished)
            }

            override fun onFinish() {
                updateLiveQuizCountDown(0)
            }
        }
        liveQuizCountDown?.start()
    }

    /**
     * Splits the remaining milliseconds into whole days, hours, minutes and seconds by subtracting
     * each unit in turn. For example, 90061000 ms is 1 day (86400000), leaving 3661000 = 1 hour,
     * leaving 61000 = 1 minute and 1 second, shown as 01/01/01/01.
     */
    private fun updateLiveQuizCountDown(difference: Long) {
        if (difference > 0) {
            val days=TimeUnit.MILLISECONDS.toDays(difference)
            val afterDays = difference - TimeUnit.DAYS.toMillis(days)
            val hours = TimeUnit.MILLISECONDS.toHours(afterDays)
            val afterHours = afterDays - TimeUnit.HOURS.toMillis(hours)
            val minutes= TimeUnit.MILLISECONDS.toMinutes(afterHours)
            val afterMinutes = afterHours - TimeUnit.MINUTES.toMillis(minutes)
            val seconds= TimeUnit.MILLISECONDS.toSeconds(afterMinutes)
            requireView().findViewById<TickerView>(R.id.txtDaysLiveQuiz)?.text = adjustTimerFormat(days.toString())
            requireView().findViewById<TickerView>(R.id.txtHoursLiveQuiz)?.text = adjustTimerFormat(hours.toString())
            requireView().findViewById<TickerView>(R.id.txtMinutesLiveQuiz)?.text = adjustTimerFormat(minutes.toString())
            requireView().findViewById<TickerView>(R.id.txtSecondsLiveQuiz)?.text = adjustTimerFormat(seconds.toString())
        } else {
            setStateExpired()
            liveQuizCountDown?.cancel()
        }
    }
    /**
     * Pads single digits to two, so 7 becomes "07"; days above 99 keep all their digits.
     */
    private fun adjustTimerFormat(string: String): String {
        return if (string.length == 1) "0$string" else string
    }

    /**
     * beginDelayedTransition has to come before the visibility and style changes so that they
     * animate as one transition.
     */
    private fun setStateExpired() {
        context?.let { context ->
            (requireView().findViewById<ConstraintLayout>(R.id.rootLiveRanking)).let {
                TransitionManager.beginDelayedTransition(it)
            }

            // Hides the expiry label and timer, then restyles first place as the winner, with
            // confetti and amber name and points.
            requireView().findViewById<TextView>(R.id.txtLiveRankExpirationLabel).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.clCtaLiveRankTimer).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.txtLiveRankContent).text = context.getString(R.string.winner_is)
            requireView().findViewById<ConstraintLayout>(R.id.clLiveRankFirst).background = ContextCompat.getDrawable(context, R.drawable.button_rounded_live_rank_winner)
            requireView().findViewById<ImageView>(R.id.imgConfetti).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtLiveRankFirstName).setTextColor(ContextCompat.getColor(context, R.color.amber))
            requireView().findViewById<TextView>(R.id.txtLiveRankFirstPoints).setTextColor(ContextCompat.getColor(context, R.color.amber))
            requireView().findViewById<TextView>(R.id.txtLiveRankFirstPt).setTextColor(ContextCompat.getColor(context, R.color.white_70))
        }
    }

    /**
     * The remaining time is measured again from the current time, so it is slightly shorter than
     * the value checked in loadInfos.
     */
    private fun setStateNotExpired(dto: LiveRanking?, expirationTime: Long) {
        context?.let { context ->
            val time = expirationTime - Date().time
            startLiveQuizCountDown(time)
            // Missing end dates leave both parts of the expiry label empty.
            val expirationDate = dto?.action?.enddate?.let { formatDate(it) } ?: ""
            val expirationHours = dto?.action?.enddate?.let { formatHours(it) } ?: ""
            requireView().findViewById<TextView>(R.id.txtLiveRankExpirationLabel).text =
                context.getString(R.string.live_expiration, expirationDate, expirationHours)
            requireView().findViewById<TextView>(R.id.txtLiveRankExpirationLabel).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.clCtaLiveRankTimer).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.txtLiveRankContent).text =
                context.getString(R.string.nomination)
            // Mirrors setStateExpired with the non-winner look, so either state fully resets the
            // views the other one changes.
            requireView().findViewById<ConstraintLayout>(R.id.clLiveRankFirst).background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.button_rounded_live_rank_first
                )
            requireView().findViewById<ImageView>(R.id.imgConfetti).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtLiveRankFirstName)
                .setTextColor(ContextCompat.getColor(context, R.color.white))
            requireView().findViewById<TextView>(R.id.txtLiveRankFirstPoints)
                .setTextColor(ContextCompat.getColor(context, R.color.white))
            requireView().findViewById<TextView>(R.id.txtLiveRankFirstPt)
                .setTextColor(ContextCompat.getColor(context, R.color.white_40))
        }
    }

    //-----------------------------------------------------------------------------------------------------------

    private fun anchorMeTop() {
        // Takes the current constraints, clears every constraint of the user's card and reattaches
        // it to the parent's start and end with getDp(5) margins. Its top is then tied to
        // clLiveRanking's top only, so it sits at the top of that block.
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.rootLiveRanking))
        requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).let {
            constraintSet.clear(it.id)
            constraintSet.connect(
                it.id,
                ConstraintSet.START,
                0,
                ConstraintSet.START,
                getDp(5)
            )
            constraintSet.connect(
                it.id,
                ConstraintSet.END,
                0,
                ConstraintSet.END,
                getDp(5)
            )

            requireView().findViewById<ConstraintLayout>(R.id.clLiveRanking)
                .let { clLiveRanking ->
                    constraintSet.connect(
                        it.id,
                        ConstraintSet.TOP,
                        clLiveRanking.id,
                        ConstraintSet.TOP
                    )
                }

            constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.rootLiveRanking))
            // The height is set through layout params after applyTo, so the card ends up
            // getPx(110) tall.
            val layoutParams = it.layoutParams
            layoutParams.height = getPx(110)
            it.layoutParams = layoutParams
        }
    }

    /**
     * Same as anchorMeTop, but it also ties the bottom to clLiveRanking's bottom; with top and
     * bottom both constrained, the card is centred vertically in that block.
     */
    private fun anchorMeCenter() {
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.rootLiveRanking))
        requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).let {

            constraintSet.clear(it.id)
            constraintSet.connect(
                it.id,
                ConstraintSet.START,
                0,
                ConstraintSet.START,
                getDp(5)
            )
            constraintSet.connect(
                it.id,
                ConstraintSet.END,
                0,
                ConstraintSet.END,
                getDp(5)
            )

            requireView().findViewById<ConstraintLayout>(R.id.clLiveRanking)
                .let { clLiveRanking ->
                    constraintSet.connect(
                        it.id,
                        ConstraintSet.TOP,
                        clLiveRanking.id,
                        ConstraintSet.TOP
                    )
                    constraintSet.connect(
                        it.id,
                        ConstraintSet.BOTTOM,
                        clLiveRanking.id,
                        ConstraintSet.BOTTOM
                    )
                    constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.rootLiveRanking))
                }

            val layoutParams = it.layoutParams
            layoutParams.height = getPx(110)
            it.layoutParams = layoutParams
        }
    }

    //-----------------------------------------------------------------------------------------------------------

    private fun setPodium(dto: LiveRanking?) {
        // Index 0 of the podium is first place; the podium icon only shows when the user holds
        // position 1.
        setFormattedName(requireView().findViewById(R.id.txtLiveRankFirstName), dto, 0)
        // A missing first podium entry or its points show "0.00".
        requireView().findViewById<TextView>(R.id.txtLiveRankFirstPoints).text = normalizeTime(dto?.standing?.podium?.getOrNull(0)?.points?.toLong() ?: 0L)
        requireView().findViewById<ImageView>(R.id.imgLiveRankFirstProfileIcon).visibility =
            if (dto?.standing?.position == 1) View.VISIBLE else View.GONE
    }

    /**
     * A missing podium entry leaves the TextView's text untouched. The user's own entry shows the
     * full last name, while others show only its first character in the other format.
     */
    private fun setFormattedName(view: TextView, dto: LiveRanking?, position: Int) {
        dto?.standing?.podium?.getOrNull(position)?.let {
            view.text = if (it.me) resources.getString(R.string.live_ranking_name_format_no_dot,
                it.user?.firstName ?: "",
                it.user?.lastName ?: "")
            else resources.getString(R.string.live_ranking_name_format,
                it.user?.firstName ?: "",
                it.user?.lastName?.firstOrNull() ?: "")
        }
    }

    /**
     * Uses the first board entry as the user. An empty or null board leaves the text as it was.
     */
    private fun setFormattedNameMe(view: TextView, dto: LiveRanking) {
        if ((dto.standing?.board?.size ?: 0) > 0) {
            val firstName = dto.standing?.board?.get(0)?.user?.firstName ?: ""
            val lastName = dto.standing?.board?.get(0)?.user?.lastName ?: ""
            view.text = resources.getString(R.string.live_ranking_name_format_no_dot,
                firstName,
                lastName)
        }
    }

    /**
     * Rounds to the nearest 10 with Math.rint, drops the final digit and puts a dot before the
     * last two remaining digits, giving value/1000 with two decimals. For example, 12345 gives
     * rint(1234.5) = 1234, then "12340", then "1234", then "12.34". Likewise, 7 gives "0.01" and 3
     * gives "0.00".
     */
    private fun normalizeTime(value: Long): String {
        val timeText: String = (Math.rint(value / 10.0) * 10).toInt().toString()
        val timeDecimal = timeText.substring(0, timeText.length-1)
        return try {
            // The length cases cover the empty and short strings, so substring gets no negative
            // index in them. Any exception yields an empty string.
            when (timeDecimal.length) {
                0 -> "0.00"
                1 -> "0.0$timeDecimal"
                2 -> "0.$timeDecimal"
                else -> "${timeDecimal.substring(0, timeDecimal.length - 2)}.${
                    timeDecimal.substring(
                        timeDecimal.length - 2,
                        timeDecimal.length
                    )
                }"
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ""
        }
    }

    /**
     * Cancelling first keeps later ticks from calling requireView() on a destroyed view, which
     * would throw.
     */
    override fun onDestroyView() {
        liveQuizCountDown?.cancel()
        super.onDestroyView()
    }
}
