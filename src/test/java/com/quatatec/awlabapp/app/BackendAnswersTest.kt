/*
 * Robolectric tests that sign a stub user in, launch the app and check that screens show the
 * values served by the backend rule. Each test first calls start, which signs in before launching
 * so the app opens with a session, waits for the outer navigation graph to reach home, and then
 * idles past the double-tap guard. Helpers find views by id in the whole window or inside a given
 * item view. The item helper forces a RecyclerView to lay out at a fixed phone size, so positions
 * off screen still get a bound view holder to assert on.
 */
package com.quatatec.awlabapp.app

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.actions.openActions
import com.quatatec.awlabapp.app.actions.openLink
import com.quatatec.awlabapp.app.home.modals.PointsModal
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.app.newecommerce.recyclerIn
import com.quatatec.awlabapp.app.home.modals.ProfileModal
import com.quatatec.awlabapp.app.newecommerce.home.category.EcommerceCategoryActivity
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import com.quatatec.awlabapp.data.storage.Preferences
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The stub backend answers as the screens read it (rankings, names, links, brands, dates, walls). */
@RunWith(RobolectricTestRunner::class)
class BackendAnswersTest {
    @get:Rule
    val backend = BackendRule()
    /**
     * Set by start, and read by every view helper, so start must run first in each test.
     */
    private lateinit var app: AppCompatActivity

    /**
     * runBlocking waits for the suspending sign-in, so the session exists before the app is
     * launched. The defaults are the account most tests use; a test that needs a different ranking
     * passes its own credentials.
     */
    private fun start(email: String = "mario.rossi@example.it", password: String = "Password1!") {
        runBlocking { AuthApiClient().signin(email, password) }
        app = launchApp().get()
        // Later taps assume the home screen's views, so nothing runs before the outer graph shows
        // home.
        waitUntil("home") { app.outerNav().currentDestination?.id == R.id.homeFragment }
        later()
    }

    /** Clears the screens' one-second double-tap guards. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    /**
     * Searches inside v when given, else the whole window, and returns null rather than throwing
     * when the view is missing, so waitUntil conditions can poll before a screen has loaded.
     */
    private fun text(id: Int, v: View? = null) = (v ?: app.window.decorView).findViewById<TextView>(id)?.text?.toString()
    private fun tap(id: Int) = app.findViewById<View>(id).click()
    /**
     * Null until the outer graph has a current destination.
     */
    private fun at() = app.outerNav().currentDestination?.id
    /**
     * Storing a gender preference before tapping the shop entry means the shop opens with a
     * preference already set.
     */
    private fun shop() {
        Preferences.addGenderPreference(GenderPreference.MAN.code) // as chosen on a first visit
        tap(R.id.lottieAnimationView2)
    }

