/*
 * Opens the Shop's Donna category under Robolectric and checks its products. The first test checks
 * the sub-category tabs, sorting and the struck-through prices. The second narrows the products
 * through the filter panel, then resets it. The activity is opened lazily on first use, so each
 * test starts its screen only when it first reads activity or products, and each test instance
 * gets its own. All lookups go through the activity's views, and settle waits for loaded lists
 * before titles are compared.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.support.backendIdle
import com.quatatec.awlabapp.app.newecommerce.openShop
import com.quatatec.awlabapp.app.newecommerce.recyclerIn
import com.quatatec.awlabapp.app.newecommerce.rows
import com.quatatec.awlabapp.app.newecommerce.search.SearchProductActivity
import com.quatatec.awlabapp.app.newecommerce.settle
import com.quatatec.awlabapp.app.newecommerce.started
import com.quatatec.awlabapp.app.newecommerce.tapRow
import com.quatatec.awlabapp.support.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A category of the Shop, its sub-categories, sorting and the filter panel. */
@RunWith(RobolectricTestRunner::class)
class EcommerceCategoryTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Waits for the five category chips before tapping Donna, then returns the category activity
     * that the tap started.
     */
    private val activity by lazy {
        val chips = openShop().requireView().findViewById<View>(R.id.productsCategories)
        settle { recyclerIn(chips).adapter?.itemCount == 5 }
        tapRow(chips, R.id.categoryName, "Donna")
        started<EcommerceCategoryActivity>()
    }
    /**
     * Lazy as well, so the first read of products also opens the activity.
     */
    private val products by lazy { recyclerIn(activity.findViewById(R.id.productsOurChoices)) }

    /**
     * Rows without a productTitle are skipped, and the list defaults to the category's products.
     */
    private fun titles(list: RecyclerView = products) =
        list.rows().mapNotNull { it.findViewById<TextView>(R.id.productTitle)?.text?.toString() }

    private fun tap(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun subCategoriesAndSortingChangeTheProductsShown() {
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // the sub-categories' tabs arrive and the first, selected, loads the products again
        settle { backendIdle() && tabs.tabCount == 3 && titles() == listOf("adidas Stan Smith", "Asics Gel-Nimbus 25", "adidas Superstar") }
        // Three tabs are expected: one for all products, then the two sub-categories.
        assertEquals(listOf("Tutte", "Sneakers Donna", "Running Donna"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })

        tap(R.id.sort)
        // The sort options are in the latest dialog, and the increasing-price option is tapped by
        // its own string.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.options), R.id.text, activity.getString(R.string.price_increasing))
        // Sorting by increasing price puts this product first.
        settle { titles().firstOrNull() == "adidas Superstar" }
        // The sort control then shows the chosen order as its label.
        assertEquals(activity.getString(R.string.price_increasing), activity.findViewById<TextView>(R.id.sort).text)
        // only products on sale show a struck-through price
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), products.rows().mapNotNull { it.findViewById<View>(R.id.productDiscountRegularPrice)?.visibility })

        // Selecting the third tab narrows the list to the running sub-category's single product.
        tabs.getTabAt(2)!!.select()
        settle { titles() == listOf("Asics Gel-Nimbus 25") }
        // its search offers no gender tabs
        tap(R.id.search)
        assertEquals(View.GONE, started<SearchProductActivity>().findViewById<View>(R.id.tabsCategories).visibility)
    }

    @Test
    fun aBrandAndASizeChosenInTheFilterPanelNarrowTheProductsAndResetShowsAllAgain() {
        // All three products must have loaded before the filters are opened.
        settle { titles().size == 3 }
        tap(R.id.filters)
        // The brand entry opens the list of brands. back returns to the main panel, where the size
        // 40 entry is tapped.
        tap(R.id.brand)
        val brands = activity.findViewById<View>(R.id.brandsList)
        settle { recyclerIn(brands).adapter!!.itemCount == 2 }
        tapRow(brands, R.id.brandName, "Asics")
        tap(R.id.back)
        tapRow(activity.findViewById(R.id.sizes), R.id.size, "40")
        tap(R.id.acceptButton)
        // Only the product that matches both the brand and the size remains.
        settle { titles() == listOf("Asics Gel-Nimbus 25") }

        tap(R.id.filters)
        // Reset clears the brand and the size, and accept shows all three products again.
        tap(R.id.reset)
        tap(R.id.acceptButton)
        settle { titles().size == 3 }
    }
}
