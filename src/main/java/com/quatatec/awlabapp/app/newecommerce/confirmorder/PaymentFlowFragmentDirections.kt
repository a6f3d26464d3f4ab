/*
 * Builds the navigation directions used by the payment flow. The companion's factories return
 * either an action with no arguments or a private data class that carries a PaymentProcessModel.
 * That data class packs the model into a Bundle under the key "paymentModel" when navigation asks
 * for arguments. The outer constructor is private, so callers can get directions only through the
 * companion.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel
import java.io.Serializable

class PaymentFlowFragmentDirections private constructor() {
    companion object {
        fun actionConfirmOrderAddressToAddChangeAddress(): NavDirections = ActionOnlyNavDirections(R.id.action_confirm_order_address_to_add_change_address)

        fun actionPaymentFlowToCompletedOrder(paymentModel: PaymentProcessModel): NavDirections = ActionPaymentFlowToCompletedOrder(paymentModel)
    }

    /**
     * Being a data class, two instances with equal models compare equal.
     */
    private data class ActionPaymentFlowToCompletedOrder(val paymentModel: PaymentProcessModel) : NavDirections {
        override fun getActionId(): Int = R.id.action_payment_flow_to_completed_order

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The check runs on the declared class, not on the instance, so the branch is the same
            // for every model; Parcelable is tried first, so a class implementing both interfaces
            // is stored as Parcelable.
            if (Parcelable::class.java.isAssignableFrom(PaymentProcessModel::class.java)) {
                result.putParcelable("paymentModel", this.paymentModel as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(PaymentProcessModel::class.java)) {
                result.putSerializable("paymentModel", this.paymentModel as Serializable)
            } else {
                // The constructor does no such check, so this error appears only when getArguments
                // is called.
                throw UnsupportedOperationException(PaymentProcessModel::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }
}
