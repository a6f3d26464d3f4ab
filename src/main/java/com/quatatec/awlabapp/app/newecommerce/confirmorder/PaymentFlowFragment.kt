/*
 * Runs a multi-step checkout inside one screen. The presenter picks the step by calling the
 * show…Layout methods. Each of these swaps a child fragment into the content container and sets
 * the header, the back/close buttons and the checkout label of the bottom summary panel. Child
 * fragments report user input through listener interfaces, and this fragment forwards it unchanged
 * to the presenter. Payment runs in a separate activity started for result; its outcome comes back
 * through onActivityResult, and goToOrderCompleted sends purchase analytics to three trackers
 * before navigating to the completed-order screen.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.adyen.checkout.base.model.PaymentMethodsApiResponse
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.newecommerce.adyen.AdyenActivity
import com.quatatec.awlabapp.app.newecommerce.adyen.IsLastOrderAuthorized
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.confirmorder.PaymentFlowContract.PaymentFlowPresenter
import com.quatatec.awlabapp.app.newecommerce.confirmorder.PaymentFlowContract.PaymentFlowView
import com.quatatec.awlabapp.app.newecommerce.confirmorder.address.PaymentAddressFragment
import com.quatatec.awlabapp.app.newecommerce.confirmorder.contact.PaymentContactInfoFragment
import com.quatatec.awlabapp.app.newecommerce.confirmorder.delivery.PaymentDeliveryFragment
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel
import com.quatatec.awlabapp.app.newecommerce.confirmorder.paymentmethod.PaymentMethodFragment
import com.quatatec.awlabapp.app.newecommerce.confirmorder.summary.SummaryOrderFragment
import com.quatatec.awlabapp.app.newecommerce.confirmorder.summarybottomdialog.PaymentSummaryFragment
import com.quatatec.awlabapp.data.models.EcommerceAddress
import com.quatatec.awlabapp.data.models.PaymentMethod
import com.quatatec.awlabapp.data.models.ShippingMethod
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.kochava.base.Tracker
import java.math.BigDecimal
import java.util.Currency
import java.util.Locale

/**
 * Serves both as the presenter's view and as the listener for the child step fragments, so it
 * holds no checkout state of its own.
 */
