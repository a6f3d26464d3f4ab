/*
 * Page transformer that fades each page's brand image and marks a page selected, based on how far
 * the page's centre sits from the pager's centre.
 */
package com.quatatec.awlabapp.app.newecommerce.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.math.MathUtils
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R
import kotlin.math.absoluteValue

class PagerTransformer(val context: Context) : ViewPager.PageTransformer {
    private var viewPager: ViewPager? = null
    private val maxTranslateOffsetY = dp2px(context, 15f)

    override fun transformPage(view: View, position: Float) {
        if (viewPager == null) {
            viewPager = view.parent as ViewPager
        }
        val left = view.left - viewPager!!.scrollX + view.measuredWidth / 2
        val right = viewPager!!.measuredWidth / 2

        // Distance from the pager centre as a fraction of half the pager width, clamped to 0..1.
        // For example, a 1000 px pager with a page centre at 750 gives 250/500 = 0.5.
        val position = MathUtils.clamp((if (left > right) left - right else right - left).toFloat() / right * 100, 0f, 100f) / 100
        // Alpha is 1 minus the distance, bounded to 0.5..1. A centred page gets 255, and any page
        // half a width or more away gets 127.
        view.findViewById<ImageView>(R.id.ivBrand).imageAlpha = (((position - 1).absoluteValue.coerceAtMost(1f).coerceAtLeast(0.5f)) * 255).toInt()


        view.isSelected = position == 0f
    }

    private fun dp2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

}
