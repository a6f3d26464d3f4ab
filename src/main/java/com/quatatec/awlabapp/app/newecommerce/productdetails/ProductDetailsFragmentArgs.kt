/*
 * Carries the one required product argument for the product details screen in and out of a Bundle.
 * toBundle stores the product under the "productItem" key, as a Parcelable or a Serializable
 * depending on which interface ProductItem implements. fromBundle reads the same key back. It
 * rejects a missing key, a null value, or a type that is neither Parcelable nor Serializable. Both
 * methods must keep using the same key string.
 */
package com.quatatec.awlabapp.app.newecommerce.productdetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import java.io.Serializable

data class ProductDetailsFragmentArgs(
  val productItem: ProductItem
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a ProductItem that implements both interfaces is always
    // written as a Parcelable.
    if (Parcelable::class.java.isAssignableFrom(ProductItem::class.java)) {
      result.putParcelable("productItem", this.productItem as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ProductItem::class.java)) {
      result.putSerializable("productItem", this.productItem as Serializable)
    } else {
      // Neither branch matched, so the product cannot be put in a Bundle and the call fails
      // instead of returning an empty result.
      throw UnsupportedOperationException(ProductItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProductDetailsFragmentArgs {
      // Setting the class loader lets the Bundle rebuild a parcelled ProductItem, whose class the
      // default loader may not find.
      bundle.setClassLoader(ProductDetailsFragmentArgs::class.java.classLoader)
      val __productItem : ProductItem?
      if (bundle.containsKey("productItem")) {
        if (Parcelable::class.java.isAssignableFrom(ProductItem::class.java) ||
            Serializable::class.java.isAssignableFrom(ProductItem::class.java)) {
          // The cast to the nullable type lets a stored null reach the explicit check below; a
          // value of another type fails this cast with a ClassCastException.
          __productItem = bundle.get("productItem") as ProductItem?
        } else {
          throw UnsupportedOperationException(ProductItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__productItem == null) {
          throw IllegalArgumentException("Argument \"productItem\" is marked as non-null but was passed a null value.")
        }
      } else {
        // No default exists, so a Bundle without the key cannot produce arguments at all.
        throw IllegalArgumentException("Required argument \"productItem\" is missing and does not have an android:defaultValue")
      }
      return ProductDetailsFragmentArgs(__productItem)
    }
  }
}