class PaymentFlowFragment : BaseFragment<PaymentFlowView, PaymentFlowPresenter>(),
    PaymentFlowView, PaymentAddressFragment.OnAddressSelectedListener,
    PaymentContactInfoFragment.OnContactInfoChangedListener,
    PaymentSummaryFragment.PaymentSummaryListener, PaymentMethodFragment.PaymentMethodListener,
    PaymentDeliveryFragment.PaymentDeliveryListener {

    /**
     * Child fragments are created once per instance of this fragment, so reshowing a step reuses
     * the same object and whatever data was set on it.
     */
    private val shippingFragment = PaymentDeliveryFragment()
    private val addressFragment = PaymentAddressFragment()
    private val contactInfoFragment = PaymentContactInfoFragment()
    private val paymentMethodFragment = PaymentMethodFragment()
    private val summaryFragment = PaymentSummaryFragment()
    private val summaryOrderFragment = SummaryOrderFragment()

    override fun createPresenter() = PaymentFlowPresenter()

    override fun getLayoutResId() = R.layout.fragment_payment_flow

    /**
     * The summary panel is placed in bottomPanel once and stays for the whole flow; step fragments
     * enter the content container only when the presenter calls a show method.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back is left to the presenter, which decides the previous step; close asks for
        // confirmation instead of leaving at once.
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            presenter.onBackClicked()
        }

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            setUpCancelBottomSheet()
        }

        childFragmentManager.beginTransaction()
            .replace(R.id.bottomPanel, summaryFragment).commit()
    }

    /**
     * Takes one of two paths for the payment request. With result data, only a payment_result
     * matching "Authorised" (any case) counts; any other value, or none, shows an error. With no
     * data, it falls back to the shared IsLastOrderAuthorized flag. Example: a null intent with
     * the flag true clears the flag and notifies the presenter once; with the flag false, nothing
     * happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("aaaaa", "req code $requestCode res code $resultCode")

        val bundle = data?.extras

        // Logs every returned extra, printing null values as the text NULL.
        bundle?.keySet()?.forEach {
            Log.e("aaaaab", "$it : ${(bundle.get(it) ?: "NULL")}")
        }

        // Results for other request codes are only logged.
        if (requestCode == REQUEST_CODE_ADYEN && data != null) {
            if (data.getStringExtra("payment_result")
                    ?.equals("Authorised", ignoreCase = true) == true

            ) {
                presenter.onAdyenPaymentAuthorized()
            } else {
                showErrorToast("Si è verificato un'errore nel pagamento")
            }
        }else if(requestCode == REQUEST_CODE_ADYEN && IsLastOrderAuthorized.isAuthorized){
            // The flag is cleared before notifying, so a later result with no data cannot reuse an
            // old authorisation.
            IsLastOrderAuthorized.isAuthorized = false
            presenter.onAdyenPaymentAuthorized()
        }
    }

    /**
     * Uses replace, so only one step fragment sits in content at a time; commit is asynchronous,
     * so the new fragment's view does not exist yet when this returns.
     */
    private fun showContent(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.content, fragment).commit()
    }

    /**
     * Leaves back/close visibility as the previous step set it.
     */
    override fun showContactInfoLayout() {
        showContent(contactInfoFragment)
        requireView().findViewById<TextView>(R.id.header).setText(R.string.contact_info)
        summaryFragment.setCheckoutText(R.string.choose_how_to_pay)
    }

    override fun showAddressLayout() {
        showContent(addressFragment)
        requireView().findViewById<TextView>(R.id.header).setText(R.string.shipping_address)
        // The address step shows back and hides close; the shipping and summary steps do the
        // reverse.
        requireView().findViewById<ImageView>(R.id.close).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.back).visibility = View.VISIBLE
        summaryFragment.setCheckoutText(R.string.deliver_to_this_address)
    }

    override fun changeCheckoutButtonState(isChecked: Boolean) {
        summaryFragment.setCheckoutEnabled(isChecked)
    }

    override fun showPaymentLayout(model: PaymentProcessModel) {
        // The model goes to the payment fragment before its transaction is committed.
        paymentMethodFragment.setData(model)
        showContent(paymentMethodFragment)
        requireView().findViewById<TextView>(R.id.header).setText(R.string.payment_method)
        summaryFragment.setData(model)
        summaryFragment.setCheckoutText(R.string.payment_method)
        // Marks the payment step as reached in the progress indicator; nothing here sets it back
        // to inactive.
        requireView().findViewById<TextView>(R.id.paymentIndicator)
            .setTextAppearance(requireContext(), R.style.PaymentProcessIndicatorActive)
        requireView().findViewById<TextView>(R.id.paymentIndicator)
            .setBackgroundResource(R.drawable.circle_green_light)
        requireView().findViewById<TextView>(R.id.paymentIndicatorText)
            .setTextAppearance(requireContext(), R.style.PaymentProcessIndicatorTextActive)
    }

    override fun showShippingLayout() {
        showContent(shippingFragment)
        requireView().findViewById<TextView>(R.id.header).setText(R.string.delivery_method)
        requireView().findViewById<ImageView>(R.id.close).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back).visibility = View.GONE
        summaryFragment.setCheckoutText(R.string.continuee)
    }

    override fun showSummaryOrder(model: PaymentProcessModel) {
        // Marks the summary step as reached, the same way the payment step is marked.
        requireView().findViewById<TextView>(R.id.summaryIndicator)
            .setTextAppearance(requireContext(), R.style.PaymentProcessIndicatorActive)
        requireView().findViewById<TextView>(R.id.summaryIndicator)
            .setBackgroundResource(R.drawable.circle_green_light)
        requireView().findViewById<TextView>(R.id.summaryIndicatorText)
            .setTextAppearance(requireContext(), R.style.PaymentProcessIndicatorTextActive)

        showContent(summaryOrderFragment)
        requireView().findViewById<TextView>(R.id.header).setText(R.string.resume_order_title)
        requireView().findViewById<ImageView>(R.id.close).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back).visibility = View.GONE
        // The same model feeds both the order summary in content and the bottom panel.
        summaryOrderFragment.setData(model)
        summaryFragment.setData(model)
        summaryFragment.showSummaryOrdeView()
    }

    /**
     * These callbacks pass child-fragment input straight to the presenter.
     */
    override fun onAddressSelected(address: EcommerceAddress) {
        presenter.onAddressSelected(address)
    }

    override fun onShippingAddressSet(
        address: EcommerceAddress,
        isBillingAddressDifferent: Boolean
    ) {
        presenter.onShippingAddressSet(address, isBillingAddressDifferent)
    }

    override fun onBillingAddressSet(address: EcommerceAddress) {
        presenter.onBillingAddressSet(address)
    }

    override fun onEmailChanged(email: String) {
        presenter.onEmailChanged(email)
    }

    override fun onPhoneChanged(phone: String) {
        presenter.onPhoneChanged(phone)
    }

    override fun onCheckoutClicked() {
        presenter.onCheckoutClicked()
    }
    override fun onCheckoutSwiped() {
        presenter.onCheckoutSwiped()
    }

    override fun onPaymentMethodChosen(paymentMethod: PaymentMethod) {
        presenter.onPaymentMethodChosen(paymentMethod)
    }

    override fun onDiscountCodeChosen(discountCode: String) {
        presenter.onDiscountCodeChosen(discountCode)
    }

    /**
     * Refreshes the bottom panel without changing the step, e.g. after a discount or shipping
     * choice.
     */
    override fun updateSummaryBottomDialog(model: PaymentProcessModel) {
        summaryFragment.setData(model)
    }

    override fun onShippingMethodClicked(shipping: ShippingMethod) {
        presenter.onShippingMethodClicked(shipping)
    }

    /**
     * Builds the purchase event from the cart. Missing numbers become 0.0f and a missing coupon
     * becomes an empty string.
     */
    override fun goToOrderCompleted(model: PaymentProcessModel) {
        val bundle = bundleOf()
        bundle.putString("currency", "EUR")
        bundle.putString("transaction_id", model.cart?.orderNo)
        bundle.putString("affiliation", "Android")
        bundle.putFloat("value", model.cart?.orderTotal ?:0.0f)
        // The tax key is set only when a cart exists. Example: merchandise tax 3.5 and shipping
        // tax null give a tax of 3.5.
        model.cart?.let { bundle.putFloat("tax", ((it.merchandizeTotalTax?:0.0f) + (it.shippingTotalTax ?:0.0f))) }
        bundle.putFloat("shipping", model.cart?.shippingTotal ?:0.0f)
        bundle.putString("coupon", model.cart?.couponItems?.firstOrNull()?.code ?:"")
        // Items become a null array when the cart or its product list is null.
        bundle.putParcelableArray("items", model.cart?.productItems?.toTypedArray())
        TrackerManager.sendEvent("purchase", bundle)

        // Kochava purchase event
        Tracker.sendEvent(Tracker.Event(6))

        //Add Facebook Purchase Event
        val logger = AppEventsLogger.newLogger(requireContext())

        val cart = model.cart

        // Define a BigDecimal object that equals to the revenue value
        val purchaseAmount = cart?.orderTotal?.let { BigDecimal(it.toString()) } ?: BigDecimal.ZERO

        // Define a Currency object that equals to the currency of the revenue
        val currency = Currency.getInstance(Locale("it", "IT"))

        // Send the purchase analytics event to Facebook
        logger.logPurchase(purchaseAmount, currency)

        val data = PaymentFlowFragmentDirections.actionPaymentFlowToCompletedOrder(
            model
        )
        // If the view is already gone, navigation is skipped without error.
        getView()?.findNavController()?.navigate(data)
    }

    /**
     * Nothing is started if the fragment has no context; otherwise the result returns to
     * onActivityResult under REQUEST_CODE_ADYEN.
     */
    override fun setUpAdyenDropIn(paymentMethods: PaymentMethodsApiResponse, amount: Float,basketId:String) {
        context?.let {
            startActivityForResult(
                AdyenActivity.intentStartFroDropIn(
                    it,
                    paymentMethods,
                    amount,basketId
                ), REQUEST_CODE_ADYEN
            )
        }
    }

    /**
     * Only confirm sends the ux event and leaves the flow by popping the back stack; checkout and
     * exit just close the sheet.
     */
    private fun setUpCancelBottomSheet() {

        // Inflated with no parent because the dialog supplies the container through
        // setContentView.
        val view = layoutInflater.inflate(R.layout.cancel_order_bottom_sheet, null)
        val dialog = BottomSheetDialog(requireContext())

        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            val bundle = bundleOf()
            bundle.putString("event_action", "last_change")
            TrackerManager.sendEvent("ux", bundle)
            dialog.dismiss()
            findNavController().popBackStack()
        }
        view.findViewById<Button>(R.id.checkout).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<ImageButton>(R.id.exit).setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(view)

        // Forces the sheet fully open when shown, so the whole layout is visible instead of the
        // collapsed peek height.
        dialog.setOnShowListener { _ ->
            (dialog as? BottomSheetDialog)?.findViewById<View>(R.id.design_bottom_sheet)
                ?.let { bottomSheet ->
                    BottomSheetBehavior.from(bottomSheet).state =
                        BottomSheetBehavior.STATE_EXPANDED
                }
        }

        dialog.show()
    }

    override fun closePaymentFlow() {
        // Closing is left to the activity's back handling, not to this fragment's navigation
        // controller.
        requireActivity().onBackPressed()
    }

    companion object {
        /**
         * Links startActivityForResult with onActivityResult; fragment request codes must fit in
         * the lower 16 bits, which this value does.
         */
        const val REQUEST_CODE_ADYEN = 23456
    }
}
