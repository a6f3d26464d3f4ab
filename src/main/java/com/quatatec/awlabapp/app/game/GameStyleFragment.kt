/*
 * Shows the game onboarding as a swipeable pager, with one child fragment per configured page. A
 * single button follows the pager. It is rebound on each page change: it advances to the next
 * page, and on the last page it records that onboarding was shown and navigates to the academy
 * screen. A text link opens the rules URL that the presenter gives. On resume, the window leaves
 * fullscreen mode.
 */
package com.quatatec.awlabapp.app.game

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.navigation.findNavController
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseEcommerceFragment
import com.quatatec.awlabapp.app.game.config.GameConfigurationObject
import com.quatatec.awlabapp.app.game.model.GameOnboardingPage
import com.quatatec.awlabapp.app.game.page.GameOnboardingFragment

class GameStyleFragment : BaseEcommerceFragment<GameContract.GameView, GameContract.GamePresenter>(),
    ViewPager.OnAdapterChangeListener,
    GameContract.GameView {

    override fun createPresenter(): GameContract.GamePresenter {
        return GameContract.GamePresenter()
    }

    /**
     * Read once when the fragment is created. The adapter and the last-page check both depend on
     * this same list, so they always agree on the page count.
     */
    private var pages = GameConfigurationObject.gameConfiguration.onboardingPages

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child fragment manager makes the page fragments owned by this fragment, not by the
        // activity.
        requireView().findViewById<ViewPager>(R.id.vPager).adapter= PageWizardPagerAdapter(childFragmentManager,pages)



        // ViewPager does not call onPageSelected for the first page it shows, so this listener
        // covers page 0 until the first page change replaces it.
        requireView().findViewById<Button>(R.id.btnContinueArOnboarding)?.setOnClickListener {

            requireView().findViewById<ViewPager>(R.id.vPager).
                setCurrentItem(1)
        }

        requireView().findViewById<ViewPager>(R.id.vPager).
            addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {



                // With 3 pages, position 2 is the last one. There the button turns pink, shows the
                // "let's go" text, and ends the onboarding.
                if (position == pages.size -1) {
                    requireView().findViewById<Button>(R.id.btnContinueArOnboarding)?.text = getString(R.string.game_onboarding_lets_go)

                    requireView().findViewById<Button>(R.id.btnContinueArOnboarding)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_rounded_pink)


                    requireView().findViewById<Button>(R.id.btnContinueArOnboarding)?.setOnClickListener {

                        // The onboarding is marked as shown before navigating, so the flag is
                        // already set when the academy screen opens.
                        GameConfigurationObject.gameConfiguration.setOnboardingAsShown()

                        view.findNavController().navigate(R.id.action_game_style_to_game_academy)


                    }

                } else {
                    requireView().findViewById<Button>(R.id.btnContinueArOnboarding)?.text = getString(R.string.game_onboarding_continue)
                    requireView().findViewById<Button>(R.id.btnContinueArOnboarding)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_rounded_blue)
                    // The listener captures this page's position. On page 0, a click moves the
                    // pager to page 1.
                    requireView().findViewById<Button>(R.id.btnContinueArOnboarding)?.setOnClickListener {

                        requireView().findViewById<ViewPager>(R.id.vPager)?.setCurrentItem(position + 1)



                    }
                }

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })



        requireView().findViewById<AppCompatTextView>(R.id.tvRegolamento).setOnClickListener {
            openRules()

        }

        // Hides the loader once the pager, button and rules link are set up.
        showLoader(false)

    }

    /**
     * Parses the presenter's rules link and asks the system to view it. If no app can handle the
     * URI, the exception is caught and nothing is shown.
     */
    private fun openRules() {
        try {
            val uri = Uri.parse(presenter.linkRules)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {}
    }

    /**
     * Runs on every resume, so the window leaves fullscreen again even if another screen changed
     * the window flags.
     */
    override fun onResume() {
        super.onResume()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_game_style
    }

    override fun onAdapterChanged(
        viewPager: ViewPager,
        oldAdapter: PagerAdapter?,
        newAdapter: PagerAdapter?
    ) {

    }


    /**
     * Builds one GameOnboardingFragment for each page in the list. Because of
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed state.
     */
    class PageWizardPagerAdapter (
        fm: FragmentManager,
        private val pages: List<GameOnboardingPage>
    ): FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return pages.size
        }

        override fun getItem(position: Int): Fragment {
            return GameOnboardingFragment.newInstance(
                pages[position]
            )


        }
    }

}
