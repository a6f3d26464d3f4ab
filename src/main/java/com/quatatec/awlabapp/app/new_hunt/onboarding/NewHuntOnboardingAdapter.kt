/*
 * Supplies four onboarding pages to a ViewPager, each with a background image, a foreground image,
 * a two-colour title and a description, all picked by the page position from four parallel lists.
 * Strings are resolved once at construction, while colours are looked up per page from the
 * container's context. instantiateItem inflates a page, adds it to the container and returns the
 * inflated view itself as the page key; destroyItem removes that same view, and isViewFromObject
 * matches views to keys by identity. getCount is fixed at 4, so every list needs at least four
 * entries, indexed 0 to 3.
 */
package com.quatatec.awlabapp.app.new_hunt.onboarding

import android.annotation.SuppressLint
import android.content.Context
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import com.quatatec.awlabapp.R
import com.binaryfork.spanny.Spanny

class NewHuntOnboardingAdapter(context: Context) : PagerAdapter() {
    /**
     * Index i of each list belongs to page i.
     */
    private var titleListInGreen: List<String>
    private var titleListInWhite: List<String>
    private var desciptionList: List<String>

    /**
     * Indexed directly by position in instantiateItem, so a list shorter than getCount throws an
     * IndexOutOfBoundsException.
     */
    private var foregroundDrawableList: List<Int> = listOf(
        R.drawable.christmas_onboarding1,
        R.drawable.christmas_onboarding2,
        R.drawable.christmas_onboarding3,
        R.drawable.christmas_onboarding4,
    )

    private var backgroundDrawableList: List<Int> = listOf(
        R.drawable.nike_onboarding_background_0,
        R.drawable.nike_onboarding_background_1,
        R.drawable.nike_onboarding_background_2,
        R.drawable.nike_onboarding_background_3,
    )

    /**
     * The text is resolved eagerly from the constructor context, which is not kept as a property.
     */
    init {
        titleListInGreen = listOf(
            context.resources.getString(R.string.new_hunt_onboarding_title_0_fuchsia),
            context.resources.getString(R.string.new_hunt_onboarding_title_1_fuchsia),
            context.resources.getString(R.string.new_hunt_onboarding_title_2_fuchsia),
            context.resources.getString(R.string.new_hunt_onboarding_title_3_fuchsia)
        )
        titleListInWhite = listOf(
            context.resources.getString(R.string.new_hunt_onboarding_title_0_white),
            context.resources.getString(R.string.new_hunt_onboarding_title_1_white),
            context.resources.getString(R.string.new_hunt_onboarding_title_2_white),
            context.resources.getString(R.string.new_hunt_onboarding_title_3_white)
        )
        desciptionList = listOf(
            context.resources.getString(R.string.new_hunt_onboarding_description_0),
            context.resources.getString(R.string.new_hunt_onboarding_description_1),
            context.resources.getString(R.string.new_hunt_onboarding_description_2),
            context.resources.getString(R.string.new_hunt_onboarding_description_3)
        )
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val layoutInflater = LayoutInflater.from(context)
        // attachToParent is false, so the container only supplies layout params here; the page is
        // added to the container explicitly before returning.
        @SuppressLint("ViewHolder") val layout = layoutInflater.inflate(
            R.layout.view_item_air_onboarding,
            container,
            false
        )

        val imgAirOnboardingBackground = layout.findViewById<ImageView>(R.id.imgAirOnboardingBackground)
        imgAirOnboardingBackground.setImageResource(backgroundDrawableList[position])
        val imgAirOnboardingForeground = layout.findViewById<ImageView>(R.id.imgAirOnboardingForeground)
        imgAirOnboardingForeground.setImageResource(foregroundDrawableList[position])
        val txtAirOnboardingTitle = layout.findViewById<AppCompatTextView>(R.id.txtAirOnboardingTitle)

        // Two spans are joined with no separator. For position 1, title_1_fuchsia is drawn in the
        // hunt_christmas_azure colour, followed directly by title_1_white in hunt_christmas_red.
        val title = Spanny(
            titleListInGreen[position],
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.hunt_christmas_azure)))
            .append(
                titleListInWhite[position],
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.hunt_christmas_red))
            )
        txtAirOnboardingTitle.text = title
        val txtAirOnboardingDescription = layout.findViewById<AppCompatTextView>(R.id.txtAirOnboardingDescription)
        txtAirOnboardingDescription.text = desciptionList[position]
        // ViewPager expects instantiateItem itself to add the page to the container.
        container.addView(layout)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // The object passed here is the view returned by instantiateItem, so the cast holds.
        container.removeView(view as View)
    }

    override fun getCount() = 4

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`
}
