/*
 * Shows hunt steps as cards, each in one of three states: locked, unlocked (play now, in progress
 * or completed), or the final golden step, which waits on startDate with a live countdown. The
 * adapter owns a single CountDownTimer and remembers which view holder started it, so rebinding
 * that holder or detaching the adapter cancels it. Every bind first resets the timer panel and
 * click listener, because recycled views keep the previous item's state. Clicks pass the step id
 * minus one and the title to the listener.
 */
package com.quatatec.awlabapp.app.ar.summary

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.ext.toDate
import com.quatatec.awlabapp.data.models.HuntStep
import com.robinhood.ticker.TickerUtils
import kotlinx.android.synthetic.main.ar_summary_item.view.*
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * startDate is parsed as a UTC timestamp on each golden bind; when it is null the golden card
 * stays in its waiting look and no countdown starts.
 */
class ArSummaryAdapter(private val listener: ArStepClickListener, var startDate: String? = null) : RecyclerView.Adapter<ArSummaryAdapter.ArSummaryVH>() {

    /**
     * One timer is shared by all holders; countDownHolder records whose views it is updating.
     */
    private var countDown: CountDownTimer? = null
    private var countDownHolder: ArSummaryVH? = null

    var list: ArrayList<HuntStep> = arrayListOf()
        set(value) {
            field = value
            // Every row is rebound because which step counts as the golden one depends on list
            // size.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ArSummaryVH {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ar_summary_item, viewGroup, false)
        return ArSummaryVH(view)
    }

    override fun onBindViewHolder(viewHolder: ArSummaryVH, position: Int) {
        viewHolder.bind(list[position])
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancelling here stops ticks from writing into views after the adapter is removed.
        countDown?.cancel()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    inner class ArSummaryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var stepId: Int? = null
        var title: String? = null
        private val context: Context = itemView.context

        fun bind(step: HuntStep) {

            itemView.clTimerArSummaryItem.visibility = View.GONE
            itemView.setOnClickListener(null)
            // If this holder was counting down for an earlier item, the timer must stop before it
            // overwrites the new item's views.
            if (countDownHolder == this) countDown?.cancel()

            stepId = step.id
            title = step.title
            // Locked is checked first, so a locked last step is shown as locked, not golden.
            if (step.locked) {
                lockedState()
            } else if (adapterPosition == list.size - 1) {
                // The last step is the golden one
                goldenUlockedState(step.progress == step.maxProgress)
            } else {
                // Completed means progress equals maxProgress and initial means progress is 0; for
                // example 0/3 shows play now, 2/3 shows no label and 3/3 shows completed with no
                // click.
                unlockedState(step.progress == step.maxProgress, step.progress == 0)
            }

            itemView.txtNameArSummaryItem.text = step.title
            GlideApp.with(itemView).load(step.icon).into(itemView.imgEmojiArSummaryItem)
            itemView.txtNumberArSummaryItem.text = "${step.progress}"
            itemView.txtTotalNumberArSummaryItem.text = "/${step.maxProgress}"
        }

        private fun lockedState() {
            itemView.txtTopLabelArSummaryItem.text = context.getString(R.string.ar_blocked)
            itemView.imgBgArSummaryItem.setImageResource(R.drawable.button_rounded_pale_grey)
            itemView.txtNameArSummaryItem.setTextColor(ContextCompat.getColor(context, R.color.dark_blue_grey_two))
            itemView.txtNumberArSummaryItem.setTextColor(ContextCompat.getColor(context, R.color.dark_blue_grey_two))
            itemView.txtTotalNumberArSummaryItem.setTextColor(ContextCompat.getColor(context, R.color.dark_blue_grey_two))

            itemView.imgGoToArSummaryItem.setImageResource(R.drawable.ic_lock)
        }

        private fun unlockedState(completed: Boolean, initial: Boolean) {
            if (completed) {
                itemView.txtTopLabelArSummaryItem.text = context.getString(R.string.ar_completed)
                itemView.imgGoToArSummaryItem.setImageResource(R.drawable.ic_circle_check_white)
                itemView.setOnClickListener(null)
            } else {
                if (initial) {
                    itemView.txtTopLabelArSummaryItem.text = context.getString(R.string.ar_play_now)
                } else {
                    itemView.txtTopLabelArSummaryItem.text = ""
                }
                itemView.imgGoToArSummaryItem.setImageResource(R.drawable.ic_go_to)
                // Clicks are wired only for unfinished steps; completed steps keep the null
                // listener set here and in bind.
                stepId?.let { id -> itemView.setOnClickListener { listener.onArStepClicked(id - 1, title) } }
            }


            itemView.imgBgArSummaryItem.setImageResource(R.drawable.button_rounded_gradient_blue_diagonal)

            itemView.txtNameArSummaryItem.setTextColor(ContextCompat.getColor(context, R.color.white))
            itemView.txtNumberArSummaryItem.setTextColor(ContextCompat.getColor(context, R.color.white))
            itemView.txtTotalNumberArSummaryItem.setTextColor(ContextCompat.getColor(context, R.color.white))
        }

        /**
         * setupTickers shows the timer panel first. If the start time has passed, the panel is
         * hidden again and the card becomes playable or completed; otherwise the waiting card is
         * shown and a countdown runs for the remaining milliseconds.
         */
        private fun goldenUlockedState(completed: Boolean) {
            setupTickers()

            val date = startDate?.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'", true)?.time
            val current = Date().time

            // When the start equals the current millisecond, this goes to the waiting branch,
            // where the later check also fails, so no countdown starts.
            if (date != null && date < current) {
                // The cast requires the item layout's root to be a ConstraintLayout; the
                // transition animates the timer panel disappearing, including when onFinish
                // re-renders the card.
                TransitionManager.beginDelayedTransition(itemView as ConstraintLayout)
                itemView.clTimerArSummaryItem.visibility = View.GONE
                itemView.imgBgArSummaryItem.setImageResource(R.drawable.button_rounded_gradient_orange_diagonal)

                itemView.txtNameArSummaryItem.setTextColor(ContextCompat.getColor(context, R.color.white))

                if (completed) {
                    itemView.txtTopLabelArSummaryItem.text = context.getString(R.string.ar_completed)
                    itemView.imgGoToArSummaryItem.setImageResource(R.drawable.ic_circle_check_white)
                } else {
                    itemView.txtTopLabelArSummaryItem.text = ""
                    itemView.imgGoToArSummaryItem.setImageResource(R.drawable.ic_go_to)
                    // A completed golden step gets no listener, because bind already cleared it.
                    stepId?.let { id -> itemView.setOnClickListener { listener.onArStepClicked(id - 1, title) } }
                }
            } else {
                itemView.txtTopLabelArSummaryItem.text = context.getString(R.string.ar_brace_yourself)
                itemView.imgBgArSummaryItem.setImageResource(R.drawable.ic_orange_ticket)

                itemView.imgGoToArSummaryItem.setImageResource(R.drawable.ic_clock_dark)

                itemView.txtNameArSummaryItem.setTextColor(ContextCompat.getColor(context, R.color.dark_blue_grey_two))

                val startDate = startDate?.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'", true)?.time
                val currentDate = Date().time

                if (startDate != null && startDate > currentDate) {
                    // For example, a start 90 061 000 ms away starts a timer that first shows 01
                    // 01 01 01.
                    startCountDown(startDate - currentDate)
                }
            }

            itemView.imgShoeArSummaryItem.setImageResource(R.drawable.ic_box_white)
        }

        private fun setupTickers() {
            // Numeric character lists let each ticker scroll between digits when the text changes.
            itemView.txtDaysArSummaryItem.setCharacterLists(TickerUtils.provideNumberList())
            itemView.txtHoursArSummaryItem.setCharacterLists(TickerUtils.provideNumberList())
            itemView.txtMinutesArSummaryItem.setCharacterLists(TickerUtils.provideNumberList())
            itemView.txtSecondsArSummaryItem.setCharacterLists(TickerUtils.provideNumberList())

            itemView.txtDaysArSummaryItem.typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            itemView.txtHoursArSummaryItem.typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            itemView.txtMinutesArSummaryItem.typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            itemView.txtSecondsArSummaryItem.typeface = ResourcesCompat.getFont(context, R.font.futura_bold)

            itemView.clTimerArSummaryItem.visibility = View.VISIBLE
        }

        private fun startCountDown(diff: Long) {
            // Cancelling any earlier timer, even one from another holder, means only the most
            // recently bound waiting card counts down.
            countDown?.cancel()
            countDownHolder = this
            countDown = object : CountDownTimer(diff, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    updateLiveQuizCountDown(millisUntilFinished)
                }

                override fun onFinish() {
                    // Sending 0 makes updateLiveQuizCountDown re-render the golden state with the
                    // current time, which switches the card to its started look.
                    updateLiveQuizCountDown(0)
                }
            }.start()
        }

