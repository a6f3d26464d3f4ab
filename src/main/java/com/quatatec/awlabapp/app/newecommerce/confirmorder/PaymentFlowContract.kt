/*
 * Runs a step-by-step checkout: shipping method, address, contact info, payment, then summary. A
 * single PaymentProcessModel collects the user's choices, and a step value decides which layout
 * the view shows. Input callbacks write into the model and recheck whether the checkout button may
 * be enabled. onCheckoutClicked moves to the next step and onBackClicked moves to the previous
 * one, both redrawing through updateView. Server calls through AWApiClient run as coroutines on
 * the main dispatcher and store the returned cart in the model. Payment is completed in one of two
 * ways: cash on delivery is set on the cart directly, while any other method first loads Adyen
 * payment methods for the drop-in and sets the cart payment method once it is authorized.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder

import androidx.core.os.bundleOf
import com.adyen.checkout.base.model.PaymentMethodsApiResponse
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel
import com.quatatec.awlabapp.data.models.EcommerceAddress
import com.quatatec.awlabapp.data.models.PaymentMethod
import com.quatatec.awlabapp.data.models.ShippingMethod
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PaymentFlowContract {

    /**
     * Rendering and navigation calls the presenter makes; each show call matches one
     * OrderConfirmationViewState value, and the rest report results or update the button and
     * summary.
     */
    interface PaymentFlowView : MvpContract.MvpView {

        fun showShippingLayout()
        fun showAddressLayout()
        fun showContactInfoLayout()
        fun showPaymentLayout(model: PaymentProcessModel)
        fun showSummaryOrder(model: PaymentProcessModel)
        fun setUpAdyenDropIn(paymentMethods: PaymentMethodsApiResponse, amount: Float, basketId: String)
        fun goToOrderCompleted(model: PaymentProcessModel)
        fun changeCheckoutButtonState(isChecked: Boolean)
        fun updateSummaryBottomDialog(cart: PaymentProcessModel)
        fun closePaymentFlow()
    }

    class PaymentFlowPresenter : MvpContract.MvpPresenter<PaymentFlowView>() {

        companion object {
            /**
             * Both the first step of a new presenter and the only step from which back navigation
             * leaves the flow.
             */
            val STARTING_STATE = OrderConfirmationViewState.SHIPPING
        }

        /**
         * Mutable state shared by every step; server responses replace its cart, so later
         * analytics and summaries read the latest server totals.
         */
        private var model = PaymentProcessModel()
        /**
         * Changed only by onCheckoutClicked, including its asynchronous contact-info result, and
         * by onBackClicked; updateView reads it to choose the layout.
         */
        private var viewState = STARTING_STATE

        /**
         * Declared in forward order; onCheckoutClicked has no branch for SUMMARY, so the only ways
         * out of it are back navigation or the swipe handler.
         */
        enum class OrderConfirmationViewState{
            SHIPPING,ADDRESS,CONTACT_INFO,PAYMENT,SUMMARY,
        }

        /**
         * A view attached later is shown the step the presenter is on now, not the first step.
         */
        override fun onViewAttach() {
            super.onViewAttach()
            updateView()
        }

        /**
         * Does nothing when no view is attached, and the step is kept for the next attach.
         */
        private fun updateView() = getView()?.apply {
            when(viewState){
                OrderConfirmationViewState.SHIPPING->showShippingLayout()
                OrderConfirmationViewState.ADDRESS->showAddressLayout()
                OrderConfirmationViewState.CONTACT_INFO->showContactInfoLayout()
                OrderConfirmationViewState.PAYMENT->showPaymentLayout(model)
                OrderConfirmationViewState.SUMMARY->showSummaryOrder(model)
            }
        }

        /**
         * The button is disabled before moving on and stays disabled until an input callback runs
         * updateCheckoutState again; in SUMMARY only this disabling happens.
         */
        fun onCheckoutClicked(){
            getView()?.changeCheckoutButtonState(false)
            when(viewState){
                OrderConfirmationViewState.SHIPPING->{
                    viewState = OrderConfirmationViewState.ADDRESS
                    updateView()
                }
                OrderConfirmationViewState.ADDRESS->{
                    // When there is no cart, the analytics event still fires with value 0, an
                    // empty coupon and no items.
                    TrackerManager.sendEvent(
                        "add_shipping_info",
                        bundleOf().apply {
                            putString("currency", "EUR")
                            putFloat("value", model.cart?.orderTotal ?: 0f)
                            putString("shipping_tier", model.shippingMethod.name)
                            putString("coupon", model.cart?.couponItems?.firstOrNull()?.code.orEmpty())
                            putParcelableArray("items", model.cart?.productItems?.toTypedArray())
                        }
                    )
                    viewState = OrderConfirmationViewState.CONTACT_INFO
                    updateView()
                }
                OrderConfirmationViewState.CONTACT_INFO->{
                    // The step advances only after the server accepts the shipping and billing
                    // info; on error the flow stays on CONTACT_INFO with the button left disabled.
                    GlobalScope.launch(Dispatchers.Main){
                        Atlas.instance<AWApiClient>()
                            .setShippingAndBillingInfo(model)
                            .apply {
                                if(this is Result.Ok){
                                    viewState = OrderConfirmationViewState.PAYMENT
                                    model.cart = value
                                    updateView()
                                }else if(this is Result.Error){
                                    getView()?.showErrorToast(error.description.orEmpty())
                                }
                            }
                    }
                }
                OrderConfirmationViewState.PAYMENT->{
                    viewState = OrderConfirmationViewState.SUMMARY
                    updateView()
                }
            }
        }

        fun onEmailChanged(email:String){
            model.email = email
            updateCheckoutState()
        }

        fun onPhoneChanged(phone:String){
            model.phone = phone
            // For guests the contact phone is copied into both addresses so they carry it when
            // sent; logged-in users keep the phones already on their addresses.
            if(!Atlas.isLogged()){
                model.shippingAddress.phone = phone
                model.billingAddress.phone = phone
            }
            updateCheckoutState()
        }


        /**
         * Runs the check that belongs to the current step, so the same input can enable the button
         * on one step and not on another; SUMMARY is always disabled because checkout there goes
         * through onCheckoutSwiped.
         */
        private fun updateCheckoutState(){
            val isEnabled = when(viewState){
                OrderConfirmationViewState.SHIPPING->model.isShippingMethodValid()
                OrderConfirmationViewState.ADDRESS->model.areAddressesValid()
                OrderConfirmationViewState.CONTACT_INFO->model.isEmailValid() && model.isPhoneValid()
                OrderConfirmationViewState.PAYMENT->model.paymentMethod!=null
                OrderConfirmationViewState.SUMMARY->false
            }
            getView()?.changeCheckoutButtonState(isEnabled)
        }

        fun onAddressSelected(address: EcommerceAddress){
            model.shippingAddress = address
            updateCheckoutState()
        }

        fun onPaymentMethodChosen(paymentMethod: PaymentMethod){
            model.paymentMethod = paymentMethod
            updateCheckoutState()
            // The summary is refreshed because the chosen payment method is part of the order
            // shown there.
            getView()?.updateSummaryBottomDialog(model)
        }

        /**
         * Picking a shipping method advances at once without a button press; this only moves from
         * SHIPPING to ADDRESS if viewState is still SHIPPING, otherwise it advances whatever step
         * is current.
         */
        fun onShippingMethodClicked(shipping: ShippingMethod){
            model.shippingMethod = shipping
            onCheckoutClicked()
        }

        fun onShippingAddressSet(address: EcommerceAddress, billingAddressDifferent: Boolean){
            model.shippingAddress = address
            model.isBillingAddressDifferent = billingAddressDifferent
            updateCheckoutState()
            getView()?.updateSummaryBottomDialog(model)
        }

        /**
         * Setting a billing address always marks billing as different, even if it equals the
         * shipping address.
         */
        fun onBillingAddressSet(address: EcommerceAddress){
            model.billingAddress = address
            model.isBillingAddressDifferent = true
            updateCheckoutState()
        }

        fun onBuyConfirmed(){
            // Goes to the completed screen without any server call, unlike the swipe path.
            getView()?.goToOrderCompleted(model)
        }

        fun onCheckoutSwiped(){
            TrackerManager.sendEvent(
                "begin_checkout",
                bundleOf().apply {
                    putString("currency", "EUR")
                    putFloat("value", model.cart?.orderTotal ?: 0f)
                    putString("coupon", model.cart?.couponItems?.firstOrNull()?.code.orEmpty())
                    putParcelableArray("items", model.cart?.productItems?.toTypedArray())
                }
            )
            // Cash on delivery skips the Adyen drop-in
            if(model.paymentMethod?.id == "CASH_ON_DELIVERY"){
                setCartPaymentMethod(model.paymentMethod?.id.orEmpty())
            }else{
                getAydenPaymentMethods()
            }
        }

        /**
         * Called once the drop-in authorizes payment; it sends the same payment method id the user
         * chose.
         */
        fun onAdyenPaymentAuthorized(){
            setCartPaymentMethod(model.paymentMethod?.id.orEmpty())
        }

        /**
         * The loader is shown for the whole request and hidden afterward whatever the outcome; an
         * Ok result with a null cart only hides the loader.
         */
        private fun setCartPaymentMethod(paymentMethodId:String){
            GlobalScope.launch(Dispatchers.Main) {
                getView()?.showLoader(true)
                Atlas.instance<AWApiClient>()
                    .setCartPaymentMethod(paymentMethodId)
                    .apply {
                        if (this is Result.Ok) {
                            value?.let{
                                model.cart = it
                                getView()?.goToOrderCompleted(model)
                            }
                        } else if (this is Result.Error) {
                            getView()?.showErrorToast(error.description.orEmpty())
                        }
                    }
                getView()?.showLoader(false)
            }
        }

        private fun getAydenPaymentMethods(){
            GlobalScope.launch(Dispatchers.Main) {
                getView()?.showLoader(true)
                Atlas.instance<AWApiClient>()
                        .getAdyenPayments()
                        .apply {
                            if (this is Result.Ok) {
                                value?.let {
                                    // When there is no cart yet, the drop-in gets amount 0 and an
                                    // empty basket id.
                                    getView()?.setUpAdyenDropIn(it, model.cart?.orderTotal ?: 0f, model.cart?.basketId.orEmpty())
                                }
                            } else if (this is Result.Error) {
                                getView()?.showErrorToast(error.description.orEmpty())
                            }
                        }
                getView()?.showLoader(false)
            }
        }

        /**
         * Steps back in reverse order; SHIPPING returns early, so updateView is skipped and the
         * view closes the flow.
         */
        fun onBackClicked(){
            when(viewState){
                OrderConfirmationViewState.SHIPPING->{
                    getView()?.closePaymentFlow()
                    return
                }
                OrderConfirmationViewState.ADDRESS->{
                    viewState = OrderConfirmationViewState.SHIPPING
                }
                OrderConfirmationViewState.CONTACT_INFO->{
                    viewState = OrderConfirmationViewState.ADDRESS
                }
                OrderConfirmationViewState.PAYMENT->{
                    viewState = OrderConfirmationViewState.CONTACT_INFO
                }
                OrderConfirmationViewState.SUMMARY->{
                    viewState = OrderConfirmationViewState.PAYMENT
                }
            }
            updateView()
        }

        /**
         * Reloads the cart and refreshes the summary with it; no loader is shown, and errors
         * appear as a toast.
         */
        fun onDiscountCodeChosen(discountCode: String){
            GlobalScope.launch(Dispatchers.Main) {
                Atlas.instance<AWApiClient>()
                        .cart().apply {
                            if (this is Result.Ok) {
                                value?.let {
                                    model.cart = it
                                    getView()?.updateSummaryBottomDialog(model)
                                }
                            } else if (this is Result.Error) {
                                getView()?.showErrorToast(error.description.orEmpty())
                            }
                        }
            }
        }

    }
}
