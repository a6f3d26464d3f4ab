/*
 * Shows the recover-password screen and sends its user actions to the presenter. The presenter
 * then calls back into this fragment to navigate or to set the field error. The enter button sends
 * the current email text for checking. The register link and the back arrow lead to sign-up or to
 * the previous screen. Any edit to the email field clears an error shown earlier. The listeners
 * are attached once the view exists, and they look up their widgets each time they fire.
 */
package com.quatatec.awlabapp.app.recoverpassword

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
import com.binaryfork.spanny.Spanny
import com.google.android.material.textfield.TextInputLayout

class RecoverPasswordFragment :
    BaseFragment<RecoverPasswordContract.RecoverPasswordView, RecoverPasswordContract.RecoverPasswordPresenter>(),
    RecoverPasswordContract.RecoverPasswordView {
    override fun getLayoutResId(): Int = R.layout.fragment_recover_password
    override fun createPresenter() = RecoverPasswordContract.RecoverPasswordPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds a label in two colours: the no-account prompt in white, then the register word in
        // teal.
        val spanny = Spanny(
            resources.getText(R.string.dont_have_account),
            ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.white))
        ).append(
            resources.getText(R.string.register),
            ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.bright_teal))
        )

        requireView().findViewById<TextView>(R.id.txtRegisterRecover).text = spanny

        requireView().findViewById<Button>(R.id.btnEnterRecover).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The text is read at click time rather than captured earlier, so the presenter
                // always checks what is in the field now.
                presenter.checkEmail(
                    requireView().findViewById<AppCompatEditText>(R.id.tieEmailRecover).text.toString()
                )
            }
        })

        requireView().findViewById<ImageView>(R.id.imgBackRecover)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Uses the view passed to onViewCreated to find the controller, and pops this
                    // screen instead of moving to a named destination.
                    view.findNavController().popBackStack()
                }
            })

        requireView().findViewById<TextView>(R.id.txtRegisterRecover)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    presenter.signup()
                }
            })

        requireView().findViewById<AppCompatEditText>(R.id.tieEmailRecover)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Clears the error on every change, even a single character, so an error shown by
                // showErrorEmail lasts only until the user edits the field.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    requireView().findViewById<TextInputLayout>(R.id.tilEmailRecover).error = null
                }

            })
    }

    override fun goToCheckEmail() {
        // Uses the null-safe view, so if the fragment has no view by the time validation finishes,
        // nothing happens.
        view?.findNavController()?.navigate(R.id.action_recoverPassword_to_checkEmail)
    }

    override fun showErrorEmail() {
        // The error is set on the enclosing layout, not on the edit text. The text watcher is what
        // clears it again.
        requireView().findViewById<TextInputLayout>(R.id.tilEmailRecover).error =
            resources.getString(R.string.email_not_valid)
    }

    override fun goToSignup() {
        // Clears any email error before leaving, so it is not still shown if the user comes back
        // to this screen.
        requireView().findViewById<TextInputLayout>(R.id.tilEmailRecover).error = null
        view?.findNavController()?.navigate(R.id.action_global_info)
    }
}
