/*
 * Carries the one required ProductCategoryItem argument of the category screen to and from a
 * navigation Bundle. toBundle stores it under the key "productCategoryItem", and fromBundle reads
 * that same key back, so the two methods must keep the key string identical.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.quatatec.awlabapp.app.newecommerce.model.ProductCategoryItem
import java.io.Serializable

data class EcommerceCategoryFragmentArgs(
    val productCategoryItem: ProductCategoryItem
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(ProductCategoryItem::class.java)) {
            result.putParcelable("productCategoryItem", this.productCategoryItem as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ProductCategoryItem::class.java)) {
            result.putSerializable("productCategoryItem", this.productCategoryItem as Serializable)
        } else {
            // The check is made on the declared class, not on the instance.
            throw UnsupportedOperationException(ProductCategoryItem::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EcommerceCategoryFragmentArgs {
            // The class loader is set before any read so that the Bundle can unparcel the app's
            // own ProductCategoryItem class.
            bundle.classLoader = EcommerceCategoryFragmentArgs::class.java.classLoader
            val __productCategoryItem : ProductCategoryItem?
            if (bundle.containsKey("productCategoryItem")) {
                if (Parcelable::class.java.isAssignableFrom(ProductCategoryItem::class.java) ||
                        Serializable::class.java.isAssignableFrom(ProductCategoryItem::class.java)) {
                    // Bundle.get returns the value in whichever form toBundle stored it, so one
                    // cast covers both cases.
                    __productCategoryItem = bundle.get("productCategoryItem") as ProductCategoryItem?
                } else {
                    throw UnsupportedOperationException(ProductCategoryItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A missing key and a stored null both throw IllegalArgumentException, so every
                // caller must supply a non-null item.
                if (__productCategoryItem == null) {
                    throw IllegalArgumentException("Argument \"productCategoryItem\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"productCategoryItem\" is missing and does not have an android:defaultValue")
            }
            return EcommerceCategoryFragmentArgs(__productCategoryItem)
        }
    }
}