    /** The item at [position] of a list, scrolled to and laid out at a phone's size. */
    private fun RecyclerView.item(position: Int): View {
        // Under Robolectric the list may never get a real size. Each poll therefore scrolls,
        // measures the list at exactly 1080 by 1920 pixels and lays it out, which binds the view
        // holder for the requested position.
        waitUntil("item $position") {
            scrollToPosition(position)
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            findViewHolderForAdapterPosition(position) != null
        }
        // The assertion holds because the wait only ends once this holder exists.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
    /**
     * Looks the list up by id inside v, which defaults to the whole window.
     */
    private fun list(id: Int, v: View = app.window.decorView) = recyclerIn(v.findViewById(id))
    private fun rowsView(): com.belvadex.dafne.widget.RowsView {
        // Both conditions are checked because the rows data can be set before any row view has
        // been bound.
        waitUntil("rows") { app.findViewById<com.belvadex.dafne.widget.RowsView>(R.id.rowsView)?.let { it.rows.isNotEmpty() && it.childCount > 0 } == true }
        return app.findViewById(R.id.rowsView)
    }
    /**
     * Finds the row's index by its _id in the rows data. It reuses the bound holder when there is
     * one and otherwise scrolls to the row through item.
     */
    private fun row(id: String) = rowsView().let { v -> v.rows.indexOfFirst { it._id == id }.let { v.findViewHolderForAdapterPosition(it)?.itemView ?: v.item(it) } }

    @Test
    fun theGeneralRankingMarksTheUserOnTheirOwnRow() {
        start("sara.romano@example.it", "Password4!") // 4th, 95 points
        tap(R.id.lottieAnimationView4)
        // The rank text must contain 4 before the block is tapped, so the tap lands on a block
        // that has loaded.
        waitUntil("rank") { text(R.id.txtAwardsRankPosition)?.contains("4") == true }
        tap(R.id.clAwardsRank)
        // Position 0 of the ranking is expected to hold the signed-in user's own row, not the
        // leader's.
        val me = list(R.id.rvRanking).item(0)
        assertEquals("Sara Romano", text(R.id.txtRankingItemName, me))
        assertEquals("95", text(R.id.txtRankingItemPoints, me))
    }

    @Test
    fun theDancefloorMonthTabShowsTheMonth() {
        start()
        app.openLink("quatatec://dancing/standing")
        // The week tab is shown first, with the leader at 35 points. Tapping the done text
        // switches to the month, where the leader has 120 and the user 30.
        waitUntil("the week") { text(R.id.txtLiveRankFirstPoints) == "35" }
        tap(R.id.txtActionDone)
        waitUntil("the month") { text(R.id.txtLiveRankFirstPoints) == "120" && text(R.id.txtLiveRankMePoints) == "30" }
    }

    @Test
    fun theLoyaltyModalShowsTheNewName() {
        start()
        tap(R.id.imgProfile)
        val profile = app.find<ProfileModal>()!!.requireView()
        // The new first name is typed into the profile modal and saved when the modal is
        // dismissed. The wait confirms that the stored user's full name keeps the surname.
        profile.findViewById<EditText>(R.id.tieNameModalProfileSections).setText("Marione")
        profile.findViewById<View>(R.id.imgDismissModalProfile).click()
        waitUntil("the saved name") { (Atlas.user as AWUser).fullName == "Marione Rossi" }
        // The points icon is tapped right after the modal's close, so the guard must be cleared
        // first or that tap would be ignored.
        later()
        tap(R.id.imgPoints)
        assertEquals("Marione Rossi", text(R.id.txtCardNameModalPoints, app.find<PointsModal>()!!.requireView()))
    }

    @Test
    fun theShopBannersAndTheDiscoveryStoreBlockOpenTheirScreens() {
        start()
        (row("row-hero") as RecyclerView).getChildAt(1).click() // on screen beside "Nuovi arrivi"
        // The store locator belongs to the inner nav host, not the outer graph.
        assertEquals(R.id.storeLocatorFragment, Navigation.findNavController(app, R.id.inner_nav_host_fragment).currentDestination?.id)

        shop()
        val banners = app.findViewById<androidx.viewpager.widget.ViewPager>(R.id.promoPagesVp)
        // The pager is loaded once it holds two pages. The first page starts a category activity
        // with a parcelable category. The second starts product details with a product code
        // string.
        waitUntil("banners") { banners.childCount == 2 }
        banners.getChildAt(0).click()
        // nextStartedActivity consumes started intents in order, so each click is checked against
        // the intent that click started.
        val category = shadowOf(app).nextStartedActivity.getParcelableExtra<EcommerceProductCategory>(EcommerceCategoryActivity.KEY_CATEGORY)
        assertEquals("uomo_sneakers", category!!.externalId)
        banners.getChildAt(1).click()
        assertEquals("AW1001", shadowOf(app).nextStartedActivity.getStringExtra(ProductDetailsActivity.KEY_PRODUCT))
    }

    @Test
    fun actionsShowTheirDates() {
        start()
        val todo = app.openActions()
        // The first action's expiry text must include its date written day/month/year.
        val expiry = text(R.id.txtActionExpiry, list(R.id.rvActionsList, todo.requireView()).item(0))!!
        assertTrue(expiry, expiry.contains("31/12/2030"))
    }

    @Test
    fun theDancefloorHomeLeadsToItsWallAndItsBannerToItsRanking() {
        start()
        app.openLink("quatatec://dancing/onboarding")
        // Continue is tapped four times to get through the onboarding before the dancefloor home.
        repeat(4) { tap(R.id.btnContinueArOnboarding) }
        waitUntil("the dancefloor home") { at() == R.id.dancingHomeFragment }
        row("df-social").findViewById<View>(R.id.txtShowAllSocialWall).click()
        assertEquals(R.id.socialWallDancingFragment, at())
        // Returns to the dancefloor home so its hero row can be tapped next.
        app.outerNav().popBackStack()
        (row("df-hero") as RecyclerView).item(0).click()
        assertEquals(R.id.dancingRankingFragment, at())
    }
}
