/*
 * Runs the payment step of checkout as a view/presenter pair. When the view attaches, the
 * presenter loads the payment methods and then the cart on the main thread, with the loader shown
 * around both calls. It offers only cash on delivery and the card component, and passes any coupon
 * already on the cart to the view. applyDiscountCode sends a code and, on success, tells the view
 * in three ways. setData should run before a method is clicked, or the analytics payload carries
 * default values.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.paymentmethod

import androidx.core.os.bundleOf

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentMethodItem
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.data.models.PaymentMethods
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PaymentMethodContract {

    interface PaymentMethodView : MvpContract.MvpView {
        fun showDiscountCodeCorrect()
        fun setDiscountCode(code: String)
        fun setUpPaymentMethods(paymentMethods: List<PaymentMethodItem>)
        fun onDiscountCodeSet(discountCode: String)
        fun showDiscountCodeCorrectPopup()
    }

    class PaymentMethodPresenter : MvpContract.MvpPresenter<PaymentMethodView>() {

        /**
         * Cart snapshot used only for analytics. While null, onPaymentMethodClicked sends no
         * items, an empty coupon and a value of 0.
         */
        private var model: PaymentProcessModel? = null

        companion object {
            /**
             * These ids both filter the server's method list and become the payment_type sent with
             * the analytics event.
             */
            const val PAYMENT_TYPE_CC = "AdyenComponent"
             const val PAYMENT_TYPE_CASH = "CASH_ON_DELIVERY"
        }

        override fun onViewAttach() {
            super.onViewAttach()

            // Both requests run in turn in one coroutine, so the cart call starts only after the
            // method result is handled. An error in the first call still lets the second run, and
            // the loader hides only after both.
            GlobalScope.launch(Dispatchers.Main) {

                view?.showLoader(true)

                val get = Atlas.callApi<AWApiClient, PaymentMethods> {
                    getPaymentMethods()
                }

                when (get) {
                    is Result.Ok -> {
                        // A null value inside Ok leaves the view without any method list.
                        get.value?.let { paymentMethods ->
                            view?.setUpPaymentMethods(
                                paymentMethods.applicablePaymentMethods.filter {
                                    // For example, ids [CASH_ON_DELIVERY, paypal, AdyenComponent]
                                    // yield two items, each starting unselected.
                                    it.id == PAYMENT_TYPE_CASH || it.id == PAYMENT_TYPE_CC
                                }.map { paymentMethod ->
                                    PaymentMethodItem(paymentMethod, false)
                                }
                            )
                        }
                    }
                    is Result.Error -> {
                        // A missing description gives the toast empty text.
                        view?.showErrorToast(get.error.description ?: "")
                    }
                }


                val cart = Atlas.callApi<AWApiClient, Cart> {
                    cart()
                }

                when (cart) {
                    is Result.Ok -> {

                        cart.value?.let { myCart ->

                            if (!myCart.couponItems.isNullOrEmpty()) {
                                // Only the first coupon is shown, even when the cart holds
                                // several.
                                view?.setDiscountCode(myCart.couponItems[0].code)
                                view?.showDiscountCodeCorrect()
                            }

                        }

                    }
                    is Result.Error -> {
                        view?.showErrorToast(cart.error.description ?: "")
                    }
                }

                view?.showLoader(false)
            }
        }


        fun setData(model: PaymentProcessModel){
            this.model = model
        }

        fun applyDiscountCode(discountCode: String) {
            GlobalScope.launch(Dispatchers.Main) {

                view?.showLoader(true)

                val set = Atlas.callApi<AWApiClient, Unit> {
                    setDiscountCode(discountCode)
                }

                when (set) {
                    is Result.Ok -> {

                        // The expected type is Unit, so a null value skips all three view
                        // callbacks, while the loader is still hidden afterwards.
                        set.value?.let {
                            view?.onDiscountCodeSet(discountCode)
                            view?.showDiscountCodeCorrect()
                            view?.showDiscountCodeCorrectPopup()
                        }

                    }
                    is Result.Error -> {
                        view?.showErrorToast(set.error.description ?: "")
                    }
                }

                view?.showLoader(false)
            }
        }

        fun onPaymentMethodClicked(item: PaymentMethodItem) {

            val payload = bundleOf()
            // Currency
            payload.putString("currency", "EUR")

            // Products
            payload.putParcelableArray(
                "items",
                model?.cart?.productItems?.toTypedArray()
            )

            // Coupon
            payload.putString("coupon", model?.cart?.couponItems?.firstOrNull()?.code ?: "")

            // Add Value
            payload.putFloat("value", model?.cart?.orderTotal ?: 0f)

            // Any id other than cash is reported as the card type, including ids outside the
            // filtered list.
            if (item.paymentMethod.id == PAYMENT_TYPE_CASH) {

                // Pagamento
                payload.putString("payment_type", PAYMENT_TYPE_CASH)

                TrackerManager.sendEvent("add_payment_info", payload)

            } else {

                // Pagamento
                payload.putString("payment_type", PAYMENT_TYPE_CC)

                TrackerManager.sendEvent("add_payment_info", payload)

            }
        }
    }
}
