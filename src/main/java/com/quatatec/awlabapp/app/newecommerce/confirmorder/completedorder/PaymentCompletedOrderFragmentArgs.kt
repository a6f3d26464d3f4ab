/*
 * Carries the one required payment model argument to the completed-order fragment and moves it in
 * and out of a Bundle under the key "paymentModel". toBundle checks at run time which interface
 * PaymentProcessModel implements, and fromBundle reads the value back, throwing when it is absent
 * or null.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.completedorder

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel
import java.io.Serializable

data class PaymentCompletedOrderFragmentArgs(
  val paymentModel: PaymentProcessModel
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a type implementing both interfaces is stored as Parcelable.
    if (Parcelable::class.java.isAssignableFrom(PaymentProcessModel::class.java)) {
      result.putParcelable("paymentModel", this.paymentModel as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PaymentProcessModel::class.java)) {
      result.putSerializable("paymentModel", this.paymentModel as Serializable)
    } else {
      // Reached only when the type implements neither interface.
      throw UnsupportedOperationException(PaymentProcessModel::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PaymentCompletedOrderFragmentArgs {
      // The class loader has to be set so the Bundle can rebuild the app's own model class.
      bundle.classLoader = PaymentCompletedOrderFragmentArgs::class.java.classLoader
      val __paymentModel : PaymentProcessModel?
      if (bundle.containsKey("paymentModel")) {
        if (Parcelable::class.java.isAssignableFrom(PaymentProcessModel::class.java) ||
            Serializable::class.java.isAssignableFrom(PaymentProcessModel::class.java)) {
          // get returns the stored object whether it was put as Parcelable or Serializable, and it
          // is then cast back.
          __paymentModel = bundle.get("paymentModel") as PaymentProcessModel?
        } else {
          throw UnsupportedOperationException(PaymentProcessModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected just like a missing key, with
        // IllegalArgumentException.
        if (__paymentModel == null) {
          throw IllegalArgumentException("Argument \"paymentModel\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"paymentModel\" is missing and does not have an android:defaultValue")
      }
      return PaymentCompletedOrderFragmentArgs(__paymentModel)
    }
  }
}
