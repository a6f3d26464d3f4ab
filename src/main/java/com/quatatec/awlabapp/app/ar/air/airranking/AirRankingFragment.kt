/*
 * Shows the ranking screen for an air blow contest, built from a Ranking and an AirBlow passed as
 * navigation arguments. On view creation, loadInfos fills the header, rules link, title and
 * description, picks the expired or live look, and places the user's own row; setPodium fills the
 * first-place card; setupTickerViews prepares the countdown digits. While live, a CountDownTimer
 * stored in airQuizCountDown feeds updateLiveQuizCountDown every second and switches to the
 * expired look at zero, and onDestroyView cancels it. Both anchoring helpers share one
 * ConstraintSet and re-clone the root layout before each edit.
 */
package com.quatatec.awlabapp.app.ar.air.airranking

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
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
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.Ranking
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import kotlinx.android.synthetic.main.fragment_air_ranking.view.*
import java.util.Date
import java.util.concurrent.TimeUnit

class AirRankingFragment : BaseFragment<AirRankingContract.View, AirRankingContract.Presenter>(), AirRankingContract.View {

    override fun createPresenter(): AirRankingContract.Presenter {
        return AirRankingContract.Presenter()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_air_ranking

    /**
     * Read lazily from the fragment's arguments by the navArgs delegate, which throws if the
     * fragment was created without arguments.
     */
    val args: AirRankingFragmentArgs by navArgs()

    /**
     * Null until the live state starts a timer; kept so it can be cancelled when the countdown
     * reaches zero and when the view is destroyed.
     */
    private var airQuizCountDown: CountDownTimer? = null

    /**
     * Reused by anchorMeTop and anchorMeCenter; each call clones the current root layout first, so
     * nothing from an earlier call carries over.
     */
    private val constraintSet = ConstraintSet()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showLoader(false)

        loadInfos(args.ranking, args.airblow)
        setPodium(args.ranking)
        setupTickerViews()
    }

    private fun loadInfos(rank: Ranking, airBlow: AirBlow) {
        // Everything below is skipped when the fragment is not attached to a context.
        context?.also { ctx ->
            //ranks
            val rankPosition = rank.position ?: 0
            //load image
            airBlow.info?.image?.also { image_ ->
                GlideApp.with(ctx)
                        .load(image_)
                        .into(requireView().imgAirRankTop)
            }

            //rules
            requireView().txtAirRankRules.setOnClickListener {
                // Without a rules link, or with a blank one, the click does nothing.
                airBlow.info?.rules?.takeIf { it.isNotBlank() }?.also { rules ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(rules)
                    startActivity(intent)
                }
            }

            //close
            requireView().imgCloseRanking.setOnClickListener {
                (activity as? MainActivity)?.getOuterNavHost()?.popBackStack()
            }
            //title
            requireView().txtAirRankTitle.text = airBlow.info?.title ?: ""

            // Description choice, for example: score 0 shows the contest description; score 5,
            // expired, position 1 shows the first-place text; score 5, live, position 3 shows the
            // _2 string.
            if (airBlow.score == 0) {
                requireView().txtAirRankDescription.text = airBlow.info?.description ?: ""
            } else {
                if (airBlow.hasExpired) {
                    if (rank.position == 1) {
                        requireView().txtAirRankDescription.text = getString(R.string.live_ranking_first_position_description)
                    } else {
                        requireView().txtAirRankDescription.text = airBlow.info?.description ?: ""
                    }
                } else {
                    if (rank.position == 1) {
                        requireView().txtAirRankDescription.text = getString(R.string.live_ranking_first_position_description_2)
                    } else {
                        requireView().txtAirRankDescription.text = getString(R.string.live_ranking_first_position_description_2)
                    }
                }
            }

            // A missing expiresAt becomes 0 ms, so the live branch then passes a negative
            // duration, which CountDownTimer treats as already finished and reports through
            // onFinish.
            val endDate = airBlow.info?.expiresAt
            val expiry = endDate?.time ?: 0L

            if (airBlow.hasExpired) {
                setStateExpired()
            } else {
                setStateNotExpired(airBlow.info?.expiresAt, expiry)
            }

            // Position 2 pins the user's row to the top of the ranking block, and any other
            // position except 1 centres it, including a null position (null != 1). Position 1
            // leaves clAirRankMe untouched, and the podium card shows that user.
            if (rankPosition == 2) {
                anchorMeTop()
                showMe(rank)

            } else if (rank.position != 1) {

                anchorMeCenter()
                showMe(rank)

            }

            // Outside 1..3 the three labels surround the user's own place, e.g. position 7 gives
            // 6°, 7°, 8°; positions 1 to 3 keep the fixed sequence 2°, 3°, 4°.
            if ((1 > rankPosition) || (3 < rankPosition)) {
                requireView().txtRankingItemPosition.text = "${rankPosition - 1}°"
                requireView().txtRankingItemPosition2.text = "${rankPosition}°"
                requireView().txtRankingItemPosition3.text = "${rankPosition + 1}°"
            } else {
                requireView().txtRankingItemPosition.text = "2°"
                requireView().txtRankingItemPosition2.text = "3°"
                requireView().txtRankingItemPosition3.text = "4°"
            }
        }
    }

