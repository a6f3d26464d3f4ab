/*
 * Shows the three-page AR onboarding pager for the contest passed in the navigation arguments,
 * with a continue button, an exit icon and a rules link. onViewCreated installs the adapter and
 * page listener, then the click listeners. Both find views through requireView, so they only work
 * once the view exists. On the last page, the continue button and the exit icon end onboarding. If
 * this contest's onboarding was already completed, that returns to the previous screen. Otherwise
 * it navigates to the summary, and either way the contest is then marked completed. Page changes
 * restyle the button and hide the exit icon on the last page.
 */
package com.quatatec.awlabapp.app.ar.aronboarding

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.transition.TransitionManager
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ar.summary.ArSummaryFragmentDirections
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.data.storage.Preferences

class ArOnboardingFragment : BaseFragment<ArOnboardingContract.ArOnboardingView, ArOnboardingContract.ArOnboardingPresenter>(), ArOnboardingContract.ArOnboardingView {

    private val args by navArgs<ArOnboardingFragmentArgs>()

    override fun createPresenter(): ArOnboardingContract.ArOnboardingPresenter = ArOnboardingContract.ArOnboardingPresenter()

    override fun getLayoutResId(): Int = R.layout.fragment_ar_onboarding

    /**
     * From API 21 the window draws its own system bar backgrounds, with a transparent status bar
     * over a white window background; on older versions nothing changes.
     */
    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.let { activity ->
                val drawable = ContextCompat.getDrawable(activity, R.color.white)
                this.activity?.window?.run {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = ContextCompat.getColor(activity, android.R.color.transparent)
                    setBackgroundDrawable(drawable)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager(view.context)
        setListeners()
    }

    private fun setListeners() {
        requireView().findViewById<TextView>(R.id.txtRulesArOnboarding).run {
            setOnClickListener {
                findNavController().navigate(R.id.action_arOnboarding_to_arRules)
            }
            // The rules text is HTML markup from a string resource rendered as styled text; a tap
            // anywhere on it opens the rules screen.
            text = Html.fromHtml(getString(R.string.ar_onboarding_rules))
        }

        requireView().findViewById<Button>(R.id.btnContinueArOnboarding).setOnClickListener {
            // The page is read at click time, so swipes and button taps share one position.
            val currentPage = requireView().findViewById<ViewPager>(R.id.vpArOnboarding).currentItem
            when {
                // The literal 2 is the last index of the three-page adapter, e.g. page 0 scrolls
                // to 1, page 1 to 2, and page 2 falls to the finishing branch; it and the 2 in
                // onPageSelected must change with the page count.
                currentPage < 2 -> requireView().findViewById<ViewPager>(R.id.vpArOnboarding).setCurrentItem(currentPage + 1, true)
                else -> {
                    // The check runs before the flag is set, so the first finish for a contest
                    // goes to the summary and later finishes just pop back; completion is stored
                    // per contest id.
                    if (Preferences.isArOnBoardingCompleted(args.contest.id))
                        findNavController().popBackStack()
                    else
                        findNavController().navigate(ArSummaryFragmentDirections.actionGlobalArSummaryStay(args.contest))
                    Preferences.setArOnBoardingCompleted(true, args.contest.id)
                }
            }
        }

        // Exiting from any page does exactly what finishing from the last page does.
        requireView().findViewById<ImageView>(R.id.imgExitArOnboarding).setOnClickListener {
            if (Preferences.isArOnBoardingCompleted(args.contest.id))
                findNavController().popBackStack()
            else
                findNavController().navigate(ArSummaryFragmentDirections.actionGlobalArSummaryStay(args.contest))
            Preferences.setArOnBoardingCompleted(true, args.contest.id)
        }
    }

    private fun setupViewPager(context: Context) {
        requireView().findViewById<ViewPager>(R.id.vpArOnboarding).apply {
            adapter = ArOnboardingAdapter(context)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                // isLast is true only for index 2, the final page.
                override fun onPageSelected(position: Int) { lastPageSelected(position == 2) }
            })
        }
    }

    private fun lastPageSelected(isLast: Boolean) {
        // Animates the style and visibility changes below within the root layout.
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.roorArOnboarding))
        when {
            isLast -> {
                requireView().findViewById<Button>(R.id.btnContinueArOnboarding).apply {
                    setBackgroundResource(R.drawable.button_rounded_pink)
                    text = context.getString(R.string.lets_go)
                }
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift.
                requireView().findViewById<ImageView>(R.id.imgExitArOnboarding).visibility = View.INVISIBLE
            }
            else -> {
                requireView().findViewById<Button>(R.id.btnContinueArOnboarding).apply {
                    setBackgroundResource(R.drawable.button_rounded_blue)
                    text = context.getString(R.string.continue_signup)
                }
                requireView().findViewById<ImageView>(R.id.imgExitArOnboarding).visibility = View.VISIBLE
            }
        }
    }
}
