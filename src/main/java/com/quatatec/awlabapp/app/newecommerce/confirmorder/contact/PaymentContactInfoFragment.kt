/*
 * Fills an email field and a phone field with a prefix spinner, prefills both from the current
 * user, and reports each edit to a parent listener. The spinner and the phone callback index the
 * same prefix array, so email edits go out as typed and phone edits go out as prefix plus number.
 * Nothing is stored here: every change goes straight to OnContactInfoChangedListener when one is
 * found.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.contact

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.setTextString
import com.quatatec.awlabapp.app.newecommerce.extensions.parentAs
import com.quatatec.awlabapp.data.models.AWUser
import com.google.android.material.textfield.TextInputEditText
import com.belvadex.atlas.Atlas

class PaymentContactInfoFragment : BaseFragment<PaymentContactInfoContract.PaymentContactInfoView, PaymentContactInfoContract.PaymentContactInfoPresenter>(), PaymentContactInfoContract.PaymentContactInfoView {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_payment_contact_info
    }

    override fun createPresenter(): PaymentContactInfoContract.PaymentContactInfoPresenter {
        return PaymentContactInfoContract.PaymentContactInfoPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spinner and the phone callback below share this array. The callback reads the
        // entry selected in the spinner.
        val phoneCcArray = resources.getStringArray(R.array.prefixes)
        // The adapter gets a mutable copy of the array, so spinner positions match array indices
        // only while that copy keeps the same order and length.
        val phoneCc = ArrayAdapter<String>(requireContext(), R.layout.spinner_item_blue, phoneCcArray.toMutableList())
        phoneCc.setDropDownViewResource(R.layout.spinner_item_blue)
        requireView().findViewById<Spinner>(R.id.phoneCc).adapter = phoneCc

        requireView().findViewById<TextInputEditText>(R.id.email).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // When parentAs yields null, the edit is dropped and nothing is kept for later.
                parentAs<OnContactInfoChangedListener>()?.onEmailChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Falls back to an empty string when there is no user or it is not an AWUser. The watcher
        // is already attached, so any text change this prefill makes is reported too.
        requireView().findViewById<TextInputEditText>(R.id.email).setTextString((Atlas.user as? AWUser)?.email ?: "")

        requireView().findViewById<TextInputEditText>(R.id.phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // This reports the whole number, selected prefix entry then typed text. For example,
                // entry "X" and typed "123" give "X123".
                parentAs<OnContactInfoChangedListener>()?.onPhoneChanged(phoneCcArray[view.findViewById<Spinner>(R.id.phoneCc).selectedItemPosition] + editable)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // A stored phone that starts with "+39" is shown without that text, while any other value
        // is shown whole.
        requireView().findViewById<TextInputEditText>(R.id.phone).setTextString((Atlas.user as? AWUser)?.phone?.removePrefix("+39") ?: "")
    }

    interface OnContactInfoChangedListener {
        fun onEmailChanged(email: String)
        fun onPhoneChanged(phone: String)
    }
}
