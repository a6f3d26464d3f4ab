/*
 * Shows one tab of the social wall as a vertical list, with a shimmer and skeleton rows while data
 * loads. A swipe refresh asks the parent SocialWallFragment's presenter to reload. setAdapterList
 * stops the shimmer and replaces the adapter's list. Tapping an item opens its URL in a browser.
 */
package com.quatatec.awlabapp.app.socialwall.allsocial

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.socialwall.SocialWallFragment
import com.facebook.shimmer.Shimmer
import com.belvadex.atlas.socialwall.SocialWall
import kotlinx.android.synthetic.main.fragment_social_wall_list.view.*

class AllSocialFragment(
    type: AllSocialAdapter.SocialTypes = AllSocialAdapter.SocialTypes.ALL
) :
    BaseFragment<AllSocialContract.AllSocialView, AllSocialContract.AllSocialPresenter>(),
    AllSocialContract.AllSocialView, AllSocialAdapter.ItemClickListener {
    // The type lives in the arguments, so a page that the pager restores (no-argument constructor) keeps its tab's type
    init { arguments = bundleOf("type" to type) }
    // Read from the arguments on each access instead of being cached, so it always matches the
    // bundle restored with the fragment.
    val type get() = requireArguments().getSerializable("type") as AllSocialAdapter.SocialTypes
    // Null until onViewCreated finds a context, so the ?. calls below do nothing before then.
    private var allSocialAdapter: AllSocialAdapter? = null

    override fun createPresenter(): AllSocialContract.AllSocialPresenter {
        return AllSocialContract.AllSocialPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_social_wall_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            allSocialAdapter = AllSocialAdapter(it, this).apply {
                skeletonType = type
            }
        }
        // The adapter is attached before the skeleton is shown at the end, so showSkeleton reaches
        // a list that is already on screen.
        this.view!!.rvSocialWallList.apply {
            adapter = allSocialAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        setListeners()
        showAllSocialShimmer(true)
    }

    private fun setListeners() {
        view!!.swipeToRefreshSocialWallList.setOnRefreshListener {
            // The swipe spinner is hidden at once because the shimmer serves as the loading
            // indicator; the cast throws if the parent is not a SocialWallFragment.
            view!!.swipeToRefreshSocialWallList.isRefreshing = false
            showAllSocialShimmer(true)
            (parentFragment as SocialWallFragment).presenter.getSocialWall(false)
        }
    }

    // shouldAnimate drives only the shimmer, while show drives the adapter's skeleton, so (true,
    // true) animates with skeleton rows and (false, false) stops both.
    override fun showAllSocialShimmer(show: Boolean, shouldAnimate: Boolean) {
        if (shouldAnimate) {
            view!!.shimmerSocialWallList.setShimmer(
                Shimmer.AlphaHighlightBuilder()
                    .build()
            )
            view!!.shimmerSocialWallList.startShimmer()
        } else {
            view!!.shimmerSocialWallList.stopShimmer()
            // The shimmer is cleared after stopping, and the next animated call builds a fresh
            // one.
            view!!.shimmerSocialWallList.setShimmer(null)
        }
        allSocialAdapter?.showSkeleton(show, 2)
    }

    fun setAdapterList(list: List<SocialWall>) {
        showAllSocialShimmer(false, false)
        // A copy is passed, so later changes to the caller's list don't reach the adapter.
        allSocialAdapter?.setList(ArrayList(list))
    }

    override fun allSocialItemClicked(url: String) {
        val browserIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(browserIntent)
    }
}
