/*
 * Supplies a fixed three-page pager for the social wall, where each page is a new
 * AllSocialFragment given a single social type. A page that has already been created can be
 * fetched back through the registry that the base adapter keeps.
 */
package com.quatatec.awlabapp.app.socialwall

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quatatec.awlabapp.app.socialwall.allsocial.AllSocialAdapter
import com.quatatec.awlabapp.app.socialwall.allsocial.AllSocialFragment
import com.quatatec.awlabapp.app.widgets.SmartFragmentStatePagerAdapter

class SocialWallPageAdapter(fm: FragmentManager) : SmartFragmentStatePagerAdapter(fm) {
    override fun getCount() = 3

    override fun getItem(position: Int): Fragment {
        // Position 0 maps to ALL and position 1 to INSTAGRAM. Any other position maps to YOUTUBE,
        // and because getCount returns 3, that is position 2.
        return AllSocialFragment(when (position) {
            0 -> AllSocialAdapter.SocialTypes.ALL
            1 -> AllSocialAdapter.SocialTypes.INSTAGRAM
            else -> AllSocialAdapter.SocialTypes.YOUTUBE
        })
    }

    /**
     * Returns null when the base adapter has no fragment registered for the given position.
     */
    fun getFragment(position: Int): Fragment? = getRegisteredFragment(position)
}
