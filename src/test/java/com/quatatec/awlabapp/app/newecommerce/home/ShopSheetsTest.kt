/*
 * Drives the Shop home under Robolectric through four tests. The first changes the profile's name,
 * closes the modal and checks that the backend user gets the new name. The second opens the
 * first-visit preferences sheet, recreates the activity, and checks that the gender page is
 * restored and still leads to the brands page. The third checks the product tabs and the basket
 * indicator, then opens a product from the cart. The fourth picks a brand and a category from
 * their bottom sheets and checks that each category screen lists only the matching products.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.support.backendIdle
import com.quatatec.awlabapp.app.newecommerce.home.category.EcommerceCategoryActivity
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.app.newecommerce.openShop
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.app.newecommerce.recyclerIn
import com.quatatec.awlabapp.app.newecommerce.rows
import com.quatatec.awlabapp.app.newecommerce.settle
import com.quatatec.awlabapp.app.newecommerce.shoppingcart.ShoppingCartActivity
import com.quatatec.awlabapp.app.newecommerce.signIn
import com.quatatec.awlabapp.app.newecommerce.started
import com.quatatec.awlabapp.app.newecommerce.tapRow
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Shop's product tabs and cart (its "see the product"); a brand and a category picked from its sheets. */
@RunWith(RobolectricTestRunner::class)
class ShopSheetsTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Rows without a productTitle are skipped by mapNotNull, so only product rows are counted.
     */
    private fun titles(view: View) = recyclerIn(view).rows().mapNotNull { it.findViewById<TextView>(R.id.productTitle)?.text?.toString() }

    /**
     * Waits for the category activity the tap started. Titles are compared as sets, so order and
     * duplicates are ignored.
     */
    private fun listed(vararg names: String) = started<EcommerceCategoryActivity>().findViewById<View>(R.id.productsOurChoices)
        .let { settle { titles(it).toSet() == names.toSet() } }

    @Test
    fun theShopsProfileSavesAChangedNameWhenClosed() {
        val shop = openShop()
        shop.requireView().findViewById<View>(R.id.profile).click()
        // The modal is found by its tag. The !! fails if it has not been shown.
        val profile = shop.childFragmentManager.findFragmentByTag("profileModal")!!.requireView()
        profile.findViewById<EditText>(R.id.tieNameModalProfileSections).setText("Marione")
        // Closing the modal is what submits the changed name.
        profile.findViewById<View>(R.id.imgDismissModalProfile).click()

        waitUntil("the saved name") {
            // Each poll first calls me(), then reads the name from the user held in Atlas.user.
            runBlocking { AuthApiClient().me() }
            (Atlas.user as AWUser).firstName == "Marione"
        }
    }

    @Test
    fun theFirstVisitsPreferencesSheetComesBackWithItsPagesWhenThePhoneIsTurned() {
        signIn()
        // Every lookup goes through launched.get(), because the activity instance changes after
        // recreate.
        val launched = launchApp()
        waitUntil("home") { launched.get().outerNav().currentDestination?.id == R.id.homeFragment }
        // Tapping this animation view opens the preferences sheet.
        launched.get().findViewById<View>(R.id.lottieAnimationView2).click()
        waitUntil("the preferences") { launched.get().find<EcommercePreferencesBottomSheet.GenderPreferencesFragment>()?.view != null }
        // Rebuilds the activity as a rotation would, and the sheet and its gender page must come
        // back.
        launched.recreate()
        waitUntil("the preferences again") { launched.get().find<EcommercePreferencesBottomSheet.GenderPreferencesFragment>()?.view != null }
        // the restored gender page still leads on to the brands
        val gender = launched.get().find<EcommercePreferencesBottomSheet.GenderPreferencesFragment>()!!.requireView()
        gender.findViewById<CompoundButton>(R.id.chMan).isChecked = true
        gender.findViewById<View>(R.id.confirm).click()
        // Confirming the gender moves the pager from page 0 to page 1, the brands page.
        waitUntil("the brands") { launched.get().find<EcommercePreferencesBottomSheet>()!!.requireView().findViewById<ViewPager>(R.id.vpShoppingPreferences).currentItem == 1 }
    }

    @Test
    fun theShopListsNewInAndRecommendedAndItsCartOpensAProduct() {
        signIn()
        // One line in the cart is what makes the basket indicator visible.
        runBlocking { AWApiClient().addToCart("AW1004-37", 1, "37", "EU") }
        val home = openShop().requireView()
        val list = home.findViewById<View>(R.id.productsNews)
        // the tab "Novità", selected as it is added, loads them again
        settle { backendIdle() && titles(list) == listOf("Nike Air Max 90", "Nike Air Max 90") }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.basketIndicator).visibility)
        // Tab 1 lists the recommended products in the same list view.
        home.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        settle { titles(list) == listOf("Nike Air Max 90", "Nike Air Huarache", "Puma Suede Classic") }

        home.findViewById<View>(R.id.basket).click()
        val cart = recyclerIn(started<ShoppingCartActivity>().findViewById(R.id.products))
        settle { cart.rows().size == 1 }
        // The cart row's wishlistButton is what opens the product's details here.
        cart.rows()[0].findViewById<View>(R.id.wishlistButton).click()
        val product = started<ProductDetailsActivity>()
        settle { product.findViewById<TextView>(R.id.productTitle).text.toString() == "adidas Stan Smith" }
    }

    @Test
    fun aBrandOrACategoryPickedFromTheSheetsListsItsProducts() {
        // Opens the Shop with the WOMAN gender preference, which decides the tab the categories'
        // sheet opens on.
        val home = openShop(GenderPreference.WOMAN)
        val chips = home.requireView().findViewById<View>(R.id.productsCategories)
        // Each sheet is a fragment in the Shop's child fragment manager, found by its tag.
        fun sheet(tag: String) = home.childFragmentManager.findFragmentByTag(tag)!!.requireView()
        // The five category chips must be loaded before one can be tapped by name.
        settle { recyclerIn(chips).adapter?.itemCount == 5 }
        tapRow(chips, R.id.categoryName, "Brand")
        // The brands sheet lists five brands once it has loaded.
        settle { recyclerIn(sheet("BrandsBottomSheet").findViewById(R.id.brands)).adapter!!.itemCount == 5 }
        tapRow(sheet("BrandsBottomSheet").findViewById(R.id.brands), R.id.brandName, "Asics")
        listed("Asics Gel-Nimbus 25")

        // the categories' sheet (the last chip, scrolled to) opens on the user's gender
        recyclerIn(chips).scrollToPosition(4)
        tapRow(chips, R.id.categoryName, "Altre categorie")
        settle { recyclerIn(sheet("CategoriesBottomSheet").findViewById(R.id.categories)).adapter!!.itemCount == 2 }
        // Tab 1 is the one selected for the woman preference.
        assertEquals(1, sheet("CategoriesBottomSheet").findViewById<TabLayout>(R.id.tabsCategories).selectedTabPosition)
        tapRow(sheet("CategoriesBottomSheet").findViewById(R.id.categories), R.id.categoryTitle, "Sneakers Donna")
        // The chosen category lists exactly these two products, in any order.
        listed("adidas Stan Smith", "adidas Superstar")
    }
}
