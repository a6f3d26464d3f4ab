/*
 * Builds the navigation actions that leave the category screen. Only the product-details action is
 * defined here: it pairs its action id with a Bundle that holds the ProductItem under
 * "productItem". The two global actions pass their nullable place or id straight to
 * InnerNavGraphDirections. The private constructor leaves the companion factories as the only
 * entry points.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.quatatec.awlabapp.InnerNavGraphDirections
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.data.models.Place
import java.io.Serializable

class EcommerceCategoryFragmentDirections private constructor() {
    /**
     * Because this is a data class, two actions that hold equal productItem values compare equal.
     */
    private data class ActionCategoryToProductDetails(
        val productItem: ProductItem
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_category_to_product_details

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            // Parcelable takes priority over Serializable.
            if (Parcelable::class.java.isAssignableFrom(ProductItem::class.java)) {
                result.putParcelable("productItem", this.productItem as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ProductItem::class.java)) {
                result.putSerializable("productItem", this.productItem as Serializable)
            } else {
                throw UnsupportedOperationException(ProductItem::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        /**
         * The return type is the NavDirections interface, which hides the private class from
         * callers.
         */
        fun actionCategoryToProductDetails(productItem: ProductItem): NavDirections =
                ActionCategoryToProductDetails(productItem)

        fun actionGlobalStoreLocator(place: Place?) =
                InnerNavGraphDirections.actionGlobalStoreLocator(place)

        fun actionGlobalAwards(id: String?) =
                InnerNavGraphDirections.actionGlobalAwards(id)
    }
}
