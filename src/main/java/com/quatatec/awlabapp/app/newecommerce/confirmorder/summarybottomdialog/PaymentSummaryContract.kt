/*
 * Backs a payment summary screen: the view interface receives formatted amounts and the product
 * list, while the presenter fills it from two sources. When the view attaches, the presenter shows
 * a loader and fetches the cart from the API client on the main dispatcher. setData then shows or
 * hides the charge, discount and shipping rows from a PaymentProcessModel. The grandTotalSet flag
 * keeps the cart fetch from replacing a total that setData has already computed, but setData can
 * still overwrite a total set by the fetch.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.summarybottomdialog

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel
import com.quatatec.awlabapp.app.newecommerce.extensions.asCurrency
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PaymentSummaryContract {
    interface PaymentSummaryView: MvpContract.MvpView {
        fun setTotalPrice(price: String)
        fun setPaymentMethodCharge(value: String)
        fun setShippingFee(fee: String)
        fun showDiscountCodeValue(discount: String)
        fun setUpProducts(list: List<Cart.ProductItem>)
        fun hidePaymentMethodCharge()
        fun hideDiscountCode()
        fun hideShippingFee()
    }

    class PaymentSummaryPresenter : MvpContract.MvpPresenter<PaymentSummaryView>() {

        /**
         * Set only by setData and never cleared.
         */
        private var grandTotalSet = false

        override fun onViewAttach() {
            super.onViewAttach()

            getView()?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                when(val cart = Atlas.of<AWApiClient>().cart()){
                    is Result.Ok -> {
                        cart.value?.apply {
                            // Falls back from orderTotal to productTotal to 0.
                            if(!grandTotalSet) getView()?.setTotalPrice(asCurrency((orderTotal ?: productTotal) ?: 0f))
                            getView()?.setUpProducts(productItems ?: listOf())
                        }
                    }
                    is Result.Error -> {}
                }
                // Runs after either result, so the loader is hidden even when the fetch fails.
                getView()?.showLoader(false)
            }

        }

        fun setData(model: PaymentProcessModel) {
            // The grand total is written only when both the payment method and the cart are
            // present.
            if(model.paymentMethod != null && model.cart != null) {
                // For example, a charge of 2.5 with a null orderTotal and a productTotal of 40
                // gives 42.5.
                val grandTotal = (model.paymentMethod?.c_charge ?: 0f) + ((model.cart?.orderTotal ?: model.cart?.productTotal) ?: 0f)
                grandTotalSet = true
                getView()?.setTotalPrice(price = asCurrency(grandTotal) )
            }

            if((model.paymentMethod?.c_charge ?: 0f) != 0f) getView()?.setPaymentMethodCharge(asCurrency(model.paymentMethod?.c_charge ?: 0f))
            else getView()?.hidePaymentMethodCharge()

            // Coupons decide whether the row is shown, but the amount sums the price adjustments;
            // adjustments of 5.0 and 3.0 show 8.0, and none shows 0.
            if(model.cart?.couponItems?.isNotEmpty() == true) {
                var computeAmount = 0.0
                model.cart?.orderPriceAdjustments?.forEach {
                    computeAmount += it.appliedDiscount.amount
                }
                getView()?.showDiscountCodeValue(asCurrency(computeAmount))
            }
            else getView()?.hideDiscountCode()

            // A null or zero shipping total hides the row.
            if((model.cart?.shippingTotal ?: 0f) != 0f) getView()?.setShippingFee(asCurrency(model.cart?.shippingTotal ?: 0f))
            else getView()?.hideShippingFee()
        }
    }
}
