package com.quatatec.awlabapp.app.newecommerce.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.quatatec.awlabapp.InnerNavGraphDirections
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.model.ProductCategoryItem
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.data.models.Place
import java.io.Serializable

/**
 * Navigation actions that lead away from the home screen. Each private action class holds one
 * argument and writes it into a Bundle under a fixed key. The companion functions return these
 * actions as NavDirections, and the global actions hand off to InnerNavGraphDirections. The
 * private constructor means no instance is ever made.
 */
class EcommerceHomeFragmentDirections private constructor() {
  /**
   * As a data class, two actions with equal product items compare equal.
   */
  private data class ActionHomeToProductDetails(
    val productItem: ProductItem
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_home_to_product_details

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Parcelable is tried before Serializable, so a type that is both is stored as Parcelable. A
      // type that is neither throws when the arguments are built, not when the action is created.
      if (Parcelable::class.java.isAssignableFrom(ProductItem::class.java)) {
        // The key "productItem" must match the argument name that the product details destination
        // reads.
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

  private data class ActionHomeToEcommerceCategory(
    val productCategoryItem: ProductCategoryItem
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_home_to_ecommerce_category

    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(ProductCategoryItem::class.java)) {
        // The key "productCategoryItem" must match the argument name that the category destination
        // reads.
        result.putParcelable("productCategoryItem", this.productCategoryItem as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ProductCategoryItem::class.java)) {
        result.putSerializable("productCategoryItem", this.productCategoryItem as Serializable)
      } else {
        throw UnsupportedOperationException(ProductCategoryItem::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun actionHomeToProductDetails(productItem: ProductItem): NavDirections =
        ActionHomeToProductDetails(productItem)

    fun actionHomeToEcommerceCategory(productCategoryItem: ProductCategoryItem): NavDirections =
        ActionHomeToEcommerceCategory(productCategoryItem)

    /**
     * A null place is passed on unchanged.
     */
    fun actionGlobalStoreLocator(place: Place?): NavDirections =
        InnerNavGraphDirections.actionGlobalStoreLocator(place)

    /**
     * A null id is passed on unchanged.
     */
    fun actionGlobalAwards(id: String?): NavDirections =
        InnerNavGraphDirections.actionGlobalAwards(id)
  }
}
