/*
 * Shows a leaderboard screen with a two-tab selector, a podium for first place and a card for the
 * current user. When the view is created it asks the presenter for board 0. Tapping a tab
 * recolours both labels, slides the selection image to that half with a ConstraintSet, and
 * requests board 0 or 1. Results come back through showRanking, which places and fills the user's
 * card and the neighbouring position labels, then fills the podium. A single ConstraintSet field
 * is shared by the tab helpers and the card helpers; only the card helpers clone the root layout
 * into it before editing.
 */
package com.quatatec.awlabapp.app.dancing.ranking

import android.os.Bundle
import android.os.CountDownTimer
import android.transition.TransitionManager
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.adidas.academy.ranking.DancingRankingContract
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.getDp
import com.quatatec.awlabapp.app.ext.getPx
import com.quatatec.awlabapp.data.models.LiveRanking
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.RankingUser
import kotlinx.android.synthetic.main.fragment_live_ranking_dancing.*
import java.util.concurrent.TimeUnit

class DancingRankingFragment :
    BaseFragment<DancingRankingContract.LiveRankingView, DancingRankingContract.LiveRankingPresenter>(),
    DancingRankingContract.LiveRankingView {
    /**
     * Shared by anchorStart/anchorEnd and anchorMeTop/anchorMeCenter; the tab helpers apply it
     * without cloning, so it still holds whatever the last clone or edit put in it.
     */
    private val constraintSet = ConstraintSet()

    private var liveQuizCountDown: CountDownTimer? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_live_ranking_dancing
    }

    override fun createPresenter(): DancingRankingContract.LiveRankingPresenter {
        return DancingRankingContract.LiveRankingPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showLoader(false)
        setupTickerViews()
        // Loads board 0 before the tab listeners exist, using the same index the first tab sends.
        presenter.loadLeaderBoard(0)

        setListeners()

        imgAcademyBack?.setOnClickListener {
            findNavController().popBackStack()
        }

    }

    private fun setListeners() {
        // Each tab updates its visuals and asks for its board index: 0 for this tab, 1 for the
        // other.
        txtActionToDo.setOnClickListener {
            setSelected(0)
            presenter.loadLeaderBoard(0)
        }

        txtActionDone.setOnClickListener {
            presenter.loadLeaderBoard(1)
            setSelected(1)
        }
    }

    /**
     * Only 0 and 1 are handled; any other value starts a transition but changes nothing. Nothing
     * happens while the fragment has no activity.
     */
    private fun setSelected(selection: Int) {
        activity?.let {
            // Started before the colour and constraint changes so that they animate within the
            // menu card.
            TransitionManager.beginDelayedTransition(cardBgActionsMenu)
            when (selection) {
                0 -> {
                    txtActionToDo.setTextColor(ContextCompat.getColor(it, R.color.black))
                    txtActionDone.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.light_grey_blue_two
                        )
                    )

                    anchorStart()
                }
                1 -> {
                    txtActionDone.setTextColor(ContextCompat.getColor(it, R.color.black))
                    txtActionToDo.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.light_grey_blue_two
                        )
                    )

                    anchorEnd()
                }
            }
        }
    }

    /**
     * Puts the selection image in the end half of the menu: start on the guideline's end, end on
     * the container's end, and top and bottom on the container.
     */
    private fun anchorEnd() {
        constraintSet.clear(R.id.imgActionSelection, ConstraintSet.START)
        constraintSet.connect(
            R.id.imgActionSelection,
            ConstraintSet.END,
            com.compar.quatatec.R.id.clBgActionMenu,
            ConstraintSet.END,
            0
        )
        constraintSet.connect(
            R.id.imgActionSelection,
            ConstraintSet.START,
            R.id.actionGuideline,
            ConstraintSet.END,
            0
        )
        constraintSet.connect(
            R.id.imgActionSelection,
            ConstraintSet.TOP,
            com.compar.quatatec.R.id.clBgActionMenu,
            ConstraintSet.TOP,
            0
        )
        constraintSet.connect(
            R.id.imgActionSelection,
            ConstraintSet.BOTTOM,
            com.compar.quatatec.R.id.clBgActionMenu,
            ConstraintSet.BOTTOM,
            0
        )
        // Writes the edited set onto the menu container, which moves the image; the transition
        // started in setSelected animates the move.
        constraintSet.applyTo(clBgActionMenu)
    }

    /**
     * Mirror of anchorEnd: the image spans from the container's start to the guideline's end,
     * filling the start half.
     */
    private fun anchorStart() {
        constraintSet.clear(R.id.imgActionSelection, ConstraintSet.END)
        constraintSet.connect(
            R.id.imgActionSelection,
            ConstraintSet.START,
            com.compar.quatatec.R.id.clBgActionMenu,
            ConstraintSet.START,
            0
        )
        constraintSet.connect(
            R.id.imgActionSelection,
            ConstraintSet.END,
            R.id.actionGuideline,
            ConstraintSet.END,
            0
        )
        constraintSet.connect(
            R.id.imgActionSelection,
            ConstraintSet.TOP,
            com.compar.quatatec.R.id.clBgActionMenu,
            ConstraintSet.TOP,
            0
        )
        constraintSet.connect(
            R.id.imgActionSelection,
            ConstraintSet.BOTTOM,
            com.compar.quatatec.R.id.clBgActionMenu,
            ConstraintSet.BOTTOM,
            0
        )
        constraintSet.applyTo(clBgActionMenu)
    }

    /**
     * A null ranking or position counts as 0. Position 2 pins the card to the top. Any position
     * other than 1, including a null ranking, centres it. Position 1 hides the card.
     */
    private fun loadInfos(ranking: Ranking?) {
        context?.let {
            val position = ranking?.position ?: 0

            when {
                position == 2 -> {
                    anchorMeTop()
                    showMe(ranking)
                }
                // This compares the raw position, so a null ranking reaches this branch; showMe
                // then does nothing and the card keeps its old contents.
                ranking?.position != 1 -> {
                    anchorMeCenter()
                    showMe(ranking)
                }
                else -> clLiveRankMe.visibility = View.GONE
            }

            // Positions 1 to 3 show the fixed labels 2°, 3° and 4°. Other positions centre the
            // labels on the user, so position 7 gives 6°, 7° and 8°, and position 0 gives -1°, 0°
            // and 1°.
            if (position in 1..3) {
                txtRankingItemPosition.text = "2°"
                txtRankingItemPosition2.text = "3°"
                txtRankingItemPosition3.text = "4°"
            } else {
                txtRankingItemPosition.text = "${position.minus(1)}°"
                txtRankingItemPosition2.text = "$position°"
                txtRankingItemPosition3.text = "${position.plus(1)}°"
            }
        }
    }

    /**
     * Makes the card visible and shows the position. Name and points come from the first board
     * entry flagged as me; if there is none, those texts keep their earlier values.
     */
    private fun showMe(ranking: Ranking?) {
        ranking?.let {
            clLiveRankMe.visibility = View.VISIBLE
            txtLiveRankMePosition.text = "${ranking.position ?: 0}°"
            val me = ranking.board?.filter { r -> r.me }
            // The elvis binds tighter than the comparison, so a null board counts as size 0 and
            // skips the block.
            if (me?.size ?: 0 > 0) {
                setFormattedNameMe(txtLiveRankMeName, me?.first())

                txtLiveRankMePoints.text = me?.first()?.points
            }
        }
    }

    private fun startLiveQuizCountDown(difference: Long) {
        liveQuizCountDown = object : CountDownTimer(difference, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                updateLiveQuizCountDown(millisUntilFinished)
            }

            override fun onFinish() {
                updateLiveQuizCountDown(0)
            }
        }.start()
    }

    private fun updateLiveQuizCountDown(difference: Long) {

        if (difference > 0) {
            val days = TimeUnit.MILLISECONDS.toDays(difference)
            var currentDiff = difference.minus(TimeUnit.DAYS.toMillis(days))
            val hours = TimeUnit.MILLISECONDS.toHours(currentDiff)
            currentDiff = currentDiff.minus(TimeUnit.HOURS.toMillis(hours))
            val minutes = TimeUnit.MILLISECONDS.toMinutes(currentDiff)
            currentDiff = currentDiff.minus(TimeUnit.MINUTES.toMillis(minutes))
            val seconds = TimeUnit.MILLISECONDS.toSeconds(currentDiff)

        } else {
            setStateExpired()
            liveQuizCountDown?.cancel()
        }

    }

    private fun adjustTimerFormat(string: String): String {
        return when (string.length) {
            1 -> {
                "0$string"
            }
            2 -> {
                string
            }
            else -> {
                string
            }
        }
    }

    private fun setupTickerViews() {
    }

    private fun setStateExpired() {
    }

    private fun setStateNotExpired(ranking: LiveRanking, expiry: Long) {
    }

    /**
     * Clears every constraint on the card, pins its sides to the parent with a 5.getDp() margin
     * and its top to clLiveRanking's top. With no bottom link, the card sits at that top edge.
     */
    private fun anchorMeTop() {
        // The clone loads the root's current constraints, so applyTo keeps the other children's
        // layout and only replaces the card's constraints.
        constraintSet.clone(rootLiveRanking)
        constraintSet.clear(clLiveRankMe.id)
        constraintSet.connect(clLiveRankMe.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 5.getDp())
        constraintSet.connect(clLiveRankMe.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 5.getDp())
        constraintSet.connect(clLiveRankMe.id, ConstraintSet.TOP, clLiveRanking.id, ConstraintSet.TOP)
        constraintSet.applyTo(rootLiveRanking)
        // The height is set after applyTo, because applyTo rewrites the card's layout params from
        // the set.
        val params = clLiveRankMe.layoutParams
        params.height = 110.getPx()
        clLiveRankMe.layoutParams = params
    }

    /**
     * Same as anchorMeTop, but the card is also tied to clLiveRanking's bottom, so it is centred
     * vertically within that view.
     */
    private fun anchorMeCenter() {
        constraintSet.clone(rootLiveRanking)
        constraintSet.clear(clLiveRankMe.id)
        constraintSet.connect(clLiveRankMe.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 5.getDp())
        constraintSet.connect(clLiveRankMe.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 5.getDp())
        constraintSet.connect(clLiveRankMe.id, ConstraintSet.TOP, clLiveRanking.id, ConstraintSet.TOP)
        constraintSet.connect(clLiveRankMe.id, ConstraintSet.BOTTOM, clLiveRanking.id, ConstraintSet.BOTTOM)
        constraintSet.applyTo(rootLiveRanking)

        val params = clLiveRankMe.layoutParams
        params.height = 110.getPx()
        clLiveRankMe.layoutParams = params
    }

    /**
     * An empty podium leaves the first place's texts as they were. The profile icon shows only
     * when the user is first.
     */
    private fun setPodium(ranking: Ranking) {
        // Index 0 of the podium is first place.
        setFormattedName(txtLiveRankFirstName, ranking, 0)
        ranking.podium.getOrNull(0)?.let { txtLiveRankFirstPoints.text = it.points }
        // Any position other than 1, including null, hides the icon.
        imgLiveRankFirstProfileIcon.isVisible = ranking.position == 1
    }

    /**
     * A missing podium entry leaves the text unchanged. For other users the format gets the first
     * letter of the last name. For the current user it is the full last name with the no-dot
     * format. Missing names are passed as empty strings.
     */
    private fun setFormattedName(textView: TextView, ranking: Ranking, position: Int) {
        ranking.podium.getOrNull(position)?.let {
            textView.text = resources.getString(
                if (it.me) R.string.live_ranking_name_format_no_dot else R.string.live_ranking_name_format,
                it.user?.firstName ?: "",
                if (it.me) it.user?.lastName ?: "" else it.user?.lastName?.firstOrNull() ?: ""
            )
        }
    }

    /**
     * Always uses the full last name with the no-dot format; a null entry or user gives empty
     * strings for both parts.
     */
    private fun setFormattedNameMe(textView: TextView, userRanking: RankingUser?) {
        textView.text = resources.getString(
            R.string.live_ranking_name_format_no_dot,
            userRanking?.user?.firstName ?: "",
            userRanking?.user?.lastName ?: ""
        )
    }

    private fun normalizeTime(millis: Long): String{
        var time = ""
        try {
            time = ((Math.rint(millis / 10.0) * 10).toInt().toString().dropLast(1)
                .let {
                    when (it.length) {
                        0 -> "0.00"
                        1 -> "0.0$it"
                        2 -> "0.$it"
                        else -> StringBuilder(it).insert(it.length - 2, ".").toString()
                    }
                })

        }catch (e:Exception){e.printStackTrace()}
        return time
    }

    /**
     * Called with each loaded board: it places and fills the user's card and position labels
     * first, then the podium.
     */
    override fun showRanking(value: Ranking) {
        loadInfos(value)
        setPodium(value)

    }
}
