/*
 * Supplies the four pages of a ViewPager onboarding walk-through. Each page is inflated on demand
 * and filled by page index with a background image, a foreground image, a colored title and a
 * description; it is removed again when the pager discards it. The title lists hold only three
 * entries because page 3 builds its title from three separate strings. The image and description
 * lists hold four entries, matching getCount. The page view itself serves as the pager's key
 * object, which is what isViewFromObject compares.
 */
package com.quatatec.awlabapp.app.ar.air.aironboarding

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

class AirOnboardingAdapter(context: Context) : PagerAdapter() {
    /**
     * First (sky blue) title segment for pages 0 to 2, indexed by page position; page 3 never
     * reads this list or the one below.
     */
    private val titleListInGreen: List<String> = listOf(
        context.resources.getString(R.string.air_onboarding_title_0_green),
        context.resources.getString(R.string.air_onboarding_title_1_green),
        context.resources.getString(R.string.air_onboarding_title_2_green)
    )
    /**
     * Second (orangey red) title segment for pages 0 to 2, paired by index with the list above.
     */
    private val titleListInWhite: List<String> = listOf(
        context.resources.getString(R.string.air_onboarding_title_0_white),
        context.resources.getString(R.string.air_onboarding_title_1_white),
        context.resources.getString(R.string.air_onboarding_title_2_white)
    )

    /**
     * One description per page, read by position in instantiateItem, so its size must stay equal
     * to getCount.
     */
    private val desciptionList: List<String> = listOf(
        context.resources.getString(R.string.air_onboarding_description_0),
        context.resources.getString(R.string.air_onboarding_description_1),
        context.resources.getString(R.string.air_onboarding_description_2),
        context.resources.getString(R.string.air_onboarding_description_3)
    )
    /**
     * Drawable resource ids per page, passed to setImageResource; four entries so indices 0 to 3
     * are all valid.
     */
    private var foregroundDrawableList: List<Int> = listOf(
        R.drawable.nike_onboarding_backpack,
        R.drawable.nike_onboarding_lens,
        R.drawable.nike_onboarding_question_mark,
        R.drawable.nike_onboarding_gift
    )
    /**
     * Per-page backgrounds, indexed the same way as the foreground list.
     */
    private var backgroundDrawableList: List<Int> = listOf(
        R.drawable.nike_onboarding_background_0,
        R.drawable.nike_onboarding_background_1,
        R.drawable.nike_onboarding_background_2,
        R.drawable.nike_onboarding_background_3
    )

    /**
     * Position comes from the pager and lies in 0 until getCount. Inflating with attachToRoot
     * false lets the view be added explicitly below, and the returned view becomes the key passed
     * back to destroyItem and isViewFromObject.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(
            R.layout.view_item_air_onboarding,
            container,
            false
        )
        val context = container.context
        val background = view.findViewById<ImageView>(R.id.imgAirOnboardingBackground)
        background.setImageResource(backgroundDrawableList[position])
        val foreground = view.findViewById<ImageView>(R.id.imgAirOnboardingForeground)
        foreground.setImageResource(foregroundDrawableList[position])
        val title = view.findViewById<AppCompatTextView>(R.id.txtAirOnboardingTitle)
        // The title is built as colored segments. Pages 0 to 2 read sky blue then orangey red;
        // page 3 reads sky blue, orangey red, sky blue.
        val spanny: Spanny
        // The last page has a three-part title instead of the green/white pair
        if (position == 3) {
            spanny = Spanny(
                context.resources.getString(R.string.air_onboarding_title_3_green_first),
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.bright_sky_blue))
            )
            spanny.append(
                context.resources.getString(R.string.air_onboarding_title_3_white),
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.orangey_red))
            ).append(
                context.resources.getString(R.string.air_onboarding_title_3_green_second),
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.bright_sky_blue))
            )

        } else {
            spanny = Spanny(
                titleListInGreen[position],
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.bright_sky_blue))
            )
            spanny.append(
                titleListInWhite[position],
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.orangey_red))
            )

        }
        title.text = spanny
        val description = view.findViewById<AppCompatTextView>(R.id.txtAirOnboardingDescription)
        description.text = desciptionList[position]
        // The pager expects instantiateItem to add the page to the container itself; destroyItem
        // undoes this.
        container.addView(view)
        return view
    }

    /**
     * view is the object instantiateItem returned, which is always the inflated View, so the cast
     * holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * Fixed at 4. This must match the list sizes and the position == 3 branch, or indexing fails.
     */
    override fun getCount(): Int = 4

    /**
     * Identity comparison works because instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
}
