/*
 * Builds the navigation directions that lead out of the shopping cart screen. One action goes to
 * the address confirmation step with no arguments. The other goes to the completed order screen
 * and carries a PaymentProcessModel in its argument bundle.
 */
package com.quatatec.awlabapp.app.newecommerce.shoppingcart

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel
import java.io.Serializable

/**
 * The private constructor means callers only use the companion factory functions.
 */
class ShoppingCartFragmentDirections private constructor() {
  companion object {
    fun actionShoppingCartToCompletedOrder(paymentModel: PaymentProcessModel): NavDirections =
        ActionShoppingCartToCompletedOrder(paymentModel)

    /**
     * ActionOnlyNavDirections supplies an empty argument bundle, so this route passes no data.
     */
    fun actionShoppingCartToConfirmOrderAddress(): NavDirections =
        ActionOnlyNavDirections(R.id.action_shopping_cart_to_confirm_order_address)
  }

  private data class ActionShoppingCartToCompletedOrder(
    val paymentModel: PaymentProcessModel
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_shopping_cart_to_completed_order

    /**
     * Uses the same Parcelable-first rule as the args class, and the receiving screen has to read
     * the key "paymentModel".
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(PaymentProcessModel::class.java)) {
        result.putParcelable("paymentModel", this.paymentModel as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(PaymentProcessModel::class.java)) {
        result.putSerializable("paymentModel", this.paymentModel as Serializable)
      } else {
        throw UnsupportedOperationException(PaymentProcessModel::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }
}
