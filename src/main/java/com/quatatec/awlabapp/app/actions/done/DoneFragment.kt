/*
 * Hosts the completed actions list. It builds DoneAdapter, wires swipe to refresh, and asks
 * DonePresenter for data on each resume while a user is logged in. The presenter answers through
 * setDoneList, which shows or hides an empty placeholder, and through showDoneShimmer, which
 * drives both the shimmer layout and the adapter's skeleton rows.
 */
package com.quatatec.awlabapp.app.actions.done

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.data.models.ActionDone
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.belvadex.atlas.Atlas

class DoneFragment : BaseFragment<DoneContract.DoneView, DoneContract.DonePresenter>(), DoneContract.DoneView, DoneAdapter.ItemClickListener {
    private var doneAdapter: DoneAdapter? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_actions_list
    }

    override fun createPresenter(): DoneContract.DonePresenter {
        return DoneContract.DonePresenter()
    }

    /**
     * Holds the last value given to setMenuVisibility; onResume uses it to decide whether the
     * presenter shows the full loader.
     */
    private var visible = false
    override fun onResume() {
        super.onResume()
        // With no logged user nothing is requested, and the list keeps what it showed before.
        if(Atlas.isLogged()) presenter.getDoneActions(visible)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        visible = menuVisible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created only when a context is attached, which is why doneAdapter is
        // nullable and used with safe calls.
        context?.let {
            doneAdapter = DoneAdapter(it, this)
        }
        requireView().findViewById<RecyclerView>(R.id.rvActionsList).run {
            adapter = doneAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        }
        setListeners()
    }

    private fun setListeners() {
        // The swipe indicator is cleared at once and the placeholder is hidden, because the
        // skeleton stands in for progress and the next result sets the placeholder again.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshActionsList).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshActionsList).isRefreshing = false
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupActionsPlaceholder).setVisibility(View.GONE)
            presenter.getDoneActions(false)
        }
    }

    override fun setDoneList(list: ArrayList<ActionDone>?) {
        // A null list changes nothing. An empty list makes the placeholder visible and fills it
        // with the done image and text before the adapter gets the empty list.
        list?.let {
            if(it.isNullOrEmpty()) {
                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupActionsPlaceholder).setVisibility(View.VISIBLE)
            } else requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupActionsPlaceholder).setVisibility(View.GONE)
            if (requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupActionsPlaceholder).visibility == View.VISIBLE) {
                requireView().findViewById<ImageView>(R.id.imgActionsPlaceholder).setImageResource(R.drawable.ic_empty_done)
                requireView().findViewById<TextView>(R.id.txtActionsPlaceholder).text = this.resources.getString(R.string.action_done_placeholder)
            }
            doneAdapter?.setList(it)
        }
    }

    override fun showDoneShimmer(show: Boolean, shouldAnimate: Boolean) {
        // The presenter passes false here, so its calls stop and clear the shimmer, while show
        // alone toggles the adapter's skeleton.
        if (shouldAnimate) {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerActionsList).setShimmer(
                Shimmer.AlphaHighlightBuilder().build()
            )
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerActionsList).startShimmer()
        } else {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerActionsList).stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerActionsList).setShimmer(null)
        }
        doneAdapter?.showSkeleton(show, 8)
    }

    override fun doneItemClicked(action: ActionDone) {
    }
}
