/*
 * Shows a screen whose button, gradient image and bubble are revealed by a delayed task that moves
 * views to the root's bottom with an animated transition. Tapping the button or the bubble
 * navigates to a backpack item, passing the pin's backpack type and the name and description of
 * the matching airblow backpack entry. One shared ConstraintSet is refilled from the live layout
 * for each change. onDestroyView cancels the pending task so it cannot run on a torn-down layout.
 */
package com.quatatec.awlabapp.app.ar.air.lab

import android.os.Bundle
import android.os.Handler
import androidx.constraintlayout.widget.ConstraintSet
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionManager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.animateVisibility
import com.quatatec.awlabapp.app.ext.getPx
import kotlinx.android.synthetic.main.fragment_air_lab.*

class AirLabFragment :
    BaseFragment<AirLabContract.View, AirLabContract.Presenter>(),
    AirLabContract.View {

    override fun getLayoutResId(): Int = R.layout.fragment_air_lab

    override fun createPresenter(): AirLabContract.Presenter {
        return AirLabContract.Presenter()
    }

    // Parsed from the fragment arguments on first access, so a missing or null argument throws
    // there.
    val args: AirLabFragmentArgs by navArgs()
    // Shared by showButton and showGradient, and each clone() overwrites it with the root's
    // current constraints, so no stale state carries over.
    private val constraintSet = ConstraintSet()
    val handler = Handler()

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delay is in milliseconds, so the views appear 17 seconds after creation unless
        // onDestroyView removes the task first.
        handler.postDelayed(
            animTask,
            17000
        )
        playVideo()

        setUpListeners()

    }

    private fun setUpListeners() {
        btnAirLab.setOnClickListener {
            openBackpack()
        }
        vBubble.setOnClickListener {
            openBackpack()
        }
    }

    private fun openBackpack() {
        val textItems = getBackpackItemTexts()
        // Empty strings are sent when getBackpackItemTexts returns null.
        val action = AirLabFragmentDirections.actionGlobalBackpackItem(
            args.nikePin.backpackType,
            false,
            textItems?.first ?: "",
            textItems?.second ?: "",
        )
        findNavController().navigate(action)
    }

    private fun getBackpackItemTexts(): Pair<String, String>? {
        val backpackNumber = args.nikePin.backpackType
        // Null entries and a null list both yield null. A name without a description also yields
        // null, so "X" with a null description sends two empty strings.
        val lastRemoved = args.airblow.backpack?.find {
            it?.backpackType == backpackNumber
        }
        return lastRemoved?.name?.let { name ->
            lastRemoved.description?.let { desc ->
                Pair(name, desc)
            }
        }
    }

    private fun playVideo() {

    }

    // Kept as one instance so removeCallbacks matches the exact Runnable that was posted.
    private val animTask = Runnable { showButtonAndGradient() }

    private fun showButtonAndGradient() {
        // Skips the animation when the root view is no longer found.
        if (airLabRoot != null) {
            // Must come before the constraint edits so the transition animates them.
            TransitionManager.beginDelayedTransition(airLabRoot)
            showButton()
            showGradient()
            vBubble.animateVisibility(true)
        }
    }

    private fun showButton() {
        constraintSet.apply {
            clone(airLabRoot)
            clear(R.id.btnAirLab, ConstraintSet.TOP)
            connect(R.id.btnAirLab, ConstraintSet.BOTTOM, R.id.airLabRoot, ConstraintSet.BOTTOM, 28.getPx())
            applyTo(airLabRoot)
        }
    }

    private fun showGradient() {
        constraintSet.apply {
            clone(airLabRoot)
            clear(R.id.imgGradientAirLab, ConstraintSet.TOP)
            connect(R.id.imgGradientAirLab, ConstraintSet.BOTTOM, R.id.airLabRoot, ConstraintSet.BOTTOM, 0)
            applyTo(airLabRoot)
        }
    }

    override fun onDestroyView() {
        // Cancelled before super so the posted task cannot fire after teardown.
        handler.removeCallbacks(animTask)
        videoView?.stopPlayback()
        super.onDestroyView()
    }

}
