/*
 * Holds the order-summary screen: it hands the model to SummaryOrderPresenter through setData and
 * writes each string the presenter formats into its own TextView. The presenter reads the model
 * only when the view attaches, so a model set later is not shown until the next attach.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.summary

import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel

class SummaryOrderFragment : BaseFragment<
        SummaryOrderContract.SummaryOrderView,
        SummaryOrderContract.SummaryOrderPresenter>(), SummaryOrderContract.SummaryOrderView {
    override fun createPresenter(): SummaryOrderContract.SummaryOrderPresenter {
        return SummaryOrderContract.SummaryOrderPresenter()
    }


    override fun getLayoutResId(): Int = R.layout.fragment_confirm_order_summary
    fun setData(model: PaymentProcessModel) {
        presenter.setDataResume(model)
    }

    /**
     * The safe call skips the update when the layout has no view with this id. requireView still
     * throws if there is no view at all.
     */
    override fun showShippingAddress(addressStr: String) {
        requireView().findViewById<TextView>(R.id.tvShippingAddress)?.also {
            it.text = addressStr
        }
    }

    override fun showShippingDescription(description: String) {
        requireView().findViewById<TextView>(R.id.tvShippingDescription)?.also {
            it.text = description
        }
    }

    override fun showBillingAddress(addressStr: String) {
        requireView().findViewById<TextView>(R.id.tvBillingAddress)?.also {
            it.text = addressStr
        }
    }

    override fun showPaymentInfo(infos: String) {
        requireView().findViewById<TextView>(R.id.tvMethodDesc)?.also {
            it.text = infos
        }
    }
}
