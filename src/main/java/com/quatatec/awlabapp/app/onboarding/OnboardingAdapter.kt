/*
 * Supplies four onboarding pages to a ViewPager. Each page is built from the title, description
 * and image resource at the same index. The three lists are filled once from resources at
 * construction. getCount sizes the pager from titleList, instantiateItem inflates and binds one
 * page and attaches it to the container, and destroyItem detaches it. isViewFromObject matches by
 * identity because the page view itself is the key object returned.
 */
package com.quatatec.awlabapp.app.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.quatatec.awlabapp.R

import pl.droidsonroids.gif.GifImageView

/**
 * The context is used only in init to resolve strings and is not kept as a field.
 */
class OnboardingAdapter(context: Context) : PagerAdapter() {
		
		/**
		 * The three lists are parallel: entry n of each belongs to page n. getCount reads only
		 * titleList, so a shorter description or drawable list would make instantiateItem throw
		 * IndexOutOfBoundsException.
		 */
		private var titleList = listOf<String>()
		private var desciptionList = listOf<String>()
		private var drawableList = listOf<Int>()
		
		init {
			titleList = listOf(context.resources.getString(R.string.quatatec_onboarding_title_0),
												 context.resources.getString(R.string.quatatec_onboarding_title_1),
												 context.resources.getString(R.string.quatatec_onboarding_title_2),
												 context.resources.getString(R.string.quatatec_onboarding_title_3))
			
			desciptionList = listOf(context.resources.getString(R.string.quatatec_onboarding_description_0),
														 context.resources.getString(R.string.quatatec_onboarding_description_1),
														 context.resources.getString(R.string.quatatec_onboarding_description_2),
														 context.resources.getString(R.string.quatatec_onboarding_description_3))
			
			// Entry 0 is a static logo; every image is set on a GifImageView, which can also show
			// GIF drawables.
			drawableList = listOf(R.drawable.ic_logo,
														R.drawable.onboarding_gif_2,
														R.drawable.onboarding_gif_3,
														R.drawable.onboarding_gif_4)
		}
		
		override fun getCount(): Int {
			return titleList.size;
		}
		
		override fun instantiateItem(container: ViewGroup, position: Int): Any {
			// attachToRoot is false because addView below attaches the view; passing the container
			// still yields its layout params.
			val view = LayoutInflater.from(container.context)
					.inflate(R.layout.view_item_onboarding, container, false)
			
			val img = view.findViewById<GifImageView>(R.id.imgOnboardingItem)
			img.setImageResource(drawableList[position])
			
			val txtTitle = view.findViewById<TextView>(R.id.txtTitleOnboardingItem)
			txtTitle.text = titleList[position]
			
			val txtDesc = view.findViewById<TextView>(R.id.txtDescriptionOnboardingItem)
			txtDesc.text = desciptionList[position]
			
			container.addView(view)
			
			// The returned view is the pager's key for this page; destroyItem and isViewFromObject
			// depend on it being the View itself.
			return view
		}
		
		override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
			// The cast holds because instantiateItem always returns the inflated View as the key.
			container.removeView(view as View)
		}
		
		override fun isViewFromObject(view: View, `object`: Any): Boolean {
			return view === `object`
		}
	}
