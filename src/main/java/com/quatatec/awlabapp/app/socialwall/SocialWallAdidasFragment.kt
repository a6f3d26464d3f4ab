/*
 * Shows the social wall as a scrolling list and turns user actions into presenter calls. When the
 * view is created, it builds the adapter, attaches it to the list with a vertical layout, wires
 * the back button and pull-to-refresh, and asks the presenter for the Adidas feed. The presenter
 * pushes results back through setAllSocialList, and the adapter reports taps on an item or its
 * like button to this fragment.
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

class SocialWallAdidasFragment : BaseFragment<SocialWallAdidasContract.SocialWallView, SocialWallAdidasContract.SocialWallPresenter>(),
    SocialAdidasAdapter.ItemClickListener, SocialWallAdidasContract.SocialWallView{

    private var allSocialAdapter : SocialAdidasAdapter? = null

    private var currentSelection:Int = 0
    private var previousSelection:Int = 0

    private val constraintSet = ConstraintSet()

    override fun createPresenter() = SocialWallAdidasContract.SocialWallPresenter()

    override fun getLayoutResId() = R.layout.fragment_social_wall_adidas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the fragment has no context, the adapter stays null and setAllSocialList then does
        // nothing.
        context?.let { context -> allSocialAdapter = SocialAdidasAdapter(context,this)}

        requireView().findViewById<RecyclerView>(R.id.rvSocialWallList).apply {
            adapter = allSocialAdapter
            layoutManager = LinearLayoutManager(context)
        }

        requireView().findViewById<ImageView?>(R.id.imgAcademyBack)?.setOnClickListener {
            findNavController().popBackStack()
        }
        presenter.getSocialWallAdidas()
        setListeners()
    }

    override fun setAllSocialList(list: List<SocialWallAdidas>) {
        // The adapter receives a new ArrayList copy rather than the list the presenter passed in.
        allSocialAdapter?.setList(ArrayList(list))
    }

    private fun setListeners(){
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshSocialWallList).setOnRefreshListener {
            // The swipe spinner is stopped at once, and the presenter's own loader shows progress
            // for the reload.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshSocialWallList).isRefreshing = false
            presenter.getSocialWallAdidas()
        }
    }

    override fun allSocialItemClicked(url: String,video:Boolean) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        if (video) {
            // setType alone would clear the data URI
            intent.setDataAndType(Uri.parse(url), "video/*")
        }
        // When no installed app can open the URL, the exception is caught and the tap does
        // nothing.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    override fun onTapLike(id: String) {
        presenter.doLike(id)
    }

    override fun setError() {

    }
}
