/*
 * Wires a two-column badge grid and a rank panel to the presenter. The presenter calls back
 * setAwards, setRank or showRankError, and one of the show*Modal or goTo* methods, which open
 * modals on the child fragment manager or navigate on the outer nav host. Awards and ranking
 * reload on every resume and on each pull to refresh. The ranking last received is kept so that a
 * tap on the rank panel can open the full board.
 */
package com.quatatec.awlabapp.app.awards

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.quatatec.awlabapp.NavGraphDirections
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.modals.QuizModal
import com.quatatec.awlabapp.app.actions.modals.SocialModal
import com.quatatec.awlabapp.app.awards.adapters.AwardsAdapter
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.storage.Preferences
import com.facebook.shimmer.Shimmer
import kotlinx.android.synthetic.main.fragment_awards.*

/**
 * The Awards tab: the user's badges with their progress and the user's place in the general
 * leaderboard. A badge opens its modal; the modal's actions come back through the presenter.
 */
class AwardsFragment : BaseFragment<AwardsContract.AwardsView, AwardsContract.AwardsPresenter>(),
    AwardsContract.AwardsView, AwardsAdapter.ItemClickListener {

    private val args: AwardsFragmentArgs by navArgs()
    // Created in onViewCreated; every later use goes through ?. and skips the call while the
    // adapter is null.
    private var awardsAdapter: AwardsAdapter? = null
    // Set by setRank and cleared by showRankError, so a tap on the rank panel does nothing until a
    // ranking has loaded.
    private var ranking: Ranking? = null

    override fun createPresenter(): AwardsContract.AwardsPresenter = AwardsContract.AwardsPresenter()

    override fun getLayoutResId(): Int = R.layout.fragment_awards

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        awardsAdapter = AwardsAdapter(context, this)
        rvAwards.apply {
            adapter = awardsAdapter
            layoutManager = GridLayoutManager(context, 2)
        }
        swipeToRefreshAwards.setOnRefreshListener {
            // The spinner is hidden at once; any loading state comes from the presenter's own
            // callbacks.
            swipeToRefreshAwards.isRefreshing = false
            // false here, while onResume passes true only when the adapter has no rows yet.
            presenter.getAwards(false)
            presenter.getRanking()
        }
        clAwardsRank.setOnClickListener {
            ranking?.let {
                Navigation.findNavController(requireActivity(), R.id.outerNavHostFragment)
                    .navigate(NavGraphDirections.actionGlobalRanking(it))
            }
        }
        // A badge named by the link or the caller opens once, when the tab is first shown
        if (savedInstanceState == null) args.id?.let { presenter.getSingleAward(it) }
    }

    override fun onResume() {
        super.onResume()
        // true on the first load or after an empty result, false once badges are shown.
        presenter.getAwards(awardsAdapter?.list.isNullOrEmpty())
        presenter.getRanking()
    }

    override fun showToDoShimmer(show: Boolean, shouldAnimate: Boolean) {
        if (shouldAnimate) {
            shimmerAwards.setShimmer(Shimmer.AlphaHighlightBuilder().build())
            shimmerAwards.startShimmer()
        } else {
            shimmerAwards.stopShimmer()
            shimmerAwards.setShimmer(null)
        }
    }

    override fun showCollectedSkeleton(show: Boolean) {
        // Hiding the skeleton empties the adapter, so it is hidden in setAwards, before the rows
        // are set
        if (show) awardsAdapter?.showSkeleton(true, SKELETON_ROWS)
    }

    override fun setAwards(awards: ArrayList<Badge>) {
        // The skeleton is cleared before the new list is set, so the badges do not get emptied.
        awardsAdapter?.showSkeleton(false, 0)
        awardsAdapter?.list = awards
        // The empty message depends only on the list just received.
        txtAwardsEmpty.visibility = if (awards.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun setRank(ranking: Ranking) {
        this.ranking = ranking
        // The points come from the board entry flagged as the user's. With no such entry, or no
        // board at all, the panel shows "0".
        val me = ranking.board?.firstOrNull { it.me }
        txtAwardsRankPosition.text = getString(R.string.awards_rank_position, ranking.position ?: 0)
        txtAwardsRankPoints.text = getString(R.string.awards_rank_points, me?.points ?: "0")
    }

    override fun showRankError(error: String) {
        // Without a ranking the panel shows the error text in place of the points.
        ranking = null
        txtAwardsRankPosition.text = getString(R.string.awards_rank_unavailable)
        txtAwardsRankPoints.text = error
    }

    override fun showAwardModal(badge: Badge) {
        AwardModal().apply {
            arguments = bundleOf(AwardModal.BADGE_KEY to badge)
        }.show(childFragmentManager, "awardModal")
    }

    override fun showQuizModal(quiz: Quiz) {
        QuizModal().apply {
            arguments = Bundle().apply {
                putParcelable("QUIZ_KEY", quiz)
                // The quiz opens with PIN_ID -1 under these keys, which QuizModal must read by the
                // same names.
                putInt("PIN_ID", -1)
            }
        }.show(childFragmentManager, "quizModal")
    }

    override fun showSocialModal(action: ActionToDo) {
        SocialModal().apply {
            arguments = bundleOf("ACTION_KEY" to action)
        }.show(childFragmentManager, "socialModal")
    }

    override fun showSurveyModal(action: ActionToDo) {
        // An action without an id does not navigate.
        action.id?.let {
            Navigation.findNavController(requireActivity(), R.id.outerNavHostFragment)
                .navigate(NavGraphDirections.actionGlobalSurvey(it))
        }
    }

    override fun goToAirBlow(airBlow: AirBlow) {
        val outerNavHost = Navigation.findNavController(requireActivity(), R.id.outerNavHostFragment)
        // Users who finished the air onboarding go straight to the map; the others first get the
        // onboarding, built from the blow's rules.
        if (Preferences.isAirOnBoardingCompleted()) {
            outerNavHost.navigate(NavGraphDirections.actionGlobalAirMap(airBlow))
        } else {
            // Without rules the onboarding cannot open, and the tap does nothing
            airBlow.info?.rules?.let {
                outerNavHost.navigate(NavGraphDirections.actionGlobalAirOnboarding(it))
            }
        }
    }

    override fun onAwardClicked(id: String) {
        // A badge tap takes the same presenter path as a badge id passed in the arguments.
        presenter.getSingleAward(id)
    }

    companion object {
        private const val SKELETON_ROWS = 6
    }
}
