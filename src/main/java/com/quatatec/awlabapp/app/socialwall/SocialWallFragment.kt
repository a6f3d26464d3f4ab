/*
 * Shows a social wall with three tabs (all, Instagram, YouTube) above a pager of child fragments,
 * and keeps the tabs and the pager in step. Tapping a tab moves the pager, and every page change,
 * whether from a tap or a swipe, records the new and previous page and then recolours the tabs. It
 * also moves a selection indicator under the new tab by editing a ConstraintSet cloned from the
 * menu layout. After the views are set up, the presenter is asked for the wall data, and its view
 * callbacks pass each list to the child fragment at the matching pager position.
 */
package com.quatatec.awlabapp.app.socialwall

import android.os.Build
import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.game.config.GameConfigurationObject
import com.quatatec.awlabapp.app.socialwall.allsocial.AllSocialFragment
import com.quatatec.awlabapp.app.widgets.ClickableViewPager
import com.belvadex.atlas.socialwall.SocialWall

class SocialWallFragment :
    BaseFragment<SocialWallContract.SocialWallView, SocialWallContract.SocialWallPresenter>(),
    SocialWallContract.SocialWallView {
    /**
     * Starts at 0 to match the pager's first page; previousSelection keeps the page shown before
     * the last change so its tab can be greyed. For example, tapping YouTube from the first page
     * leaves previousSelection 0 and currentSelection 2.
     */
    private var currentSelection = 0
    private var previousSelection = 0

    override fun getLayoutResId() = R.layout.fragment_social_wall

    override fun createPresenter() = SocialWallContract.SocialWallPresenter()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Elevation is only set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            requireView().findViewById<CardView>(R.id.cardBgSocialWallMenu).elevation = 30f

        // The clone copies the menu's current constraints into constraintSet, which changeAnchors
        // edits and reapplies; it runs here, before any page listener is attached, so the first
        // page change already has a full copy.
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.clBgSocialWallMenu))
        requireView().findViewById<TextView>(R.id.txtSocialWallTitle).setText(
            GameConfigurationObject.gameConfiguration.socialWallTitle)
        requireView().findViewById<TextView>(R.id.txtSocialWallAll).setText(GameConfigurationObject.gameConfiguration.socialWallAllText)

        setListeners()

        val vpSocial = requireView().findViewById<ClickableViewPager>(R.id.vpSocialWall)
        vpSocial.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Called for both swipes and tab taps, since the tab listeners go through
                // setCurrentItem.
                override fun onPageSelected(position: Int) {
                    previousSelection = currentSelection
                    currentSelection = position

                    setSelected()
                }
            }
        )
        vpSocial.adapter = SocialWallPageAdapter(childFragmentManager)
        // With three pages, no page is ever more than two away from another, so a limit of 3 keeps
        // every page's fragment alive once created.
        vpSocial.offscreenPageLimit = 3
        vpSocial.isScrollEnabled = true

        // The request is made only after the adapter is assigned, because the result callbacks
        // find the page fragments through that adapter.
        loadSocialWall()
    }

    private fun loadSocialWall() {
        presenter.getSocialWall()
    }

    private fun setListeners() {
        // Tab order is 0 all, 1 Instagram, 2 YouTube, matching the pages and getViewFromSelection.
        requireView().findViewById<TextView>(R.id.txtSocialWallAll).setOnClickListener {
            requireView().findViewById<ClickableViewPager>(R.id.vpSocialWall).setCurrentItem(0, true)
        }

        requireView().findViewById<TextView>(R.id.txtSocialWallYoutube).setOnClickListener {
            requireView().findViewById<ClickableViewPager>(R.id.vpSocialWall).setCurrentItem(2, true)
        }

        requireView().findViewById<TextView>(R.id.txtSocialWallInstagram).setOnClickListener {
            requireView().findViewById<ClickableViewPager>(R.id.vpSocialWall).setCurrentItem(1, true)
        }

        requireView().findViewById<ImageView>(R.id.imgSocialWallClose).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun setSelected() {
        // Starting a delayed transition on the menu card animates the following colour and
        // constraint changes instead of snapping them into place.
        TransitionManager.beginDelayedTransition(
            requireView().findViewById<CardView>(R.id.cardBgSocialWallMenu)
        )

        // The new tab is turned white and the previous tab light grey-blue; getViewFromSelection
        // maps each index to its tab.
        getViewFromSelection(currentSelection).setTextColor(resources.getColor(R.color.white))
        getViewFromSelection(previousSelection).setTextColor(resources.getColor(R.color.light_grey_blue_two))

        changeAnchors()
    }

    private val constraintSet = ConstraintSet()

    // Moves the selection indicator under the currently selected tab
    private fun changeAnchors() {
        constraintSet.apply {
            // Clearing removes every existing constraint on the indicator before it is reattached.
            // Pinning start and end to the selected tab makes it span that tab's width, while top
            // and bottom keep it aligned with the menu container.
            clear(requireView().findViewById<ImageView>(R.id.imgSocialWallSelection).id)
            connect(
                requireView().findViewById<ImageView>(R.id.imgSocialWallSelection).id, ConstraintSet.START,
                getViewFromSelection(currentSelection).id, ConstraintSet.START, 0
            )
            connect(
                requireView().findViewById<ImageView>(R.id.imgSocialWallSelection).id, ConstraintSet.END,
                getViewFromSelection(currentSelection).id, ConstraintSet.END, 0
            )
            connect(
                requireView().findViewById<ImageView>(R.id.imgSocialWallSelection).id, ConstraintSet.TOP,
                requireView().findViewById<ConstraintLayout>(R.id.clBgSocialWallMenu).id, ConstraintSet.TOP, 0
            )
            connect(
                requireView().findViewById<ImageView>(R.id.imgSocialWallSelection).id, ConstraintSet.BOTTOM,
                requireView().findViewById<ConstraintLayout>(R.id.clBgSocialWallMenu).id, ConstraintSet.BOTTOM, 0
            )
        }

        // The edited copy takes effect only once it is applied back to the menu layout.
        constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.clBgSocialWallMenu))
    }

    private fun getViewFromSelection(selection: Int): TextView {
        // Any value other than 0 or 1 falls through to the YouTube tab.
        return when (selection) {
            0 -> requireView().findViewById(R.id.txtSocialWallAll)
            1 -> requireView().findViewById(R.id.txtSocialWallInstagram)
            else -> requireView().findViewById(R.id.txtSocialWallYoutube)
        }
    }

    override fun setAllSocialList(list: List<SocialWall>) {
        // Position 0 is the all-social page; each of the three setters casts its page to
        // AllSocialFragment and hands it the list as received.
        val fragment = getFragmentByPosition(0) as AllSocialFragment
        fragment.setAdapterList(list)
    }

    override fun setInstagramList(list: List<SocialWall>) {
        val fragment = getFragmentByPosition(1) as AllSocialFragment
        fragment.setAdapterList(list)
    }

    override fun setYoutubeList(list: List<SocialWall>) {
        val fragment = getFragmentByPosition(2) as AllSocialFragment
        fragment.setAdapterList(list)
    }

    override fun setError() {
        // An error only affects the first page, which is asked to show its shimmer with the flags
        // true and false.
        val fragment = getFragmentByPosition(0) as AllSocialFragment
        fragment.showAllSocialShimmer(true, false)
    }

    private fun getFragmentByPosition(position: Int): Fragment? {
        val vpSocial = requireView().findViewById<ClickableViewPager>(R.id.vpSocialWall)
        // The fragment is looked up through the page adapter's getFragment rather than through the
        // fragment manager, using the same 0 to 2 indices as the tabs.
        return (vpSocial.adapter as SocialWallPageAdapter).getFragment(position)
    }
}
