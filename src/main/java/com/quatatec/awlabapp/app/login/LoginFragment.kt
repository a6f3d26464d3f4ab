/*
 * Runs the login screen: it collects an email and password and hands user actions to the
 * presenter, which calls back through the view methods to navigate, show field errors or record
 * the user id. onViewCreated builds the register link text, connects each click to a presenter
 * method, and clears a field's error as soon as its text changes. Because of that, a message set
 * by showErrorEmail or showPasswordError lasts only until the next edit. Navigation callbacks use
 * the nullable view, so they do nothing once the view is gone, while the error callbacks use
 * requireView and throw in that case.
 */
package com.quatatec.awlabapp.app.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.data.models.AWUser
import com.binaryfork.spanny.Spanny
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.belvadex.atlas.Atlas

class LoginFragment : BaseFragment<LoginContract.LoginView, LoginContract.LoginPresenter>(), LoginContract.LoginView {
    override fun getLayoutResId() = R.layout.fragment_login

    override fun createPresenter(): LoginContract.LoginPresenter = LoginContract.LoginPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The two strings are joined into one CharSequence, the first tinted white and the second
        // bright teal, so the register word stands out inside a single tappable TextView.
        val registerText = Spanny(
            resources.getText(R.string.dont_have_account),
            ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.white))
        ).append(
            resources.getText(R.string.register),
            ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.bright_teal))
        )

        requireView().findViewById<TextView>(R.id.txtRegisterLogin).text = registerText

        requireView().findViewById<TextView>(R.id.txtForgottenPassword)
            .setOnClickListener { presenter.forgotPassword() }
        requireView().findViewById<TextView>(R.id.txtRegisterLogin)
            .setOnClickListener { presenter.signup() }
        requireView().findViewById<ImageView>(R.id.imgBackLogin)
            .setOnClickListener { view.findNavController().popBackStack() }
        // Both fields are read when the button is tapped, so the presenter gets whatever text is
        // current at that moment and does its own validation.
        requireView().findViewById<Button>(R.id.btnEnterLogin).setOnClickListener {
            presenter.login(
                requireView().findViewById<AppCompatEditText>(R.id.tieEmailLogin).text.toString(),
                requireView().findViewById<AppCompatEditText>(R.id.tiePasswordLogin).text.toString()
            )
        }
        // Clearing the error on every keystroke removes the message left by showErrorEmail while
        // the user corrects the address; the other two watcher callbacks are unused.
        requireView().findViewById<AppCompatEditText>(R.id.tieEmailLogin).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<TextInputLayout>(R.id.tilEmailLogin).error = null
            }
        })
        // Same pattern as the email field, for the message set by showPasswordError.
        requireView().findViewById<AppCompatEditText>(R.id.tiePasswordLogin).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<TextInputLayout>(R.id.tilPasswordLogin).error = null
            }
        })
    }

    /**
     * The analytics user id is set only when Atlas.user is an AWUser; a null or any other user
     * type leaves it untouched.
     */
    override fun setUserId() {
        val analytics = FirebaseAnalytics.getInstance(requireContext())
        (Atlas.user as? AWUser)?.let { analytics.setUserId(it.idmId) }
    }

    /**
     * Opens the recovery link from resources in whichever app handles ACTION_VIEW for that URI;
     * startActivity throws ActivityNotFoundException if no app does.
     */
    override fun goToRecoverPassword() {
        val uri = getString(R.string.recover_password_link)
        val recoverIntent = Intent(Intent.ACTION_VIEW)
        recoverIntent.data = Uri.parse(uri)
        startActivity(recoverIntent)
    }

    override fun goToSignup() {
        view?.findNavController()?.navigate(R.id.action_global_info)
    }

    override fun goToHome() {
        view?.findNavController()?.navigate(R.id.action_global_home)
    }

    override fun showPasswordError() {
        requireView().findViewById<TextInputLayout>(R.id.tilPasswordLogin).error = resources.getString(R.string.password_not_valid)
    }

    override fun showErrorEmail() {
        requireView().findViewById<TextInputLayout>(R.id.tilEmailLogin).error = resources.getString(R.string.email_not_valid)
    }

    override fun updatePrivacy() {
        view?.findNavController()?.navigate(R.id.action_global_privacyUpdate)
    }

    override fun goToAgreements() {
    }

    /**
     * The presenter is told to stop before the base class runs its own onStop.
     */
    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

}
