/*
 * Supplies the base ViewPagerIndicator with two Paints, whose colours come from the product
 * details active and inactive indicator colour resources.
 */
package com.quatatec.awlabapp.app.newecommerce.productdetails.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.utils.ViewPagerIndicator

class ProductDetailsViewPagerIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewPagerIndicator(context, attrs, defStyleAttr){

    /**
     * Each Paint is built once per view, and the overrides below return the same instance on every
     * call.
     */
    private val activePaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.product_details_page_indicator_active)
    }
    private val inactivePaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.product_details_page_indicator_inactive)
    }

    override fun getActivePaint(): Paint {
        return activePaint
    }

    override fun getInactivePaint(): Paint {
        return inactivePaint
    }
}
