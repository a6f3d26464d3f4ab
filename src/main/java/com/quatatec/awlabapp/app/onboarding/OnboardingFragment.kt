/*
 * Shows the onboarding pager and wires its four tappable controls. Three of them call the
 * presenter, which calls back into goToHome, goToLogin or goToSignup, and each of those navigates
 * by a navigation-graph action id. The fourth opens the external rules page through an ACTION_VIEW
 * intent. BaseFragment gets the layout and the presenter from the two overrides.
 */
package com.quatatec.awlabapp.app.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.onboarding.OnboardingContract.OnboardingPresenter
import com.quatatec.awlabapp.app.onboarding.OnboardingContract.OnboardingView

class OnboardingFragment : BaseFragment<OnboardingView, OnboardingPresenter>(),
    OnboardingView {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_onboarding
    }

    override fun createPresenter(): OnboardingPresenter {
        return OnboardingPresenter()
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vpOnboardingNew = requireView().findViewById<ViewPager>(R.id.vpOnboarding)
        // A new adapter is created each time the view is created; it resolves its strings through
        // the view's context.
        vpOnboardingNew.adapter = OnboardingAdapter(view.context)

        val txtAccessWithEmail = requireView().findViewById<TextView>(R.id.txtNotNowOnboarding)
        txtAccessWithEmail.setOnClickListener {
            presenter.accessWithEmail()
        }

        val txtLoginHere = requireView().findViewById<TextView>(R.id.txtLoginOnboarding)
        txtLoginHere.setOnClickListener {
            presenter.login()
        }

        val btnSignupWithEmail = requireView().findViewById<Button>(R.id.btnEmailOnboarding)
        btnSignupWithEmail.setOnClickListener {
            presenter.signup()
        }

        val txtAccessRules = requireView().findViewById<TextView>(R.id.txtRulesOnboarding)
        txtAccessRules.setOnClickListener {
            // ACTION_VIEW with an https URI lets the system choose a handling app; if none exists,
            // startActivity throws ActivityNotFoundException.
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://www.store.example/club/regolamento/")
            })
        }
        // The string resource holds HTML markup, which is rendered as styled text rather than
        // shown raw.
        txtAccessRules.text = Html.fromHtml(getString(R.string.go_to_rules))

    }

    override fun goToHome() {
        // Skipped when the fragment has no view, for example after it is destroyed; otherwise
        // navigates to the global home action.
        view?.findNavController()?.navigate(R.id.action_global_home)
    }

    override fun goToLogin() {
        view?.findNavController()?.navigate(R.id.action_onboarding_to_login)
    }

    override fun goToSignup() {
        // Signup goes to the global info destination, not to a dedicated signup action.
        view?.findNavController()?.navigate(R.id.action_global_info)
    }

}
