/*
 * Feeds three onboarding pages to a ViewPager, each built from one layout filled with the title,
 * description and GIF drawable at the same index of three parallel lists. instantiateItem inflates
 * a page, adds it to the container and returns the view itself as the page key. isViewFromObject
 * matches that key by identity, and destroyItem removes the same view.
 */
package com.quatatec.awlabapp.app.ar.aronboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.quatatec.awlabapp.R
import pl.droidsonroids.gif.GifImageView

class ArOnboardingAdapter(context: Context) : PagerAdapter() {

    private val titleList = listOf<String>(
        context.resources.getString(R.string.quatatec_ar_onboarding_title_0),
        context.resources.getString(R.string.quatatec_ar_onboarding_title_1),
        context.resources.getString(R.string.quatatec_ar_onboarding_title_2)
    )

    private val desciptionList = listOf(
        context.resources.getString(R.string.quatatec_ar_onboarding_description_0),
        context.resources.getString(R.string.quatatec_ar_onboarding_description_1),
        context.resources.getString(R.string.quatatec_ar_onboarding_description_2)
    )

    private var drawableList = listOf(
        R.drawable.ar_onboarding_1,
        R.drawable.ar_onboarding_2,
        R.drawable.ar_onboarding_3
    )

    /**
     * The count comes from the titles alone, so descriptions and drawables need at least as many
     * entries, or instantiateItem throws IndexOutOfBoundsException.
     */
    override fun getCount(): Int = titleList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because addView below attaches the page explicitly.
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_item_ar_onboarding, container, false)
        view.findViewById<GifImageView>(R.id.imgArOnboardingItem).setImageResource(drawableList[position])
        view.findViewById<TextView>(R.id.txtTitleArOnboardingItem).text = titleList[position]
        view.findViewById<TextView>(R.id.txtDescriptionArOnboardingItem).text = desciptionList[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view === `object`
    }

}
