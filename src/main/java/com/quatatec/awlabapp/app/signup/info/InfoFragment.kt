/*
 * Hosts the sign-up details form and wires it to InfoContract.InfoPresenter. The continue button
 * reads the three text fields and calls presenter.next. The presenter answers either through the
 * funShow…Error callbacks, which set a message on the matching layout and shake it, or through
 * goToSteps, which navigates on with the filled Signup. Typing in a field clears that field's
 * error, and the close icon pops this screen without saving anything.
 */
package com.quatatec.awlabapp.app.signup.info

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.navigation.findNavController

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.shake
import com.quatatec.awlabapp.data.models.Signup
import kotlinx.android.synthetic.main.fragment_info.*

class InfoFragment : BaseFragment<InfoContract.InfoView, InfoContract.InfoPresenter>(), InfoContract.InfoView {


    override fun getLayoutResId(): Int = R.layout.fragment_info

    override fun createPresenter(): InfoContract.InfoPresenter = InfoContract.InfoPresenter()

    // Listeners are attached here, once the layout's views exist; the form keeps no state of its
    // own beyond what the presenter's Signup holds.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnContinueSignupInfo.setOnClickListener {
            checkFields()
        }

        imgCloseSignupInfo.setOnClickListener {
            view.findNavController().popBackStack()
        }

        clearErrorListeners()
    }

    // Each watcher clears only its own field's error on any text change, so an error set by a
    // failed continue disappears as soon as the user edits that field. The before and after
    // callbacks are left empty.
    private fun clearErrorListeners() {
        tieNameSignupInfo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tilNameSignupInfo?.error = null
            }
        })


        tieSurnameSignupInfo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tilSurnameSignupInfo?.error = null
            }
        })

        tieEmalSignupInfo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tilEmalSignupInfo?.error = null
            }
        })
    }

    // A null Editable becomes an empty string, which the presenter then treats as blank and
    // reports as an error for that field.
    private fun checkFields() {
        presenter.next(
            name = (tieNameSignupInfo?.text ?: "").toString(),
            surname = (tieSurnameSignupInfo?.text ?: "").toString(),
            email = (tieEmalSignupInfo?.text ?: "").toString()
        )
    }

    // If the fragment has no view when the presenter calls back, the safe calls skip navigation
    // entirely.
    override fun goToSteps(signup: Signup) {
        view?.findNavController()?.navigate(InfoFragmentDirections.actionInfoToSteps(signup))
    }

    // Name and surname share the not_blank message, while only the email error uses
    // email_not_valid.
    override fun funShowNameError() {
        tilNameSignupInfo.error = resources.getString(R.string.not_blank)
        tilNameSignupInfo.shake()
    }

    override fun funShowSurnameError() {
        tilSurnameSignupInfo.error = resources.getString(R.string.not_blank)
        tilSurnameSignupInfo.shake()
    }

    override fun funShowEmailError() {
        tilEmalSignupInfo.error = resources.getString(R.string.email_not_valid)
        tilEmalSignupInfo.shake()
    }


}
