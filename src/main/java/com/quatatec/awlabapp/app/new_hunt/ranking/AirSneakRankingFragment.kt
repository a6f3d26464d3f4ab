/*
 * Shows a ranking screen for a timed contest, built from the Ranking and SneakerHuntChristmas
 * passed as navigation arguments. onViewCreated fills the header and description, picks the
 * expired or running state, places the current user's row and the neighbouring position labels,
 * then fills the first-place podium and styles the countdown tickers. In the running state a
 * CountDownTimer updates the day, hour, minute and second tickers each second and switches the
 * screen to the expired state when time runs out. The timer is kept in a field so it can be
 * cancelled when it finishes or when the view is destroyed.
 */
package com.quatatec.awlabapp.app.new_hunt.ranking

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionManager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.dp
import com.quatatec.awlabapp.app.ext.formatDate
import com.quatatec.awlabapp.app.ext.formatHours
import com.quatatec.awlabapp.app.ext.px
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import com.robinhood.ticker.TickerUtils
import kotlinx.android.synthetic.main.fragment_air_sneak_ranking.*
import kotlinx.android.synthetic.main.fragment_air_sneak_ranking.view.*
import java.util.Date
import java.util.concurrent.TimeUnit

class AirSneakRankingFragment :
    BaseFragment<AirSneakRankingContract.View, AirSneakRankingContract.Presenter>(),
    AirSneakRankingContract.View {


    /**
     * Shared by anchorMeTop and anchorMeCenter; each call clones the current layout first, so
     * constraints set by an earlier call are replaced, not added to.
     */
    private val constraintSet = ConstraintSet()
    /**
     * Null until setStateNotExpired starts a timer; kept so the timer can be cancelled on expiry
     * and in onDestroyView.
     */
    private var airQuizCountDown: CountDownTimer? = null
    val args: AirSneakRankingFragmentArgs by navArgs()

    override fun createPresenter() = AirSneakRankingContract.Presenter()

    override fun getLayoutResId() = R.layout.fragment_air_sneak_ranking

    /**
     * loadInfos runs before setPodium and setupTickerViews, so the countdown may already be
     * started when the tickers get their character lists and font.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showLoader(false)
        loadInfos(args.ranking, args.airblow)
        setPodium(args.ranking)
        setupTickerViews()
    }

    private fun loadInfos(ranking: Ranking, airBlow: SneakerHuntChristmas) {
        context?.let { ctx ->
            val currentPlace = ranking.position ?: 0

            airBlow.info?.image?.let {
                GlideApp
                    .with(ctx)
                    .load(airBlow.info.image)
                    .into(requireView().imgAirRankTop)
            }

            // Tapping the rules text opens the rules string as a URI with ACTION_VIEW; a null or
            // blank value makes the tap do nothing.
            requireView().txtAirRankRules.setOnClickListener {
                    airBlow.info?.rules?.takeIf { it.isNotBlank() }?.let {
                        Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(it) }.also { intent -> startActivity(intent) }
                }
            }

            // Closing pops the outer navigation host, and does nothing when the host activity is
            // not a MainActivity.
            requireView().imgCloseRanking.setOnClickListener { (activity as? MainActivity)?.getOuterNavHost()?.popBackStack() }

            requireView().txtAirRankTitle.text = airBlow.info?.title ?: ""

            // A score of exactly 0 wins over the expiry check and shows the contest description. A
            // null score gives null, which is not 0, so the expiry branches decide. Once expired,
            // first place gets its own text and everyone else gets the description.
            when {
                airBlow.score?.toInt() == 0 -> {
                    requireView().txtAirRankDescription.text = airBlow.info?.description ?: ""
                }
                airBlow.hasExpired -> {
                    if (ranking.position == 1) {
                        requireView().txtAirRankDescription.text = resources.getString(R.string.live_ranking_first_position_description)
                    } else {
                        requireView().txtAirRankDescription.text = airBlow.info?.description ?: ""
                    }
                }
                !airBlow.hasExpired -> {
                    if (ranking.position == 1) {
                        requireView().txtAirRankDescription.text = resources.getString(R.string.live_ranking_first_position_description_2)
                    } else {
                        requireView().txtAirRankDescription.text = resources.getString(R.string.live_ranking_first_position_description_2)
                    }
                }
            }

            // A missing expiry date gives 0, so the remaining time passed to the timer is
            // negative. CountDownTimer then calls onFinish at once, which leads to
            // setStateExpired.
            val expiryTime = airBlow.info?.expiresAt?.time ?: 0L

            if (airBlow.hasExpired) setStateExpired() else setStateNotExpired(airBlow.info?.expiresAt, expiryTime)

            // Second place is pinned to the top of the list. First place gets no row, because the
            // podium already shows them. Every other position, 0 included, is centred.
            if (currentPlace == 2) {
                anchorMeTop()
                showMe(ranking)
            } else if (ranking.position != 1) {
                anchorMeCenter()
                showMe(ranking)
            }

            // For places 1 to 3 the labels are fixed at 2°, 3° and 4°. Otherwise they surround the
            // user, so place 7 gives 6°, 7° and 8°.
            if (1 <= currentPlace && 3 >= currentPlace) {
                requireView().txtRankingItemPosition.text = "2°"
                requireView().txtRankingItemPosition2.text = "3°"
                requireView().txtRankingItemPosition3.text = "4°"
            } else {
                requireView().txtRankingItemPosition.text = "${currentPlace - 1}°"
                requireView().txtRankingItemPosition2.text = "${currentPlace}°"
                requireView().txtRankingItemPosition3.text = "${currentPlace + 1}°"
            }
        }
    }

    /**
     * Takes the user's name and points from the first board entry. The position itself comes from
     * ranking.position.
     */
    private fun showMe(ranking: Ranking) {
        requireView().clAirRankMe.visibility = View.VISIBLE
        requireView().txtAirRankMePosition.text = "${ranking.position ?: 0}°"
        requireView().txtAirRankMeName.setFormattedNameMe(ranking)
        requireView().txtAirRankMePoints.text = ranking.board?.getOrNull(0)?.points ?: ""
    }

    /**
     * The number character list lets each ticker animate digit by digit when its text changes.
     */
    private fun setupTickerViews() {
        requireView().txtDaysAirQuiz.setCharacterLists(TickerUtils.provideNumberList())
        requireView().txtHoursAirQuiz.setCharacterLists(TickerUtils.provideNumberList())
        requireView().txtMinutesAirQuiz.setCharacterLists(TickerUtils.provideNumberList())
        requireView().txtSecondsAirQuiz.setCharacterLists(TickerUtils.provideNumberList())

        context?.let {
            requireView().txtDaysAirQuiz.typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().txtHoursAirQuiz.typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().txtMinutesAirQuiz.typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().txtSecondsAirQuiz.typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
        }
    }

    /**
     * Ticks once per second. onFinish goes through updateLiveQuizCountDown with 0, so reaching
     * zero uses the same expiry path as a tick.
     */
    private fun startLiveQuizCountDown(difference: Long) {
        airQuizCountDown = object : CountDownTimer(difference, 1000) {
            override fun onFinish() {
                updateLiveQuizCountDown(0)
            }

            override fun onTick(millisUntilFinished: Long) {
                updateLiveQuizCountDown(millisUntilFinished)
            }
        }.start()
    }

    /**
     * Splits the remaining milliseconds into days, hours, minutes and seconds, subtracting each
     * unit before finding the next. For example, 90,061,000 ms is 1 day with 3,661,000 left, then
     * 1 hour with 61,000 left, then 1 minute with 1,000 left, then 1 second. The tickers show 01
     * 01 01 01. Writes go through view?, so they are skipped once the view is gone.
     */
    private fun updateLiveQuizCountDown(difference: Long) {
        if (difference > 0) {

            val days = TimeUnit.MILLISECONDS.toDays(difference)
            val daysDiff = difference - TimeUnit.DAYS.toMillis(days)

            val hours = TimeUnit.MILLISECONDS.toHours(daysDiff)
            val hourDiff = daysDiff - TimeUnit.HOURS.toMillis(hours)

            val minutes = TimeUnit.MILLISECONDS.toMinutes(hourDiff)
            val minutesDiff = hourDiff - TimeUnit.MINUTES.toMillis(minutes)

            val seconds = TimeUnit.MILLISECONDS.toSeconds(minutesDiff)
            view?.txtDaysAirQuiz?.text = adjustTimerFormat(days.toString())
            view?.txtHoursAirQuiz?.text = adjustTimerFormat(hours.toString())
            view?.txtMinutesAirQuiz?.text = adjustTimerFormat(minutes.toString())
            view?.txtSecondsAirQuiz?.text = adjustTimerFormat(seconds.toString())
        } else {
            // Zero or less switches to the expired look and stops the timer.
            setStateExpired()
            airQuizCountDown?.cancel()
        }
    }

    /**
     * Pads one-digit values to two, so "5" becomes "05". Longer values, such as 120 days, are left
     * as they are.
     */
    private fun adjustTimerFormat(time: String): String {
        return if (time.length == 1) {
            "0$time"
        } else {
            time
        }
    }

    /**
     * beginDelayedTransition animates the visibility and background changes that follow. The
     * expired look hides the expiry label and timer, shows the confetti, and colours the
     * first-place name and points amber.
     */
    private fun setStateExpired() {
        context?.let { ctx ->
            TransitionManager.beginDelayedTransition(requireView().rootAirRanking)

            requireView().txtAirRankExpirationLabel.visibility = View.GONE
            requireView().clCtaAirRankTimer.visibility = View.GONE
            requireView().txtAirRankContent.text = ctx.getString(R.string.winner_is)
            requireView().clAirRankFirst.background = ContextCompat.getDrawable(ctx, R.drawable.button_rounded_live_rank_winner)
            requireView().imgConfetti.visibility = View.VISIBLE
            requireView().txtAirRankFirstName.setTextColor(ContextCompat.getColor(ctx, R.color.amber))
            requireView().txtAirRankFirstPoints.setTextColor(ContextCompat.getColor(ctx, R.color.amber))
            requireView().txtAirRankFirstPt.setTextColor(ContextCompat.getColor(ctx, R.color.white_70))
        }
    }

    /**
     * Starts the countdown with the time left until expiry, then fills the expiry label with the
     * date and hour formatted from enddate. Empty strings are used when enddate is null.
     */
    private fun setStateNotExpired(enddate: Date?, expiry: Long) {
        context?.let { ctx ->
            startLiveQuizCountDown(expiry - Date().time)

            val date = enddate?.formatDate() ?: ""
            val hours = enddate?.formatHours() ?: ""

            requireView().txtAirRankExpirationLabel.text = ctx.getString(R.string.live_expiration, date, hours)
            requireView().txtAirRankExpirationLabel.visibility = View.VISIBLE
            requireView().clCtaAirRankTimer.visibility = View.VISIBLE
            requireView().txtAirRankContent.text = ctx.getString(R.string.nomination)
            requireView().clAirRankFirst.background = ContextCompat.getDrawable(ctx, R.drawable.button_rounded_live_rank_first)
            requireView().imgConfetti.visibility = View.GONE
            requireView().txtAirRankFirstName.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            requireView().txtAirRankFirstPoints.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            requireView().txtAirRankFirstPt.setTextColor(ContextCompat.getColor(ctx, R.color.white_40))
        }
    }

    /**
     * Clears every constraint on the user's row, pins it to the parent's start and end with a 5.dp
     * margin, and ties its top to the top of clAirRanking. The fixed height is set after applyTo,
     * through the layout params.
     */
    private fun anchorMeTop() {
        constraintSet.clone(rootAirRanking)
        constraintSet.clear(clAirRankMe.id)
        constraintSet.connect(clAirRankMe.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 5.dp)
        constraintSet.connect(clAirRankMe.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 5.dp)
        constraintSet.connect(clAirRankMe.id, ConstraintSet.TOP, clAirRanking.id, ConstraintSet.TOP)
        constraintSet.applyTo(rootAirRanking)
        requireView().clAirRankMe.layoutParams = requireView().clAirRankMe.layoutParams.apply {
            height = 110.px
        }
    }

    /**
     * Same as anchorMeTop, but the row is also tied to the bottom of clAirRanking. With both top
     * and bottom constrained, it sits centred between them.
     */
    private fun anchorMeCenter() {
        constraintSet.clone(rootAirRanking)
        constraintSet.clear(clAirRankMe.id)
        constraintSet.connect(clAirRankMe.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 5.dp)
        constraintSet.connect(clAirRankMe.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 5.dp)
        constraintSet.connect(clAirRankMe.id, ConstraintSet.TOP, clAirRanking.id, ConstraintSet.TOP)
        constraintSet.connect(clAirRankMe.id, ConstraintSet.BOTTOM, clAirRanking.id, ConstraintSet.BOTTOM)
        constraintSet.applyTo(rootAirRanking)
        requireView().clAirRankMe.layoutParams = requireView().clAirRankMe.layoutParams.apply {
            height = 110.px
        }
    }

    /**
     * From API 21 on, the status bar is made transparent over a black window background.
     */
    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.let { activity ->
                val window = activity.window
                val background = activity.resources.getDrawable(R.color.black)

                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = activity.resources.getColor(android.R.color.transparent)
                window?.setBackgroundDrawable(background)
            }
        }
    }

    /**
     * The podium always shows podium entry 0. The profile icon appears only when the current user
     * is in first place.
     */
    private fun setPodium(ranking: Ranking) {
        requireView().txtAirRankFirstName.setFormattedName(ranking, 0)
        requireView().txtAirRankFirstPoints.text = ranking.podium.getOrNull(0)?.points ?: ""
        requireView().imgAirRankFirstProfileIcon.visibility = if (ranking.position == 1) View.VISIBLE else View.GONE
    }

    /**
     * Your own entry shows the full last name in the no-dot format. Other entries show only the
     * first letter of the last name. If there is no entry at that index, the text is left
     * unchanged.
     */
    private fun TextView.setFormattedName(ranking: Ranking, position: Int) {
        ranking.podium.getOrNull(position)?.let { user ->
            val format = if (user.me) R.string.live_ranking_name_format_no_dot else R.string.live_ranking_name_format
            this.text = resources.getString(format, user.user?.firstName ?: "", if (user.me) user.user?.lastName ?: "" else user.user?.lastName?.firstOrNull() ?: "")
        }
    }

    /**
     * Uses board entry 0 with the full last name. A null or empty board leaves the text unchanged.
     */
    private fun TextView.setFormattedNameMe(ranking: Ranking) {
        if ((ranking.board?.size ?: 0) > 0) {
            this.text = resources.getString(R.string.live_ranking_name_format_no_dot, ranking.board?.getOrNull(0)?.user?.firstName ?: "", ranking.board?.getOrNull(0)?.user?.lastName ?: "")
        }
    }

    /**
     * Cancels the timer before the view is torn down so no more ticks try to update the destroyed
     * view.
     */
    override fun onDestroyView() {
        airQuizCountDown?.cancel()
        super.onDestroyView()
    }

}
