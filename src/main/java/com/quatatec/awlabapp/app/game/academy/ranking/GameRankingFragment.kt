/*
 * Shows a leaderboard screen with two tabs: when the view is created it asks the presenter for
 * board 0, and tapping a tab label asks for board 0 or 1 and moves a selection indicator. The
 * presenter replies through showRanking, which fills the user's own row and the three position
 * labels via loadInfos, then the first podium entry via setPodium. Every layout change reuses one
 * ConstraintSet field: the tab indicator methods edit it in place, while the own-row methods first
 * clone the root layout into it. All view lookups go through requireView(), so these methods must
 * run only while the fragment's view exists.
 */
package com.quatatec.awlabapp.app.game.academy.ranking

import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.navigation.fragment.findNavController
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.getDp
import com.quatatec.awlabapp.app.ext.getPx
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.RankingUser

class GameRankingFragment: BaseFragment<GameRankingContract.LiveRankingView, GameRankingContract.LiveRankingPresenter>(), GameRankingContract.LiveRankingView {

    /**
     * Shared by anchorStart, anchorEnd, anchorMeTop and anchorMeCenter, so whatever one call
     * leaves in it is still there for the next.
     */
    private val constraintSet = ConstraintSet()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_live_ranking_game
    }

    override fun createPresenter(): GameRankingContract.LiveRankingPresenter {
        return GameRankingContract.LiveRankingPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoader(false)
        // Board 0 matches the tab that the two listeners treat as the default, index 0.
        presenter.loadLeaderBoard(0)
        setListeners()

        requireView().findViewById<ImageView>(R.id.imgAcademyBack)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                findNavController().popBackStack()
            }
        })
    }

    private fun setListeners() {
        requireView().findViewById<TextView>(R.id.txtActionToDo).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // The index passed to setSelected matches the index passed to the presenter, so
                // the highlighted tab and the requested board stay in step.
                setSelected(0)
                presenter.loadLeaderBoard(0)
            }
        })
        requireView().findViewById<TextView>(R.id.txtActionDone).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.loadLeaderBoard(1)
                setSelected(1)
            }
        })
    }

    /**
     * Runs only while the fragment is attached to an activity; any index other than 0 or 1 changes
     * nothing. The delayed transition on the card animates the constraint change made by
     * anchorStart or anchorEnd. The chosen label turns white and the other turns
     * light_grey_blue_two.
     */
    private fun setSelected(selected: Int) {
        activity?.let { context ->
            TransitionManager.beginDelayedTransition(requireView().findViewById<CardView>(R.id.cardBgActionsMenu))
            when (selected) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.txtActionToDo).setTextColor(ContextCompat.getColor(context, R.color.white))
                    requireView().findViewById<TextView>(R.id.txtActionDone).setTextColor(ContextCompat.getColor(context, R.color.light_grey_blue_two))
                    anchorStart()
                }

                1 -> {
                    requireView().findViewById<TextView>(R.id.txtActionDone).setTextColor(ContextCompat.getColor(context, R.color.white))
                    requireView().findViewById<TextView>(R.id.txtActionToDo).setTextColor(ContextCompat.getColor(context, R.color.light_grey_blue_two))
                    anchorEnd()
                }
            }
        }
    }

    /**
     * Stretches the indicator between actionGuideline and the parent's end edge, over the second
     * tab. The set is not cloned here, so it keeps any constraints left by earlier calls,
     * including those copied from rootLiveRanking by anchorMeTop or anchorMeCenter.
     */
    private fun anchorEnd() {
        constraintSet.clear(R.id.imgActionSelection, ConstraintSet.START)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.END, R.id.clBgActionMenu, ConstraintSet.END, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.START, R.id.actionGuideline, ConstraintSet.END, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.TOP, R.id.clBgActionMenu, ConstraintSet.TOP, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.BOTTOM, R.id.clBgActionMenu, ConstraintSet.BOTTOM, 0)

        constraintSet.applyTo(requireView().findViewById(R.id.clBgActionMenu))
    }

    /**
     * Mirror of anchorEnd: the indicator spans from the parent's start edge to actionGuideline,
     * over the first tab.
     */
    private fun anchorStart() {
        constraintSet.clear(R.id.imgActionSelection, ConstraintSet.END)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.START, R.id.clBgActionMenu, ConstraintSet.START, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.END, R.id.actionGuideline, ConstraintSet.END, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.TOP, R.id.clBgActionMenu, ConstraintSet.TOP, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.BOTTOM, R.id.clBgActionMenu, ConstraintSet.BOTTOM, 0)

        constraintSet.applyTo(requireView().findViewById(R.id.clBgActionMenu))
    }

    /**
     * A missing ranking or position counts as 0. Position 2 puts the user's row at the top of
     * clLiveRanking, position 1 hides the row, and every other value (0, 3, 7 and so on) centres
     * it.
     */
    private fun loadInfos(ranking: Ranking?) {
        context?.let { context ->

            val position = ranking?.position ?: 0
            if (position == 2) {
                anchorMeTop()
                showMe(ranking)
            } else if (ranking?.position != 1) {
                anchorMeCenter()
                showMe(ranking)
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).visibility = View.GONE
            }

            // Outside 1 to 3 the labels surround the user's position, for example position 7 gives
            // 6°, 7° and 8°. Within 1 to 3 the labels stay fixed at 2°, 3° and 4°.
            if (1 > position || 3 < position) {
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition).text = "${position - 1}°"
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition2).text = "${position}°"
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition3).text = "${position + 1}°"
            } else {
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition).text = "2°"
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition2).text = "3°"
                requireView().findViewById<TextView>(R.id.txtRankingItemPosition3).text = "4°"
            }
        }
    }

    /**
     * Does nothing for a null ranking, so the row keeps its earlier visibility and text. The name
     * and points come from the first board entry whose me flag is true. If there is no such entry,
     * only the position text changes.
     */
    private fun showMe(ranking: Ranking?) {
        ranking?.let { rankingInstance ->
            requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtLiveRankMePosition).text = "${rankingInstance.position ?: 0}°"
            val me = rankingInstance.board?.filter { it.me == true }
            if ((me?.size ?: 0) > 0) {
                requireView().findViewById<TextView>(R.id.txtLiveRankMeName).apply {
                    setFormattedNameMe(this, me?.get(0))
                }

                requireView().findViewById<TextView>(R.id.txtLiveRankMePoints).text = me?.get(0)?.points
            }
        }
    }

    /**
     * Clones the root's current constraints and then clears all of the row's own constraints, so
     * no earlier top or bottom link survives. The row keeps a 5.getDp() margin on each side and
     * only a top link to clLiveRanking, so it sits at that view's top edge.
     */
    private fun anchorMeTop() {
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.rootLiveRanking))
        constraintSet.clear(requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).id)
        constraintSet.connect(requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 5.getDp())
        constraintSet.connect(requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 5.getDp())
        constraintSet.connect(requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).id, ConstraintSet.TOP, requireView().findViewById<ConstraintLayout>(R.id.clLiveRanking).id, ConstraintSet.TOP)
        constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.rootLiveRanking))
        // The height is set after applyTo, because applyTo writes the cloned layout params back
        // onto the view.
        requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).updateLayoutParams {
            height = 110.getPx()
        }
    }

    /**
     * Same as anchorMeTop, but adds a bottom link to clLiveRanking. With both top and bottom
     * linked, the 110.getPx() high row is centred vertically within clLiveRanking.
     */
    private fun anchorMeCenter() {

        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.rootLiveRanking))
        constraintSet.clear(requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).id)
        constraintSet.connect(requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 5.getDp())
        constraintSet.connect(requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 5.getDp())
        constraintSet.connect(requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).id, ConstraintSet.TOP, requireView().findViewById<ConstraintLayout>(R.id.clLiveRanking).id, ConstraintSet.TOP)
        constraintSet.connect(requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).id, ConstraintSet.BOTTOM, requireView().findViewById<ConstraintLayout>(R.id.clLiveRanking).id, ConstraintSet.BOTTOM)

        constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.rootLiveRanking))
        requireView().findViewById<ConstraintLayout>(R.id.clLiveRankMe).updateLayoutParams {
            height = 110.getPx()
        }
    }

    /**
     * Fills only podium index 0. The profile icon shows only when the user is ranked first, the
     * same case in which loadInfos hides the separate row.
     */
    private fun setPodium(ranking: Ranking) {
        ranking.let{ instance ->
            requireView().findViewById<TextView>(R.id.txtLiveRankFirstName).apply {
                setFormattedName(this, instance, 0)
            }

            // The first podium entry may be missing; like setFormattedName, this line tolerates an
            // empty podium.
            requireView().findViewById<TextView>(R.id.txtLiveRankFirstPoints).text = instance.podium.getOrNull(0)?.points
            requireView().findViewById<ImageView>(R.id.imgLiveRankFirstProfileIcon).isVisible = ranking.position == 1
        }
    }

    /**
     * An index outside the podium leaves the TextView unchanged. The user's own entry gets the
     * no-dot format with the full last name. Any other entry gets only the first character of the
     * last name, so a last name starting with R is passed as 'R', or as an empty string when there
     * is no last name.
     */
    private fun setFormattedName(textView: TextView, ranking: Ranking, position: Int) {
        ranking.podium.getOrNull(position)?.let { podium ->
            val format = if (podium.me == true) R.string.live_ranking_name_format_no_dot else R.string.live_ranking_name_format
            val firstName = podium.user?.firstName ?: ""
            val lastName = if (podium.me == true) podium.user?.lastName ?: "" else podium.user?.lastName?.firstOrNull() ?: ""
            textView.text = this.resources.getString(format, firstName, lastName)
        }
    }

    /**
     * Unlike podium entries, the user's own row always shows the full last name. A missing user or
     * missing name parts become empty strings.
     */
    private fun setFormattedNameMe(textView: TextView, userRanking: RankingUser?) {
        val firstName = userRanking?.user?.firstName ?: ""
        val lastName = userRanking?.user?.lastName ?: ""
        textView.text = this.resources.getString(R.string.live_ranking_name_format_no_dot, firstName, lastName)
    }

    /**
     * The loadInfos pass runs first, so the row position and labels are set before the podium
     * entry and icon.
     */
    override fun showRanking(value: Ranking) {
        loadInfos(value)
        setPodium(value)
    }
}
