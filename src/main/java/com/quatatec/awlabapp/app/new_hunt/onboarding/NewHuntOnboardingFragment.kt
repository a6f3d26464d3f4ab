/*
 * Hosts the onboarding ViewPager and switches its buttons, page dots and rules link as the
 * selected page changes. The pager listener stores the selected index in currentPosition and
 * animates each visibility change, and onResume reapplies the visibility for the current page. The
 * Done button goes through the presenter, which calls back pop or goToMap. The rules link
 * navigates to the rules screen with the rules string from the navigation arguments, and the close
 * icon pops.
 */
package com.quatatec.awlabapp.app.new_hunt.onboarding

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ar.air.aironboarding.AirOnboardingPageTransformer
import com.quatatec.awlabapp.app.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_new_hunt_onboarding.*

class NewHuntOnboardingFragment :
    BaseFragment<NewHuntOnboardingContract.View, NewHuntOnboardingContract.Presenter>(),
    NewHuntOnboardingContract.View {

    // Read lazily from the fragment arguments; fromBundle throws if rules is absent or null.
    val args: NewHuntOnboardingFragmentArgs by navArgs()
    // Updated only in onPageSelected, so it is 0 until the first page change.
    private var currentPosition: Int = 0

    // The flag plus a transparent status bar lets the light_blue window background show behind the
    // status bar. It runs only from Lollipop on, where statusBarColor exists.
    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.also {
                val w: Window? = activity?.window
                val background: Drawable = it.resources.getDrawable(R.color.light_blue)
                w?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                w?.statusBarColor = it.resources.getColor(android.R.color.transparent)
                w?.setBackgroundDrawable(background)
            }
        }
    }

    override fun createPresenter(): NewHuntOnboardingContract.Presenter =
        NewHuntOnboardingContract.Presenter()

    override fun getLayoutResId(): Int = R.layout.fragment_new_hunt_onboarding

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager(view.context)
        // The rules string contains HTML markup, which fromHtml converts into styled spans.
        txtAirOnboardingRules.text =
            Html.fromHtml(getString(R.string.air_onboarding_rules))
        setListeners()
    }

    private fun setListeners() {
        // The first page has its own button, which always jumps to page 1.
        btnAirOnboardingFirstNext.setOnClickListener {
            vpAirOnboarding.currentItem = 1
        }
        btnAirOnboardingNext.setOnClickListener {
            // Keeps the index within 0..3: at position 2 this moves to 3, and at 3 it does
            // nothing.
            if (currentPosition < 3) {
                vpAirOnboarding.currentItem = currentPosition.inc()
            }
        }
        btnAirOnboardingDone.setOnClickListener { presenter.goNext() }
        txtAirOnboardingRules.setOnClickListener {
            val action = NewHuntOnboardingFragmentDirections
                .actionNewHuntOnboardingToAirRules(args.rules)
            findNavController().navigate(action)
        }
        imgCloseAirOnboarding.setOnClickListener { pop() }
    }

    private fun setupViewPager(context: Context) {
        vpAirOnboarding.apply {
            adapter = NewHuntOnboardingAdapter(context)
            setPageTransformer(true, AirOnboardingPageTransformer())
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) = Unit

                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    // Starting the delayed transition before the visibility changes animates them
                    // inside rootOnboarding.
                    TransitionManager.beginDelayedTransition(rootOnboarding)
                    setUpVisibility(position)
                }

                override fun onPageScrollStateChanged(state: Int) = Unit
            })
        }
    }

    override fun pop() {
        findNavController().popBackStack()
    }

    override fun goToMap() {
        findNavController().navigate(
            NewHuntOnboardingFragmentDirections.actionNewHuntOnboardingToNewHuntMap(
                null,
                true
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // ViewPager does not call onPageSelected for the initial page, so the first layout is
        // applied here.
        setUpVisibility(vpAirOnboarding.currentItem)
    }

    // There are three layouts: the first page, the last page (3) and the middle pages. Each branch
    // sets only the views it names, and the other views keep their previous visibility.
    private fun setUpVisibility(position: Int) {
        when (position) {
            0 -> {
                btnAirOnboardingFirstNext.visibility = View.VISIBLE
                dotsAirOnboarding.visibility = View.INVISIBLE
                btnAirOnboardingNext.visibility = View.INVISIBLE
                txtAirOnboardingRules.visibility = View.INVISIBLE
            }
            3 -> {
                btnAirOnboardingNext.visibility = View.INVISIBLE
                dotsAirOnboarding.visibility = View.VISIBLE
                btnAirOnboardingDone.visibility = View.VISIBLE
                txtAirOnboardingRules.visibility = View.VISIBLE
            }
            else -> {
                btnAirOnboardingFirstNext.visibility = View.INVISIBLE
                dotsAirOnboarding.visibility = View.VISIBLE
                btnAirOnboardingNext.visibility = View.VISIBLE
                btnAirOnboardingDone.visibility = View.INVISIBLE
                txtAirOnboardingRules.visibility = View.INVISIBLE
            }
        }
    }
}
