/*
 * Shows a four-page swipeable onboarding wizard with a single button that steps through the pages
 * and, on the last one, hands control to the host's gotoDancingHome. onViewCreated installs the
 * pager adapter and the listeners. onPageSelected then rewrites the button's label, background and
 * click action for each page. onActivityCreated captures the host as IMainInterface, which the
 * last page's button depends on. The rules link opens the presenter's URL in an external viewer,
 * and onResume takes the window out of fullscreen.
 */
package com.quatatec.awlabapp.app.dancing

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.IMainInterface
import com.quatatec.awlabapp.app.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_home_adidas.*

class DancingOnboardingFragment
    : BaseFragment<DancingContract.DancingView, DancingContract.DancingPresenter>(),
    ViewPager.OnAdapterChangeListener, DancingContract.DancingView {

    // This stays null when the activity does not implement IMainInterface, and in that case the
    // final button click does nothing.
    var iMainInterface: IMainInterface? = null
    override fun createPresenter(): DancingContract.DancingPresenter {
        return DancingContract.DancingPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passes 4 explicitly, overriding the adapter's default of 3, so pages 0 to 3 exist and
        // match the when branches below.
        vPager?.let {
            it.adapter = PageWizardPagerAdapter(childFragmentManager, 4)
        }


        // Handles page 0 until the listener below first fires; every later page selection replaces
        // this click handler.
        btnContinueArOnboarding?.setOnClickListener {
            vPager?.currentItem = 1
        }

        vPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Each selection replaces the click listener, so the button always acts on the page
            // now shown. For example, on page 1 a click sets currentItem to 2.
            override fun onPageSelected(position: Int) {

                // An attached activity is needed to load the drawables. Without one, the button
                // keeps its previous label and action.
                activity?.let { context ->
                    when (position) {

                        0, 1, 2 -> {
                            btnContinueArOnboarding?.text = "CONTINUA"
                            btnContinueArOnboarding?.background =
                                ContextCompat.getDrawable(context, R.drawable.button_rounded_blue)

                            btnContinueArOnboarding?.setOnClickListener {
                                vPager?.currentItem = position + 1
                            }
                        }

                        // Index 3 is the last page (count 4 - 1), so here the button leaves the
                        // wizard instead of advancing.
                        3 -> {
                            btnContinueArOnboarding?.text = "Let's go"
                            btnContinueArOnboarding?.background =
                                ContextCompat.getDrawable(context, R.drawable.button_rounded_pink)

                            btnContinueArOnboarding?.setOnClickListener {
                                iMainInterface?.gotoDancingHome()
                            }
                        }
                        else -> {}
                    }

                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        tvRegolamento?.setOnClickListener {
            openRules()
        }

    }

    // If no app can handle the view intent, the ActivityNotFoundException is swallowed and the tap
    // does nothing.
    private fun openRules() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(presenter.getLinkRules())))
        } catch (e: ActivityNotFoundException) {
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // as? yields null instead of throwing when the host does not implement IMainInterface.
        iMainInterface = activity as? IMainInterface
    }

    override fun getLayoutResId(): Int = R.layout.fragment_home_adidas

    override fun onAdapterChanged(
        viewPager: ViewPager,
        oldAdapter: PagerAdapter?,
        newAdapter: PagerAdapter?
    ) {

    }

    // Creates a new DancingWizardFragment for each position and replaces its arguments with a
    // Bundle whose "page" entry equals that position.
    class PageWizardPagerAdapter(fm: FragmentManager, val page: Int = 3) :
        FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int = page


        override fun getItem(position: Int): Fragment {
            val frag = DancingWizardFragment.newInstance(position)
            val args = Bundle()
            args.putInt("page", position)
            frag.arguments = args
            return frag
        }

    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the window leaves fullscreen each time this screen returns to
        // the foreground.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }
}
