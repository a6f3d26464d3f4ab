/*
 * Loads shipping methods when a view attaches and passes only those with id "ANY_STD" to the view.
 * The request runs on the main dispatcher, so results reach the view on the main thread.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.delivery

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.ShippingMethod
import com.quatatec.awlabapp.data.models.ShippingMethods
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PaymentDeliveryContract {

    class PaymentDeliveryPresenter : MvpContract.MvpPresenter<PaymentDeliveryView>() {

        override fun onViewAttach() {
            super.onViewAttach()

            // Each attach starts a new request that GlobalScope ties to no lifecycle, and view?.
            // skips the update when view is null at that point.
            GlobalScope.launch(Dispatchers.Main) {
                val response = Atlas<AWApiClient>().getShippingMethods()

                when (response) {
                    is Result.Ok -> {
                        (response.value as ShippingMethods?)?.also { shippingMethods ->
                            if (shippingMethods.applicableShippingMethods != null) {
                                // For example, ids "ANY_STD" and "B" give a one-item list, and no
                                // match gives an empty list. A null list or an Error leaves the
                                // view untouched.
                                view?.setUpShippingMethods(shippingMethods.applicableShippingMethods.filter { it.id == "ANY_STD" })
                            }
                        }
                    }
                    is Result.Error -> {

                    }
                }
            }
        }

    }

    interface PaymentDeliveryView : MvpContract.MvpView {
        fun setUpShippingMethods(shippingList: List<ShippingMethod>)
    }
}