        /**
         * Splits the remaining time by subtracting each whole unit in turn: 90 061 000 ms gives 1
         * day, leaving 3 661 000; then 1 hour, leaving 61 000; then 1 minute, leaving 1 000; then
         * 1 second.
         */
        internal fun updateLiveQuizCountDown(diff: Long) {
            if (diff > 0) {
                val days = TimeUnit.MILLISECONDS.toDays(diff)
                val dayDiff = diff - TimeUnit.DAYS.toMillis(days)

                val hours = TimeUnit.MILLISECONDS.toHours(dayDiff)
                val hourDiff = dayDiff - TimeUnit.HOURS.toMillis(hours)

                val minutes = TimeUnit.MILLISECONDS.toMinutes(hourDiff)
                val minuteDiff = hourDiff - TimeUnit.MINUTES.toMillis(minutes)

                val seconds = TimeUnit.MILLISECONDS.toSeconds(minuteDiff)

                itemView.txtDaysArSummaryItem?.text = adjustTimerFormat(days.toString())
                itemView.txtHoursArSummaryItem?.text = adjustTimerFormat(hours.toString())
                itemView.txtMinutesArSummaryItem?.text = adjustTimerFormat(minutes.toString())
                itemView.txtSecondsArSummaryItem?.text = adjustTimerFormat(seconds.toString())
            } else {
                // A remaining time of zero or less re-renders the golden card, always as not
                // completed.
                goldenUlockedState(false)
            }
        }

        private fun adjustTimerFormat(time: String): String {
            // Pads single digits to two characters ("7" becomes "07"); longer values such as 120
            // days are kept as they are.
            return if (time.length == 1) {
                "0$time"
            } else time
        }
    }

    /**
     * Receives the step id minus one and the step title of an unlocked, unfinished card.
     */
    interface ArStepClickListener {
        fun onArStepClicked(id: Int, title: String?)
    }
}
