package com.quatatec.awlabapp.app.newecommerce.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * valid and statusCode are stored separately; neither is derived from the other here.
 */
@Parcelize
data class DiscountItem(
    val code: String,
    val couponItemId: String,
    val statusCode: String,
    val valid: Boolean
):Parcelable {
    companion object
}

/** The CREATOR that @Parcelize generates, which Kotlin code cannot name directly. */
@Suppress("UNCHECKED_CAST")
val DiscountItem.Companion.CREATOR
    get() = DiscountItem::class.java.getField("CREATOR").get(null) as Parcelable.Creator<DiscountItem>
