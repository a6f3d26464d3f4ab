/*
 * Shows the dancing social wall as one vertical list, using the Adidas social wall contract and
 * presenter. Posts arrive from presenter.getSocialWallDancing through setAllSocialList into
 * SocialDancingAdapter. The adapter reports taps back through allSocialItemClicked and onTapLike.
 * The list loads when the view is created and again on every swipe-to-refresh.
 */
package com.quatatec.awlabapp.app.socialwall

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.data.models.SocialWallAdidas

class SocialWallDancingFragment :
    BaseFragment<SocialWallAdidasContract.SocialWallView, SocialWallAdidasContract.SocialWallPresenter>(),
    SocialDancingAdapter.ItemClickListener,
    SocialWallAdidasContract.SocialWallView {
    /**
     * Stays null if there is no context in onViewCreated, and then list updates are silently
     * dropped.
     */
    private var allSocialAdapter: SocialDancingAdapter? = null
    private val constraintSet = ConstraintSet()
    private var previousSelection = 0
    private var currentSelection = 0

    override fun createPresenter() = SocialWallAdidasContract.SocialWallPresenter()

    override fun getLayoutResId() = R.layout.fragment_social_wall_adidas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        allSocialAdapter = context?.let { SocialDancingAdapter(it, this) }
        view.findViewById<RecyclerView>(R.id.rvSocialWallList).apply {
            adapter = allSocialAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        // The safe call means a layout without this back button simply gets no listener.
        view.findViewById<ImageView>(R.id.imgAcademyBack)?.setOnClickListener {
            findNavController().popBackStack()
        }

        presenter.getSocialWallDancing()
        setListeners()
    }

    /**
     * A failed load leaves the current list on screen unchanged.
     */
    override fun setError() {}

    override fun setAllSocialList(list: List<SocialWallAdidas>) {
        // ArrayList(list) copies the posts, so the adapter holds its own mutable list separate
        // from the presenter's.
        allSocialAdapter?.setList(ArrayList(list))
    }

    private fun setListeners() {
        // requireView is safe here only because setListeners is called from onViewCreated after
        // the view exists.
        val swipeToRefreshTasks = requireView().findViewById<SwipeRefreshLayout>(
            R.id.swipeToRefreshSocialWallList
        )
        swipeToRefreshTasks.setOnRefreshListener {
            // The spinner is cleared before the fetch starts, so it does not track the reload.
            swipeToRefreshTasks.isRefreshing = false
            presenter.getSocialWallDancing()
        }
    }

    override fun allSocialItemClicked(
        url: String,
        video: Boolean
    ) {
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            if (video) {
                setDataAndType(data, "video/*")
            }
        }.also {
            // ActivityNotFoundException is caught so a tap does nothing, instead of crashing, when
            // no installed app handles the intent.
            try {
                startActivity(it)
            } catch (e: ActivityNotFoundException) {
                // no app can open the link
            }
        }
    }

    override fun onTapLike(id: String) {
        // Likes go straight to the presenter by post id, and nothing here refreshes the list
        // afterwards.
        presenter.doLike(id)
    }
}
