/*
 * Defines the order details view contract and a presenter that loads one order and fills the view.
 * setUpView launches on the main dispatcher and calls the API client's order endpoint. On success
 * it keeps the Cart and pushes the number, products, addresses, shipment, total and date into the
 * view. Errors and exceptions become an error toast. onCopyOrderNumberClicked copies from the kept
 * cart, so before a successful load it copies an empty string.
 */
package com.quatatec.awlabapp.app.newecommerce.orderdetails

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import com.quatatec.awlabapp.app.ext.toString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object OrderDetailsContract{
    interface OrderDetailsView: MvpContract.MvpView {
        fun setOrderNumber(orderN: String)
        fun setProducts(productList: List<Cart.ProductItem>)
        fun setDeliveryAddress(addressText: String)
        fun setTotalProducts(productsNo: Int)
        fun setPaymentMethod(pm: String)
        fun setShipment(name: String?, description: String?)
        fun  setOrderDate(date: String)
        fun  setTotal(productTotal: Float)
        fun copyToClipboard(s: String)
        fun setBilingAddress(addressText: String)
    }

    class OrderDetailsPresenter : MvpContract.MvpPresenter<OrderDetailsView>() {

        /**
         * Set only when a load returns a non-null value.
         */
        private var cart: Cart? = null

        fun setUpView(orderNo: String) {
            GlobalScope.launch (Dispatchers.Main) {

                Atlas.atlas<AWApiClient>().order(orderNo).let {
                    when(it) {
                        is Result.Ok -> {
                            // A null value inside an Ok result leaves both the cart and the view
                            // unchanged.
                            it.value?.let {cart ->
                                this@OrderDetailsPresenter.cart = cart

                                // With no view attached, the cart is still kept but nothing is
                                // displayed.
                                view?.run {
                                    setOrderNumber(cart.orderNo ?: "")
                                    setProducts(cart.productItems ?: listOf())
                                    // Only the first shipment is used; without shipments, each
                                    // field derived from it becomes an empty string.
                                    val shipment = cart.shipments?.getOrNull(0)


                                    setDeliveryAddress((shipment?.shippingAddress)?.toOrderAddressText()?: "")

                                    // Falls back to the shipping address when no billing address is set
                                    cart.billingAddress?.let { billingAddress ->
                                        if (billingAddress.address1.isNullOrBlank().not()) {
                                            setBilingAddress(billingAddress.toOrderAddressText())
                                        } else {
                                            setBilingAddress(shipment?.shippingAddress?.toOrderAddressText()?: "")
                                        }
                                    } ?: run {
                                        setBilingAddress(shipment?.shippingAddress?.toOrderAddressText()?: "")
                                    }



                                    // Number of entries in productItems, or 0 when the list is
                                    // null.
                                    setTotalProducts(cart.productItems?.size ?: 0)

                                    setShipment(shipment?.shippingMethod?.name ?: "", shipment?.shippingMethod?.c_shortDescription ?: "")

                                    setTotal(cart.orderTotal ?: 0f)

                                    setPaymentMethod("")

                                    // A null creationDate sets no date; otherwise the dd/MM/yy
                                    // text follows an Italian prefix.
                                    cart.creationDate?.toString("dd/MM/yy")?.let { setOrderDate("Ordinato il $it") }
                        }
                            }
                        }
                        is Result.Error -> view?.showErrorToast(it.error.description ?: "")
                        is Result.Exception -> view?.showErrorToast(it.exception.localizedMessage ?: "")
                    }
                }
            }
        }

        fun onCopyOrderNumberClicked() {
            view?.copyToClipboard(cart?.orderNo ?: "")
        }
    }
}
