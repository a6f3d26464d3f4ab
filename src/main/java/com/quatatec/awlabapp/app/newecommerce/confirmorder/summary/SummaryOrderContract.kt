/*
 * Defines the order-summary step: a view that accepts four ready-made strings, and a presenter
 * that formats them from a PaymentProcessModel. setDataResume stores the model, and onViewAttach
 * reads it to push the shipping address, shipping method, billing address and payment text to the
 * view. The model must be set before the view attaches; otherwise nothing is shown.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.summary

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel

object SummaryOrderContract {
    interface SummaryOrderView : MvpContract.MvpView {
        fun showShippingAddress(addressStr: String)
        fun showShippingDescription(description: String)
        fun showBillingAddress(addressStr: String)
        fun showPaymentInfo(infos: String)
    }

    class SummaryOrderPresenter : MvpContract.MvpPresenter<SummaryOrderContract.SummaryOrderView>() {

        /**
         * Stays null until setDataResume is called, and every later read is a safe call, so a
         * missing model shows nothing.
         */
        private var model: PaymentProcessModel? = null

        fun setDataResume(model: PaymentProcessModel) {
            this.model = model

        }


        override fun onViewAttach() {
            super.onViewAttach()
            // Only the first shipment is used. An empty or null list makes getOrNull return null
            // and skips both shipping lines.
            model?.cart?.shipments?.getOrNull(0)?.let { shipment ->
                shipment.shippingAddress?.let { address ->
                    val stringForAddress =
                        StringBuilder().apply {
                            // Null fields become empty strings, so the separators always remain.
                            // The layout is "first last", a newline, "address1, city country,
                            // postal", a newline, then "state Tel: phone".
                            append(address.firstName ?: "").append(" ").append(address.lastName ?: "")
                                .append("\n").append(address.address1 ?: "").append(", ")
                                .append(address.city ?: "").append(" ").append(address.countryCode ?: "")
                                .append(", ").append(address.postalCode ?: "")
                                .append("\n").append(address.stateCode ?: "").append(" Tel: ")
                                .append(address.phone ?: "")
                        }.toString()
                    view?.showShippingAddress(stringForAddress)
                }
                // For a description "Express" and a price of 5.5 this gives "Express (+5.50 €)".
                // Kotlin's format uses the default locale, so the decimal separator can be a
                // comma.
                shipment.shippingMethod?.let { shipmentMethod ->
                    view?.showShippingDescription(
                        "%s (+%.02f €)".format(
                            shipmentMethod.c_shortDescription,
                            shipmentMethod.price
                        )
                    )
                }
            }

            // The billing address is taken from the cart, not from the shipment, and uses the same
            // three-line layout as the shipping address.
            model?.cart?.billingAddress?.let { address ->
                val stringForAddress =
                    StringBuilder().apply {
                        append(address.firstName ?: "").append(" ").append(address.lastName ?: "")
                            .append("\n").append(address.address1 ?: "").append(", ")
                            .append(address.city ?: "").append(" ").append(address.countryCode ?: "")
                            .append(", ").append(address.postalCode ?: "")
                            .append("\n").append(address.stateCode ?: "").append(" Tel: ")
                            .append(address.phone ?: "")
                    }.toString()
                view?.showBillingAddress(stringForAddress)
            }

            model?.paymentMethod?.let { paymentMethod ->
                val methodDesc = StringBuilder().apply {
                    // A c_charge of 2.0 gives the name, a newline and "+2.00 €". A null charge
                    // leaves the second line empty.
                    append(paymentMethod.name).append("\n").append(paymentMethod.c_charge?.let { "+%.02f €".format(it) } ?: "")
                }.toString()
                view?.showPaymentInfo(methodDesc)
            }
        }

    }
}
