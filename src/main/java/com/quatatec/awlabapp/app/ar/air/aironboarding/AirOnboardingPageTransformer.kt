/*
 * Moves each ViewPager page's foreground image sideways by position times page width, so at
 * position 0.5 on a 1080-pixel page it shifts 540 pixels; pages beyond position 1 keep their last
 * offset.
 */
package com.quatatec.awlabapp.app.ar.air.aironboarding

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R

class AirOnboardingPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        val imageView = page.findViewById<ImageView>(R.id.imgAirOnboardingForeground)

        if (position <= 1) { // [-Infinity,1]
            imageView.translationX = position * (pageWidth / 1)
        }
    }
}
