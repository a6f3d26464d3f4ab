/*
 * Hosts the onboarding pager and switches which controls are visible as the user moves through its
 * four pages. onViewCreated installs the adapter, a page transformer and a page-change listener,
 * renders the rules text and then attaches the click listeners. The listener records the selected
 * page in currentPosition, which the next button reads. It also calls setUpVisibility inside a
 * delayed transition so the control changes animate. The done button leaves the choice to the
 * presenter, which calls back pop or goToMap. onResume reapplies visibility for the pager's
 * current item so the controls match the page shown.
 */
package com.quatatec.awlabapp.app.ar.air.aironboarding

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ar.air.aironboarding.AirOnboardingContract.Presenter
import com.quatatec.awlabapp.app.ar.air.aironboarding.AirOnboardingContract.View
import com.quatatec.awlabapp.app.base.BaseFragment
import com.rd.PageIndicatorView

class AirOnboardingFragment : BaseFragment<View, Presenter>(), View {

    /**
     * Read lazily from the fragment arguments; accessing it throws IllegalArgumentException if
     * rules is missing or null.
     */
    val args: AirOnboardingFragmentArgs by navArgs()
    /**
     * Index of the last selected page, 0 to 3. It starts at 0 to match the pager's initial item
     * and is changed only by onPageSelected.
     */
    private var currentPosition: Int = 0

    /**
     * Applies only on API 21 and above. The window is flagged to draw system bar backgrounds so
     * the transparent status bar color takes effect, letting the light_blue window background show
     * through.
     */
    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            activity?.let {
                val window: Window? = activity?.window
                val background: Drawable? =
                    it.resources.getDrawable(R.color.light_blue)
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = it.resources.getColor(android.R.color.transparent)
                window?.setBackgroundDrawable(background)
            }
        }
    }

    override fun createPresenter() = Presenter()
    override fun getLayoutResId(): Int {
        return R.layout.fragment_air_onboarding
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inside apply, this is the Context, so getString is qualified to the fragment.
        // requireView is usable here because the view already exists when onViewCreated runs.
        // Html.fromHtml turns the rules string's markup into styled text.
        view.context.apply {
            setupViewPager(this)
            requireView().findViewById<TextView>(R.id.txtAirOnboardingRules).text =
                Html.fromHtml(this@AirOnboardingFragment.getString(R.string.air_onboarding_rules))
            setListeners()
        }
    }

    private fun setListeners() {
        // The first page has its own next button, which always jumps straight to page 1.
        requireView().findViewById<ImageView>(R.id.btnAirOnboardingFirstNext).setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.vpAirOnboarding).currentItem = 1
        }
        requireView().findViewById<ImageView>(R.id.btnAirOnboardingNext).setOnClickListener {
            // The guard keeps the target within the last index 3. For example, on page 2 a tap
            // moves to page 3; on page 3 a tap does nothing.
            if (currentPosition < 3)
                requireView().findViewById<ViewPager>(R.id.vpAirOnboarding).currentItem =
                    currentPosition + 1
        }
        requireView().findViewById<ImageView>(R.id.btnAirOnboardingDone).setOnClickListener {
            // The presenter decides the outcome and calls back either pop or goToMap.
            presenter.goNext()
        }
        requireView().findViewById<TextView>(R.id.txtAirOnboardingRules).setOnClickListener {
            // Forwards the rules string received in this screen's own arguments to the rules
            // screen.
            val action = AirOnboardingFragmentDirections.actionAirOnboardingToAirRules(args.rules)
            findNavController().navigate(action)
        }
        requireView().findViewById<ImageButton>(R.id.imgCloseAirOnboarding).setOnClickListener {
            pop()
        }
    }

    private fun setupViewPager(context: Context) {
        requireView().findViewById<ViewPager>(R.id.vpAirOnboarding).apply {
            // The adapter gets the view's context, which it uses to load its title and description
            // strings up front.
            adapter = AirOnboardingAdapter(context)
            setPageTransformer(true, AirOnboardingPageTransformer())
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    // The transition is started before the visibility changes, so the root
                    // ConstraintLayout animates them.
                    TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.rootOnboarding))
                    setUpVisibility(position)
                }

            })
        }
    }

    /**
     * Page 0 shows only the first-next button. Page 3 shows the dots, the done button and the
     * rules text. Any other page shows the dots and the next button. The page 0 branch never
     * touches the done button, and the page 3 branch never touches the first-next button, so those
     * keep whatever visibility they already had.
     */
    private fun setUpVisibility(position: Int) {
        when (position) {
            0 -> {
                requireView().findViewById<ImageView>(R.id.btnAirOnboardingFirstNext).visibility =
                    android.view.View.VISIBLE
                requireView().findViewById<PageIndicatorView>(R.id.dotsAirOnboarding).visibility =
                    android.view.View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.btnAirOnboardingNext).visibility =
                    android.view.View.INVISIBLE
                requireView().findViewById<TextView>(R.id.txtAirOnboardingRules).visibility =
                    android.view.View.INVISIBLE
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.btnAirOnboardingNext).visibility =
                    android.view.View.INVISIBLE
                requireView().findViewById<PageIndicatorView>(R.id.dotsAirOnboarding).visibility =
                    android.view.View.VISIBLE
                requireView().findViewById<ImageView>(R.id.btnAirOnboardingDone).visibility =
                    android.view.View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtAirOnboardingRules).visibility =
                    android.view.View.VISIBLE
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.btnAirOnboardingFirstNext).visibility =
                    android.view.View.INVISIBLE
                requireView().findViewById<PageIndicatorView>(R.id.dotsAirOnboarding).visibility =
                    android.view.View.VISIBLE
                requireView().findViewById<ImageView>(R.id.btnAirOnboardingNext).visibility =
                    android.view.View.VISIBLE
                requireView().findViewById<ImageView>(R.id.btnAirOnboardingDone).visibility =
                    android.view.View.INVISIBLE
                requireView().findViewById<TextView>(R.id.txtAirOnboardingRules).visibility =
                    android.view.View.INVISIBLE
            }
        }
    }

    override fun pop() {
        // Also reached from the close button and from the presenter when onboarding was already
        // completed.
        findNavController().popBackStack()
    }

    override fun goToMap() {
        // Reached only through the presenter, on the first completion of onboarding.
        findNavController().navigate(
            AirOnboardingFragmentDirections.actionAirOnboardingToAirMap(
                null,
                true
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Re-derives the controls from the pager's current item instead of currentPosition, so
        // they match the page actually shown on resume.
        setUpVisibility(requireView().findViewById<ViewPager>(R.id.vpAirOnboarding).currentItem)
    }
}
