/*
 * Builds the navigation actions that leave the product details screen. The private constructor
 * leaves the companion factories as the only entry point. Opening another product's details from
 * this screen packs the product under "productItem", the same key that
 * ProductDetailsFragmentArgs.fromBundle reads. The store locator and awards actions are passed
 * straight through to InnerNavGraphDirections.
 */
package com.quatatec.awlabapp.app.newecommerce.productdetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.quatatec.awlabapp.InnerNavGraphDirections
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.model.ProductItem
import com.quatatec.awlabapp.data.models.Place
import java.io.Serializable

class ProductDetailsFragmentDirections private constructor() {
  /**
   * Being a data class, two instances for the same product compare equal; callers only ever see it
   * as NavDirections.
   */
  private data class ActionProductDetailsToProductDetails(
    val productItem: ProductItem
  ) : NavDirections {
    /**
     * This id must match an action in the navigation graph, or navigating with these directions
     * fails.
     */
    override fun getActionId(): Int = R.id.action_product_details_to_product_details

    override fun getArguments(): Bundle {
      val result = Bundle()
      // This uses the same Parcelable-then-Serializable order as
      // ProductDetailsFragmentArgs.toBundle, so the destination reads the value back the way it
      // was written.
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
    fun actionProductDetailsToProductDetails(productItem: ProductItem): NavDirections =
        ActionProductDetailsToProductDetails(productItem)

    fun actionGlobalStoreLocator(place: Place): NavDirections =
        InnerNavGraphDirections.actionGlobalStoreLocator(place)

    fun actionGlobalAwards(id: String): NavDirections = InnerNavGraphDirections.actionGlobalAwards(id)
  }
}
