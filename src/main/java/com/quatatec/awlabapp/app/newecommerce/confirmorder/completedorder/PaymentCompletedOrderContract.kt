/*
 * Drives the order-completed screen through an MVP pair: the presenter reads a PaymentProcessModel
 * and pushes each value into the view through its setters. setUpView does all of this only while a
 * view is attached, and it also stores the model. onCopyOrderNumberClicked later reads that stored
 * model, so it depends on setUpView having run first. Missing cart data is shown as an empty
 * string or zero, and optional rows (charge, discount, shipping fee) are hidden when they have no
 * value.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.completedorder

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel
import com.quatatec.awlabapp.app.newecommerce.extensions.asCurrency
import com.quatatec.awlabapp.app.newecommerce.model.Cart

object PaymentCompletedOrderContract {

    class PaymentCompletedOrderPresenter : MvpContract.MvpPresenter<PaymentCompletedOrderView>() {

        private lateinit var paymentModel: PaymentProcessModel

        fun setUpView(paymentModel: PaymentProcessModel): PaymentCompletedOrderView? {

            view?.apply {

                // The model is stored only when a view is attached; calling
                // onCopyOrderNumberClicked with a view before this ran fails on the uninitialized
                // lateinit.
                this@PaymentCompletedOrderPresenter.paymentModel = paymentModel

                val cart = paymentModel.cart

                setOrderNumber(cart?.orderNo ?: "")
                setProducts(cart?.productItems ?: emptyList())
                setDeliveryAddress(cart?.shipments?.getOrNull(0)?.shippingAddress?.toOrderAddressText() ?: "")
                // Uses the billing address only if it has a non-blank first line; a billing
                // address with a blank address1 falls back to the first shipment's shipping
                // address.
                if (cart?.billingAddress != null && !cart.billingAddress?.address1.isNullOrBlank())
                    setBilingAddress(cart.billingAddress?.toOrderAddressText() ?: "")
                else setBilingAddress(cart?.shipments?.getOrNull(0)?.shippingAddress?.toOrderAddressText()
                        ?: "")
                // Counts product lines, not units: two lines with quantity 3 each give 2.
                setTotalProducts(cart?.productItems?.count() ?: 0)
                setShipment(cart?.shipments?.getOrNull(0)?.shippingMethod?.name ?: "",
                        cart?.shipments?.getOrNull(0)?.shippingMethod?.c_shortDescription ?: "")
                setTotal(cart?.orderTotal ?: 0f)

                paymentModel.paymentMethod.let {

                    setPaymentMethod(it?.name ?: "")

                    val charge = it?.c_charge ?: 0f

                    // A charge of exactly 0, or no payment method at all, hides the charge row.
                    if (charge != 0f) setPaymentMethodCharge(charge.asCurrency())
                    else hidePaymentMethodCharge()

                }

                // The discount row appears only when coupons exist. Its value is the sum over all
                // order price adjustments, e.g. 5.0 and 2.5 give 7.5; with no adjustments the sum
                // is 0.
                if (cart?.couponItems.isNullOrEmpty()) hideDiscountCode()
                else {
                    var sum = 0.0
                    cart?.orderPriceAdjustments?.let {
                        it.forEach { adjustment ->
                            sum += adjustment.appliedDiscount.amount
                        }
                    }
                    showDiscountCodeValue(sum.asCurrency())
                }

                val shippingTotal = cart?.shippingTotal ?: 0f

                // A shipping total of 0, or none at all, hides the fee row instead of showing a
                // zero amount.
                if (shippingTotal != 0f) setShippingFee(shippingTotal.asCurrency())
                else hideShippingFee()

            }

            // Null when no view is attached; in that case no setter ran.
            return view

        }

        fun onCopyOrderNumberClicked() {
            view?.apply {
                // Copies an empty string when the cart or its order number is missing.
                copyToClipboard(paymentModel.cart?.orderNo ?: "")
            }
        }

    }

    interface PaymentCompletedOrderView : MvpContract.MvpView {

        fun setOrderNumber(orderN: String)

        fun setProducts(productList: List<Cart.ProductItem>)

        fun setDeliveryAddress(addressText: String)

        fun setBilingAddress(addressText: String)

        fun setTotalProducts(productsNo: Int)

        fun setShipment(name: String?, description: String?)

        fun setTotal(productTotal: Float)

        fun setPaymentMethod(pm: String)

        fun setPaymentMethodCharge(value: String)

        fun hidePaymentMethodCharge()

        fun hideDiscountCode()

        fun showDiscountCodeValue(discount: String)

        fun copyToClipboard(text: String)

        fun setShippingFee(fee: String)

        fun hideShippingFee()

    }

}
