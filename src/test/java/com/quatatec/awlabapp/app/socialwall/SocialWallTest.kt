package com.quatatec.awlabapp.app.socialwall

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.socialwall.allsocial.AllSocialFragment
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.OuterNavHostActivity
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The brand social wall: all posts, Instagram and YouTube tabs. */
@RunWith(RobolectricTestRunner::class)
class SocialWallTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun postsAreSplitIntoTheProviderTabs() {
        val host = Robolectric.buildActivity(OuterNavHostActivity::class.java).setup().get()
        host.start(R.id.socialWallFragment)
        val root = host.current.requireView()
        val pages = host.current.childFragmentManager.fragments.filterIsInstance<AllSocialFragment>().sortedBy { it.type }
        fun count(page: Int) = pages[page].requireView().findViewById<RecyclerView>(R.id.rvSocialWallList).adapter!!.itemCount
        waitUntil("posts") { pages.size == 3 && count(0) == 4 }
        assertEquals(listOf(4, 2, 0), (0..2).map(::count))

        root.findViewById<TextView>(R.id.txtSocialWallYoutube).performClick()
        idle()
        assertEquals(2, root.findViewById<ViewPager>(R.id.vpSocialWall).currentItem)
    }
}