    /**
     * Makes the user's row visible and fills it from the first board entry; a missing position
     * shows 0° and missing points show an empty string.
     */
    private fun showMe(rank: Ranking) {

        requireView().clAirRankMe.visibility = View.VISIBLE

        requireView().txtAirRankMePosition.text = "${rank.position
                ?: 0}°"
        requireView().txtAirRankMeName.setFormattedNameMe(rank)

        // Points come from the first board entry; an empty or null board shows an empty string.
        requireView().txtAirRankMePoints.text = rank.board?.getOrNull(0)?.points ?: ""
    }

    /**
     * Gives each TickerView the digit character list so it can animate between numbers, then
     * applies the bold font only while a context is available.
     */
    private fun setupTickerViews() {

        requireView().txtDaysAirQuiz.setCharacterLists(TickerUtils.provideNumberList())
        requireView().txtHoursAirQuiz.setCharacterLists(TickerUtils.provideNumberList())
        requireView().txtMinutesAirQuiz.setCharacterLists(TickerUtils.provideNumberList())
        requireView().txtSecondsAirQuiz.setCharacterLists(TickerUtils.provideNumberList())

        context?.also {
            requireView().txtDaysAirQuiz.typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().txtHoursAirQuiz.typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().txtMinutesAirQuiz.typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            requireView().txtSecondsAirQuiz.typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
        }
    }

    private fun startLiveQuizCountDown(difference: Long) {
        // Ticks once per second; the started timer is kept so it can be cancelled later.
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
     * Splits the remaining milliseconds into days, hours, minutes and seconds by subtracting each
     * whole unit. For example, 90061000 ms is 1 day (86400000), leaving 3661000, which is 1 h,
     * leaving 61000, which is 1 min, leaving 1000, which is 1 s, so the display is 01 01 01 01.
     */
    private fun updateLiveQuizCountDown(difference: Long) {
        if (difference > 0) {
            val days = TimeUnit.MILLISECONDS.toDays(difference)
            val diffDays = difference - TimeUnit.DAYS.toMillis(days)
            val hours = TimeUnit.MILLISECONDS.toHours(diffDays)
            val diffHours = diffDays - TimeUnit.HOURS.toMillis(hours)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(diffHours)
            val diffMinutes = diffHours - TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(diffMinutes)

            requireView().txtDaysAirQuiz?.text = adjustTimerFormat(days.toString())
            requireView().txtHoursAirQuiz?.text = adjustTimerFormat(hours.toString())
            requireView().txtMinutesAirQuiz?.text = adjustTimerFormat(minutes.toString())
            requireView().txtSecondsAirQuiz?.text = adjustTimerFormat(seconds.toString())
        } else {
            // Zero or less means the deadline has passed, so the expired look is shown and the
            // timer is stopped.
            setStateExpired()
            airQuizCountDown?.cancel()

        }
    }

    /**
     * Pads single digits to two characters, e.g. "7" becomes "07"; longer values such as 100 days
     * pass unchanged.
     */
    private fun adjustTimerFormat(string: String): String = if (string.length == 1) "0" + string else string

    /**
     * beginDelayedTransition animates the visibility, text, background and colour changes that
     * follow. The timer and expiration label are hidden, and the first-place card takes the winner
     * drawable, confetti and amber text.
     */
    private fun setStateExpired() {
        context?.also { ctx ->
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
     * Starts the countdown from expiry minus the current time, then sets every property that
     * setStateExpired changes back to its live value, so either state can be applied over the
     * other.
     */
    private fun setStateNotExpired(enddate: Date?, expiry: Long) {
        context?.also { ctx ->
            startLiveQuizCountDown(expiry - Date().time)

            // formatDate and formatHours fill the two arguments of the live_expiration string; a
            // null end date leaves both empty.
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
     * clear drops every constraint on the user's row. The row is then pinned to the parent's start
     * and end with 5 dp margins and to the top of clAirRanking only.
     */
    private fun anchorMeTop() {
        constraintSet.clone(requireView().rootAirRanking)
        constraintSet.clear(requireView().clAirRankMe.id)
        constraintSet.connect(requireView().clAirRankMe.id, START, PARENT_ID, START, 5.dp)
        constraintSet.connect(requireView().clAirRankMe.id, END, PARENT_ID, END, 5.dp)
        constraintSet.connect(requireView().clAirRankMe.id, TOP, requireView().clAirRanking.id, TOP)
        constraintSet.applyTo(requireView().rootAirRanking)

        // The 110 height is set on the view's layout params after the constraint set has been
        // applied.
        with(requireView().clAirRankMe) {
            val params = this.layoutParams
            params.height = 110.px
            layoutParams = params
        }
    }

    /**
     * Same as anchorMeTop, but the row is constrained to both the top and the bottom of
     * clAirRanking, which centres it vertically within that block.
     */
    private fun anchorMeCenter() {
        constraintSet.clone(requireView().rootAirRanking)
        constraintSet.clear(requireView().clAirRankMe.id)
        constraintSet.connect(requireView().clAirRankMe.id, START, PARENT_ID, START, 5.dp)
        constraintSet.connect(requireView().clAirRankMe.id, END, PARENT_ID, END, 5.dp)
        constraintSet.connect(requireView().clAirRankMe.id, TOP, requireView().clAirRanking.id, TOP)
        constraintSet.connect(requireView().clAirRankMe.id, BOTTOM, requireView().clAirRanking.id, BOTTOM)
        constraintSet.applyTo(requireView().rootAirRanking)

        // The 110 height is set on the view's layout params after the constraint set has been
        // applied.
        with(requireView().clAirRankMe) {
            val params = this.layoutParams
            params.height = 110.px
            layoutParams = params
        }
    }

    /**
     * Fills the first-place card from podium entry 0. Missing points show an empty string, and the
     * profile icon appears only when the viewing user holds position 1.
     */
    private fun setPodium(it: Ranking) {
        requireView().txtAirRankFirstName.setFormattedName(it, 0)
        requireView().txtAirRankFirstPoints.text = it.podium.getOrNull(0)?.points ?: ""

        requireView().imgAirRankFirstProfileIcon.visibility = if (it.position == 1) View.VISIBLE else View.GONE
    }

    /**
     * On API 21 and above, lets the window draw the system bar backgrounds, makes the status bar
     * transparent and gives the window a black background.
     */
    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.also { activity_ ->
                val window = activity?.window
                val background = activity_.resources.getDrawable(R.color.black)
                window?.apply {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = activity_.resources.getColor(android.R.color.transparent)
                    setBackgroundDrawable(background)
                }
            }
        }
    }

    /**
     * Looks up the podium entry at the given index and does nothing if it is absent. For the
     * current user the full last name is used with the no-dot format; for others only the first
     * character of the last name is passed, with the other format.
     */
    private fun TextView.setFormattedName(rank: Ranking, position: Int) {
        rank.podium.getOrNull(position)?.also {
            val format = if (it.me) R.string.live_ranking_name_format_no_dot else R.string.live_ranking_name_format
            val lastname = if (it.me) it.user?.lastName ?: "" else it.user?.lastName?.firstOrNull() ?: ""
            text = this@AirRankingFragment.resources.getString(format, it.user?.firstName ?: "", lastname)
        }
    }

    /**
     * Writes the first board entry's full name with the no-dot format, only when the board has at
     * least one entry; otherwise the text is left as it was.
     */
    private fun TextView.setFormattedNameMe(rank: Ranking) {
        if ((rank.board?.size ?: 0) > 0) {
            text = this@AirRankingFragment.resources.getString(R.string.live_ranking_name_format_no_dot, rank.board?.get(0)?.user?.firstName ?: "", rank.board?.get(0)?.user?.lastName ?: "")
        }
    }

    /**
     * The timer is cancelled first because its callbacks call requireView, which throws once the
     * view is gone.
     */
    override fun onDestroyView() {
        airQuizCountDown?.cancel()
        super.onDestroyView()
    }
}
