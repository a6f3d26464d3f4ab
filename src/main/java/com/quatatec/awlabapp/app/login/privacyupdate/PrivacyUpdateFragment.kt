/*
 * Renders the consent screen, wires its controls to the presenter, and carries out the presenter's
 * callbacks as navigation. Checking either box turns its text white, and unchecking it restores
 * the periwinkle color. Continue sends both box states to checkFields, and the close icon asks the
 * presenter to log out. Success moves to home through a global action. Logout pops the back stack,
 * and a missing first consent shakes the first box and its label.
 */
package com.quatatec.awlabapp.app.login.privacyupdate

import android.content.Intent
import android.graphics.Color
import android.net.Uri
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
import com.quatatec.awlabapp.app.ext.shake

class PrivacyUpdateFragment : BaseFragment<PrivacyUpdateContract.PrivacyUpdateView, PrivacyUpdateContract.PrivacyUpdatePresenter>(), PrivacyUpdateContract.PrivacyUpdateView {
    override fun createPresenter(): PrivacyUpdateContract.PrivacyUpdatePresenter = PrivacyUpdateContract.PrivacyUpdatePresenter()

    override fun getLayoutResId(): Int = R.layout.fragment_privacy_update

    /**
     * Resolved on first use, which is the first uncheck. It falls back to Color.BLUE if the
     * fragment has no context at that moment.
     */
    private val colorLightPeriwinkle by lazy {
        context?.let { ContextCompat.getColor(it, R.color.light_periwinkle) } ?: Color.BLUE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the layout exists and requireView() inside setListeners cannot
        // throw.
        setListeners()
    }

    private fun setListeners() {
        requireView().findViewById<ImageView>(R.id.imgClosePrivacy).setOnClickListener {
            presenter.logout()
        }

        // Tapping the first consent's label opens the privacy page rather than toggling the box.
        requireView().findViewById<TextView>(R.id.txtPrivacyFirstConsent).setOnClickListener {
            goToPrivacy()
        }

        requireView().findViewById<CheckBox>(R.id.cbPrivacyFirstConsent).setOnClickListener {
            // The click listener fires after the box has toggled, so isChecked is already the new
            // state.
            when (requireView().findViewById<CheckBox>(R.id.cbPrivacyFirstConsent).isChecked) {
                true -> requireView().findViewById<TextView>(R.id.txtPrivacyFirstConsent).setTextColor(
                    Color.WHITE
                )

                false -> requireView().findViewById<TextView>(R.id.txtPrivacyFirstConsent)
                    .setTextColor(colorLightPeriwinkle)
            }
        }

        // Unlike the first consent, which recolors a separate TextView, this recolors the
        // checkbox's own text.
        requireView().findViewById<CheckBox>(R.id.cbPrivacySecondConsent).setOnClickListener {
            when (requireView().findViewById<CheckBox>(R.id.cbPrivacySecondConsent).isChecked) {
                true -> requireView().findViewById<CheckBox>(R.id.cbPrivacySecondConsent)
                    .setTextColor(Color.WHITE)

                false -> requireView().findViewById<CheckBox>(R.id.cbPrivacySecondConsent)
                    .setTextColor(colorLightPeriwinkle)
            }
        }

        // Both states are read from the boxes at tap time rather than kept in fields.
        requireView().findViewById<Button>(R.id.btnContinuePrivacy).setOnClickListener {
            presenter.checkFields(
                firstConsent = requireView().findViewById<CheckBox>(R.id.cbPrivacyFirstConsent).isChecked,
                secondConsent = requireView().findViewById<CheckBox>(R.id.cbPrivacySecondConsent).isChecked
            )
        }
    }

    private fun goToPrivacy() {
        // If no installed app can handle the parsed URI, startActivity throws
        // ActivityNotFoundException.
        val link = getString(R.string.privacy_link)
        val websiteIntent = Intent(Intent.ACTION_VIEW)
        websiteIntent.data = Uri.parse(link)
        startActivity(websiteIntent)
    }

    override fun goToHome() {
        // Null-safe because the presenter can answer after the view is destroyed, in which case
        // navigation is skipped.
        view?.findNavController()?.navigate(R.id.action_global_home)
    }

    override fun onLogout() {
        view?.findNavController()?.popBackStack()
    }

    override fun mandatoryConsentError() {
        // Reached only synchronously from the continue button's click, so requireView() has a view
        // here.
        requireView().findViewById<CheckBox>(R.id.cbPrivacyFirstConsent).shake()
        requireView().findViewById<TextView>(R.id.txtPrivacyFirstConsent).shake()
    }
}
