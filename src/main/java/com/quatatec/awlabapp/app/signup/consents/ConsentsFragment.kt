/*
 * Shows three consent checkboxes, fills them from the Signup draft passed in the navigation
 * arguments, and forwards each toggle to the presenter. Each label turns white when its box is
 * checked and light periwinkle when it is not. Tapping a label clicks its checkbox, so both routes
 * share one listener. Continue asks the presenter to register, which calls goToHome on success;
 * back pops the navigation stack, and stopping the fragment cancels any running registration.
 */
package com.quatatec.awlabapp.app.signup.consents

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment

/**
 * A simple [BaseFragment] subclass.
 */
class ConsentsFragment : BaseFragment<ConsentsContract.ConsentsView, ConsentsContract.ConsentsPresenter>(),
    ConsentsContract.ConsentsView {

    /**
     * Resolved once on first use; if no context is attached at that moment it falls back to
     * Color.BLUE and keeps that value.
     */
    private val colorLightPeriwinkle by lazy { context?.let { ContextCompat.getColor(it, R.color.light_periwinkle) }?:Color.BLUE }


    override fun getLayoutResId() = R.layout.fragment_consents

    override fun createPresenter() = ConsentsContract.ConsentsPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the presenter keeps a null draft, so the boxes start unchecked,
        // toggles are ignored and register does nothing.
        arguments?.let {
            val args = ConsentsFragmentArgs.fromBundle(it)
            presenter.init(args.signup)
        }
        // Runs after init so the boxes and label colours mirror the draft rather than the layout
        // defaults.
        initChecks()
        initListeners()
        requireView().findViewById<Button>(R.id.btnContinueConsent).setOnClickListener {
            presenter.register()
        }
    }


    /**
     * The numbering is first, third and fourth, mapping to agreeMarketing, agreeProfiling and
     * agreeNewsletter; a null draft reads as unchecked.
     */
    private fun initChecks() {
        requireView().findViewById<CheckBox>(R.id.cbFirstConsent).isChecked =
            presenter.signup?.agreeMarketing ?: false
        requireView().findViewById<CheckBox>(R.id.cbThirdConsent).isChecked =
            presenter.signup?.agreeProfiling ?: false
        requireView().findViewById<CheckBox>(R.id.cbFourthConsent).isChecked =
            presenter.signup?.agreeNewsletter ?: false

        // Reads the boxes just set above, so a label starts white only when its consent is true in
        // the draft.
        initColor(
            requireView().findViewById<TextView>(R.id.txtFirstConsent),
            requireView().findViewById<CheckBox>(R.id.cbFirstConsent).isChecked
        )
        initColor(
            requireView().findViewById<TextView>(R.id.txtThirdConsent),
            requireView().findViewById<CheckBox>(R.id.cbThirdConsent).isChecked
        )
        initColor(
            requireView().findViewById<TextView>(R.id.txtFourthConsent),
            requireView().findViewById<CheckBox>(R.id.cbFourthConsent).isChecked
        )
    }

    private fun initColor(view: TextView, isChecked: Boolean) {
        if (isChecked) {
            view.setTextColor(Color.WHITE)
        } else {
            view.setTextColor(colorLightPeriwinkle)
        }

    }

    /**
     * Positions 1, 3 and 4 match the presenter's firstConsentClick, thirdConsentClick and
     * fourthConsentClick.
     */
    private fun initListeners() {
        requireView().findViewById<CheckBox>(R.id.cbFirstConsent).setOnClickListener(checkListener(1))
        requireView().findViewById<CheckBox>(R.id.cbThirdConsent).setOnClickListener(checkListener(3))
        requireView().findViewById<CheckBox>(R.id.cbFourthConsent).setOnClickListener(checkListener(4))
        // performClick toggles the box and runs its click listener, so a label tap updates the
        // draft and the colour just like a box tap.
        requireView().findViewById<TextView>(R.id.txtFirstConsent).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.cbFirstConsent).performClick()
        }
        requireView().findViewById<TextView>(R.id.txtThirdConsent).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.cbThirdConsent).performClick()
        }
        requireView().findViewById<TextView>(R.id.txtFourthConsent).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.cbFourthConsent).performClick()
        }

        requireView().findViewById<ImageView>(R.id.imgBackConsents).setOnClickListener {
            view?.findNavController()?.popBackStack()
        }

    }


    /**
     * Uses the nullable view, so if registration finishes after the view is gone, navigation is
     * skipped.
     */
    override fun goToHome() {
        view?.findNavController()
            ?.navigate(R.id.action_global_home)
    }

    /**
     * Cancels the presenter's registration job before the fragment's own stop handling.
     */
    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    /**
     * A checkbox toggles before its click listener runs, so isChecked is the new state. Any
     * position other than 1 or 3 falls to the fourth consent; checkListener(2), for example, would
     * update the newsletter choice.
     */
    private fun checkListener(position: Int) = View.OnClickListener {
        when (position) {
            1 -> presenter.firstConsentClick(
                requireView().findViewById<CheckBox>(R.id.cbFirstConsent).isChecked
            )
            3 -> presenter.thirdConsentClick(
                requireView().findViewById<CheckBox>(R.id.cbThirdConsent).isChecked
            )
            else -> presenter.fourthConsentClick(
                requireView().findViewById<CheckBox>(R.id.cbFourthConsent).isChecked
            )
        }

        // The cast holds because this listener is set only on checkboxes; labels reach it through
        // performClick on their box.
        if ((it as CheckBox).isChecked) {
            when (position) {
                1 -> requireView().findViewById<TextView>(R.id.txtFirstConsent).setTextColor(Color.WHITE)
                3 -> requireView().findViewById<TextView>(R.id.txtThirdConsent).setTextColor(Color.WHITE)
                else -> requireView().findViewById<TextView>(R.id.txtFourthConsent)
                    .setTextColor(Color.WHITE)
            }
        } else {
            when (position) {
                1 -> requireView().findViewById<TextView>(R.id.txtFirstConsent)
                    .setTextColor(colorLightPeriwinkle)
                3 -> requireView().findViewById<TextView>(R.id.txtThirdConsent)
                    .setTextColor(colorLightPeriwinkle)
                else -> requireView().findViewById<TextView>(R.id.txtFourthConsent)
                    .setTextColor(colorLightPeriwinkle)
            }
        }
    }

}
