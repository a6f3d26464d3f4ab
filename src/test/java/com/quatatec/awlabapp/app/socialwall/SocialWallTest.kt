/*
 * Signs in through the auth client, launches the app and opens the brand wall from the home's side
 * menu. It reads the item counts of the wall's three pages and checks that the YouTube label
 * selects the third page. The same checks run again after the activity is recreated, so the pages
 * must be rebuilt with their posts.
 */
package com.quatatec.awlabapp.app.socialwall

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belvadex.atlas.AuthApiClient
import com.google.android.material.navigation.NavigationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.socialwall.allsocial.AllSocialFragment
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the app's start: the home's side menu leads to the brand wall, split into its provider tabs. */
@RunWith(RobolectricTestRunner::class)
class SocialWallTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun theSideMenuLeadsToThePostsSplitIntoTheProviderTabs() {
        runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }
        val launched = launchApp()
        val app = launched.get()
        // Walks the view tree depth first and returns the first NavigationView it meets, or null.
        fun menu(v: View): NavigationView? = v as? NavigationView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { menu(g.getChildAt(it)) } }
        waitUntil("the home's side menu") { menu(app.window.decorView) != null }
        menu(app.window.decorView)!!.menu.performIdentifierAction(R.id.menuSocialWall, 0)
        waitUntil("the wall") { app.outerNav().currentDestination?.id == R.id.socialWallFragment && app.findViewById<View?>(R.id.vpSocialWall) != null }

        // Pages are taken from the child fragments of the fragment that holds the pager and sorted
        // by type, so indices don't depend on creation order. launched.get() reads the current
        // activity, which keeps this valid after recreate.
        fun pages() = FragmentManager.findFragment<SocialWallFragment>(launched.get().findViewById(R.id.vpSocialWall)).childFragmentManager.fragments
            .filterIsInstance<AllSocialFragment>().sortedBy { it.type }
        fun count(page: Int) = pages()[page].requireView().findViewById<RecyclerView>(R.id.rvSocialWallList).adapter!!.itemCount
        // The wait covers both the three pages appearing and the first page's posts arriving.
        waitUntil("posts") { pages().size == 3 && count(0) == 4 }
        // Counts per page in type order are 4, 2 and 0 posts.
        assertEquals(listOf(4, 2, 0), (0..2).map(::count))
        app.findViewById<View>(R.id.txtSocialWallYoutube).click()
        assertEquals(2, app.findViewById<ViewPager>(R.id.vpSocialWall).currentItem)
        // turned, the phone rebuilds the wall with each tab's posts
        launched.recreate()
        waitUntil("the wall again") { launched.get().findViewById<View?>(R.id.vpSocialWall) != null && pages().size == 3 && count(0) == 4 }
        assertEquals(listOf(4, 2, 0), (0..2).map(::count))
    }
}
