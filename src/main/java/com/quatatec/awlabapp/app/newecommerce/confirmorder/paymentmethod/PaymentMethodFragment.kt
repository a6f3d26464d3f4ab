/*
 * Shows the list of payment methods and a collapsible discount-code box, and forwards the user's
 * choices to the presenter and to a parent that implements PaymentMethodListener. A tap on a
 * method goes from the adapter to onPaymentMethodClicked. The apply button sends the typed code to
 * the presenter, which answers through the view callbacks here: colour changes, a popup, the code
 * text and onDiscountCodeSet. Any edit of the code field resets its colours and sends an empty
 * code to the parent. Only isDiscountLayoutShown is kept as state. setData passes the order model
 * on to the presenter.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.paymentmethod

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.newecommerce.confirmorder.adapter.PaymentMethodAdapter
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentMethodItem
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel
import com.quatatec.awlabapp.app.newecommerce.extensions.parentAs
import com.quatatec.awlabapp.data.models.PaymentMethod
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class PaymentMethodFragment :
        BaseFragment<
                PaymentMethodContract.PaymentMethodView, PaymentMethodContract.PaymentMethodPresenter>(), PaymentMethodContract.PaymentMethodView, PaymentMethodAdapter.PaymentMethodClickListener {

    override fun createPresenter(): PaymentMethodContract.PaymentMethodPresenter {
        return PaymentMethodContract.PaymentMethodPresenter()
    }

    /**
     * Starts false, so the first toggle sets it true, shows discountLayout and sets the icon
     * rotation to 0.
     */
    private var isDiscountLayoutShown: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The icon and the header text both call the same toggle, so they flip the single flag
        // together.
        requireView().findViewById<ImageView>(R.id.discountHeaderIcon).setOnClickListener { showHideDiscountCode() }
        requireView().findViewById<TextView>(R.id.discountHeader).setOnClickListener { showHideDiscountCode() }
        // Sends the raw current text to the presenter. Any check of the code happens there, and an
        // empty field is sent as an empty string.
        requireView().findViewById<TextView>(R.id.applyDiscountCode).setOnClickListener { presenter.applyDiscountCode(requireView().findViewById<TextInputEditText>(R.id.discountCode).text.toString()) }
        requireView().findViewById<TextInputEditText>(R.id.discountCode).addTextChangedListener(object : TextWatcher {
            // This runs on every change, including a programmatic setText from setDiscountCode.
            // That call therefore also resets the colours and sends "" to the parent.
            override fun afterTextChanged(s: Editable?) {
                // Editing the code drops any previously applied one
                clearDiscountCodeState()
                // The call is skipped when parentAs returns null, so no parent listener means the
                // cleared code goes nowhere.
                parentAs<PaymentMethodListener>()?.onDiscountCodeChosen("")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Undoes showDiscountCodeCorrect by setting the stroke, hint and text back to peacock_blue. If
     * this runs after a success, the green state is lost.
     */
    private fun clearDiscountCodeState() {
        requireView().findViewById<TextInputLayout>(R.id.discountCodeInputLayout).boxStrokeColor = ContextCompat.getColor(requireContext(), R.color.peacock_blue)
        requireView().findViewById<TextInputLayout>(R.id.discountCodeInputLayout).defaultHintTextColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.peacock_blue))
        requireView().findViewById<TextInputEditText>(R.id.discountCode).setTextColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.peacock_blue)))
    }

    /**
     * Success state: the hint, box stroke and text all turn green. A later edit of the field turns
     * them back to peacock_blue.
     */
    override fun showDiscountCodeCorrect() {
        requireView().findViewById<TextInputLayout>(R.id.discountCodeInputLayout).defaultHintTextColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.green))
        requireView().findViewById<TextInputLayout>(R.id.discountCodeInputLayout).boxStrokeColor = ContextCompat.getColor(requireContext(), R.color.green)
        requireView().findViewById<TextInputEditText>(R.id.discountCode).setTextColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.green)))
    }

    /**
     * Passes the accepted code up to the parent. The parent receives the code through this call
     * and through afterTextChanged, which sends "" whenever the field changes.
     */
    override fun onDiscountCodeSet(discountCode: String) {
        parentAs<PaymentMethodListener>()?.onDiscountCodeChosen(discountCode)
    }

    /**
     * rootMain is given only to supply layout parameters; the false flag keeps the inflated view
     * unattached so the Toast can own it.
     */
    override fun showDiscountCodeCorrectPopup() {
        val view =
                layoutInflater.inflate(
                        R.layout.discount_code_applied,
                        requireView().findViewById<FrameLayout>(R.id.rootMain),
                        false
                )
        view.findViewById<TextView>(R.id.txtToastErrorMessage).text = getString(R.string.discount_code_applied_info)
        val toast = Toast(requireContext())
        toast.setDuration(Toast.LENGTH_SHORT)
        // Pins the toast to the top edge and stretches it across the full width, with no offset.
        toast.setGravity(
                Gravity.FILL_HORIZONTAL or Gravity.TOP,
                0,
                0
        )
        toast.setView(view)
        toast.show()
    }

    /**
     * setText fires the TextWatcher, so calling this after showDiscountCodeCorrect or
     * onDiscountCodeSet brings back the blue colours and sends an empty code to the parent.
     */
    override fun setDiscountCode(code: String) {
        requireView().findViewById<TextInputEditText>(R.id.discountCode).setText(code)
    }

    /**
     * Flips the flag, then derives both the visibility and the icon angle from it: shown gives
     * VISIBLE and 0°, hidden gives GONE and 180°.
     */
    private fun showHideDiscountCode() {
        isDiscountLayoutShown = !isDiscountLayoutShown
        requireView().findViewById<RelativeLayout>(R.id.discountLayout).visibility =
                if (isDiscountLayoutShown) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.discountHeaderIcon).rotation =
                if (isDiscountLayoutShown) 0F else 180F
    }

    /**
     * Each call builds a new adapter and replaces the old one, so the list always shows exactly
     * the list that was passed in.
     */
    override fun setUpPaymentMethods(paymentMethodsList: List<PaymentMethodItem>) {
        requireView().findViewById<RecyclerView>(R.id.paymentMethods).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val paymentMethodAdapter =
                PaymentMethodAdapter(
                        requireContext(),
                        this,
                        paymentMethodsList
                )
        requireView().findViewById<RecyclerView>(R.id.paymentMethods).adapter = paymentMethodAdapter
    }

    /**
     * The presenter is told first, and then the parent receives the PaymentMethod held in the
     * item.
     */
    override fun onPaymentMethodClicked(item: PaymentMethodItem) {
        presenter.onPaymentMethodClicked(item)
        parentAs<PaymentMethodListener>()?.onPaymentMethodChosen(item.paymentMethod)
    }

    /**
     * Implemented by the host found through parentAs. It receives the chosen method and the
     * current discount code, where "" means none.
     */
    interface PaymentMethodListener {
        fun onPaymentMethodChosen(paymentMethod: PaymentMethod)
        fun onDiscountCodeChosen(discountCode: String)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_payment_method

    /**
     * Only stores the model in the presenter; nothing here redraws the view.
     */
    fun setData(model: PaymentProcessModel) {
        presenter.setData(model)
    }


}
