/*
 * Lets the user type an Instagram username and submit it. Text changes enable the continue button
 * only while the field is non-empty. A click sends the text to the presenter and disables the
 * button while the request runs. The presenter then calls back gotoInstagram to move on, or
 * showError, which re-enables the button and shows a toast. The close icon pops the back stack.
 */
package com.quatatec.awlabapp.app.game.academy

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.navigation.fragment.findNavController

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.game.academy.GameInstagramUsernameContract.GameInstagramUsernamePresenter
import com.quatatec.awlabapp.app.game.academy.GameInstagramUsernameContract.InstagramView

class GameInstagramUsernameFragment :
    BaseFragment<InstagramView, GameInstagramUsernamePresenter>(), InstagramView, TextWatcher {

    override fun getLayoutResId(): Int = R.layout.fragment_instagram_username

    override fun createPresenter(): GameInstagramUsernamePresenter {
        return GameInstagramUsernamePresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val okButton = requireView().findViewById<Button>(R.id.btContinue)
        okButton?.setOnClickListener {
            presenter?.setUsername(requireView().findViewById<AppCompatEditText>(R.id.etUsername)?.text.toString())
            // Disabling right after the send blocks a second submit until showError re-enables the
            // button or navigation leaves the screen.
            disableButton()
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            findNavController().popBackStack()
        }
        val editText = requireView().findViewById<AppCompatEditText>(R.id.etUsername)
        editText?.addTextChangedListener(this)


    }

    /**
     * The field is read again rather than using s. Clearing it after an error therefore disables
     * the button again, and any non-empty text, even a single space, enables it.
     */
    override fun afterTextChanged(s: Editable?) {
        val editText = requireView().findViewById<AppCompatEditText>(R.id.etUsername)
        if (editText?.text.toString().isNotEmpty()) {
            enableButton()
        } else {
            disableButton()
        }
    }

    /**
     * Left empty because TextWatcher requires all three callbacks; only afterTextChanged changes
     * the button state.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    private fun enableButton() {
        val okButton = requireView().findViewById<Button>(R.id.btContinue)
        okButton?.alpha = 1.0f
        okButton?.isEnabled = true
    }

    private fun disableButton() {
        val okButton = requireView().findViewById<Button>(R.id.btContinue)
        // An alpha of 0.7 gives the dimmed look that goes with isEnabled false; enableButton
        // restores 1.0.
        okButton?.alpha = 0.7f
        okButton?.isEnabled = false
    }

    override fun gotoInstagram() {
        // Uses the action id directly instead of the directions class.
        findNavController().navigate(R.id.action_global_gameInstagramNext)
    }

    override fun showError() {
        // Re-enabling the button lets the user retry without editing the text.
        enableButton()
        Toast.makeText(context, getString(R.string.unable_to_send), Toast.LENGTH_LONG).show()
    }
}
