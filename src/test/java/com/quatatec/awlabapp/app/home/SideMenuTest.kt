package com.quatatec.awlabapp.app.home

import android.os.Looper
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.outerNav
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 47: the home's side menu leads to the brand social wall. */
@RunWith(RobolectricTestRunner::class)
class SideMenuTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun theSideMenuLeadsToTheBrandWall() {
        val app = startLoggedIn()
        val menu = app.findViewById<NavigationView>(R.id.navHome)
        (menu.parent as DrawerLayout).openDrawer(menu)
        idle()
        val found = ArrayList<View>()
        menu.findViewsWithText(found, app.getString(R.string.home_menu_social_wall), View.FIND_VIEWS_WITH_TEXT)
        (found.single().parent as View).click()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(R.id.socialWallFragment, app.outerNav().currentDestination!!.id)
    }
}
