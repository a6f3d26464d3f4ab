package com.quatatec.awlabapp.app.newecommerce.home

import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.ShopHostActivity
import com.quatatec.awlabapp.app.newecommerce.backendIdle
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import com.quatatec.awlabapp.app.newecommerce.model.HomeCategoryItem
import com.quatatec.awlabapp.app.newecommerce.recyclerIn
import com.quatatec.awlabapp.app.newecommerce.rows
import com.quatatec.awlabapp.app.newecommerce.settle
import com.quatatec.awlabapp.app.newecommerce.signIn
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.quatatec.awlabapp.support.BackendRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs 48-49: the shop home's product tabs and cart badge; picking a brand or a category from its bottom sheets. */
@RunWith(RobolectricTestRunner::class)
class ShopSheetsTest {
    @get:Rule
    val backend = BackendRule()

    private val host by lazy { Robolectric.buildActivity(ShopHostActivity::class.java).setup().get() }

    @Test
    fun theHomeListsTheNewInProductsOfTheUsersGenderAndTheRecommendedOnes() {
        signIn()
        Preferences.addGenderPreference(GenderPreference.MAN.code)
        runBlocking { AWApiClient().addToCart("AW1004-37", 1, "37", "EU") }
        val home = EcommerceHomeFragment().also { host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
        val list = recyclerIn(home.requireView().findViewById(R.id.productsNews))
        fun titles() = list.rows().mapNotNull { it.findViewById<TextView>(R.id.productTitle)?.text?.toString() }
        // the tab "Novità", selected as it is added, loads them again
        settle { backendIdle() && titles() == listOf("Nike Air Max 90", "Nike Air Max 90") }
        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.basketIndicator).visibility)

        home.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        settle { titles() == listOf("Nike Air Max 90", "Nike Air Huarache", "Puma Suede Classic") }
    }

    @Test
    fun aBrandPickedFromTheSheetReachesTheHostAndClosesIt() {
        val sheet = BrandsBottomSheet().also { it.showNow(host.supportFragmentManager, "brands") }
        val list = recyclerIn(sheet.requireView().findViewById(R.id.brands))
        settle { list.adapter!!.itemCount == 5 }

        list.rows()[0].performClick()
        settle { sheet.dialog == null || !sheet.dialog!!.isShowing }
        val brand = host.picked.single() as HomeBrandItem
        assertEquals(true, brand.name in listOf("Asics", "New Balance", "Nike", "Puma", "adidas"))
    }

    @Test
    fun theCategoriesSheetOpensOnTheStoredGenderAndListsEachGendersCategories() {
        Preferences.addGenderPreference(GenderPreference.WOMAN.code)
        val sheet = CategoriesBottomSheet().also { it.showNow(host.supportFragmentManager, "categories") }
        val list = recyclerIn(sheet.requireView().findViewById(R.id.categories))
        val tabs = sheet.requireView().findViewById<TabLayout>(R.id.tabsCategories)
        fun titles() = list.rows().map { it.findViewById<TextView>(R.id.categoryTitle).text.toString() }
        settle { list.adapter!!.itemCount == 2 }
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(setOf("Sneakers Donna", "Running Donna"), titles().toSet())

        tabs.getTabAt(2)!!.select()
        settle { titles() == listOf("Sneakers Bambino") }
        list.rows()[0].performClick()
        assertEquals("bambino_sneakers", (host.picked.single() as HomeCategoryItem).externalId)
    }
}
