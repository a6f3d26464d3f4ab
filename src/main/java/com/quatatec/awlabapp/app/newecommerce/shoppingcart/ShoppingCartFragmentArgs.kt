/*
 * Carries the one required ProductItem for the shopping cart screen through a Bundle. toBundle
 * writes it under the key "productItemToAddToCart" and fromBundle reads it back under the same
 * key. Both methods check ProductItem's class at run time and throw UnsupportedOperationException
 * if it is neither Parcelable nor Serializable. fromBundle needs a bundle holding a non-null value
 * under that key, or it throws IllegalArgumentException.
 */
package com.quatatec.awlabapp.app.newecommerce.shoppingcart

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import java.io.Serializable

data class ShoppingCartFragmentArgs(
    val productItemToAddToCart: ProductItem
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a ProductItem that implements both interfaces is always
        // stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(ProductItem::class.java)) {
            result.putParcelable("productItemToAddToCart",
                    this.productItemToAddToCart as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ProductItem::class.java)) {
            result.putSerializable("productItemToAddToCart",
                    this.productItemToAddToCart as Serializable)
        } else {
            throw UnsupportedOperationException(ProductItem::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ShoppingCartFragmentArgs {
            // Sets the class loader so the bundle can find the app's ProductItem class when it
            // unparcels or deserializes the stored value.
            bundle.classLoader = ShoppingCartFragmentArgs::class.java.classLoader
            val __productItemToAddToCart : ProductItem?
            if (bundle.containsKey("productItemToAddToCart")) {
                if (Parcelable::class.java.isAssignableFrom(ProductItem::class.java) ||
                        Serializable::class.java.isAssignableFrom(ProductItem::class.java)) {
                    // bundle.get returns the value in whichever form toBundle stored it, so one
                    // cast covers both the Parcelable and the Serializable case.
                    __productItemToAddToCart = bundle.get("productItemToAddToCart") as
                            ProductItem?
                } else {
                    throw UnsupportedOperationException(ProductItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected just like a missing key,
                // because the field is non-null.
                if (__productItemToAddToCart == null) {
                    throw IllegalArgumentException("Argument \"productItemToAddToCart\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"productItemToAddToCart\" is missing and does not have an android:defaultValue")
            }
            return ShoppingCartFragmentArgs(__productItemToAddToCart)
        }
    }
}
