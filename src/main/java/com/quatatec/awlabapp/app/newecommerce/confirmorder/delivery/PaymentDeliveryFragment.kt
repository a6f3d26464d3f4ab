/*
 * Shows the shipping methods the presenter delivers in a vertical list and relays taps to a parent
 * listener. Control runs from the presenter to setUpShippingMethods and PaymentDeliveryAdapter,
 * then back through onShippingMethodClicked to PaymentDeliveryListener.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.delivery

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.newecommerce.confirmorder.adapter.PaymentDeliveryAdapter
import com.quatatec.awlabapp.app.newecommerce.extensions.parentAs
import com.quatatec.awlabapp.data.models.ShippingMethod

class PaymentDeliveryFragment : BaseFragment<PaymentDeliveryContract.PaymentDeliveryView, PaymentDeliveryContract.PaymentDeliveryPresenter>(), PaymentDeliveryContract.PaymentDeliveryView, PaymentDeliveryAdapter.ShippingMethodClickListener {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_payment_shipment
    }

    override fun createPresenter(): PaymentDeliveryContract.PaymentDeliveryPresenter {
        return PaymentDeliveryContract.PaymentDeliveryPresenter()
    }

    /**
     * Each call installs a new layout manager and adapter, which replaces whatever list was shown
     * before. It needs the view to exist, since requireView throws otherwise.
     */
    override fun setUpShippingMethods(shippingList: List<ShippingMethod>) {
        requireView().findViewById<RecyclerView>(R.id.shipment).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.shipment).adapter = PaymentDeliveryAdapter(requireContext(), this, shippingList)
    }

    override fun onShippingMethodClicked(item: ShippingMethod) {
        // If parentAs yields null, the tap is ignored.
        parentAs<PaymentDeliveryListener>()?.onShippingMethodClicked(item)
    }

    interface PaymentDeliveryListener {
        fun onShippingMethodClicked(shipping: ShippingMethod)
    }
}
