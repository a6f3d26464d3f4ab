package com.quatatec.awlabapp.app.newecommerce.home.category

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.backendIdle
import com.quatatec.awlabapp.app.newecommerce.recyclerIn
import com.quatatec.awlabapp.app.newecommerce.rows
import com.quatatec.awlabapp.app.newecommerce.settle
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import com.quatatec.awlabapp.support.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Job 50: a category's products, its sub-categories, sorting and the filter dialog. */
@RunWith(RobolectricTestRunner::class)
class EcommerceCategoryTest {
    @get:Rule
    val backend = BackendRule()

    private val activity by lazy {
        val category = EcommerceProductCategory("", "", "uomo", "Uomo", "", "", "", "")
        val intent = Intent(RuntimeEnvironment.getApplication(), EcommerceCategoryActivity::class.java)
            .putExtra(EcommerceCategoryActivity.KEY_CATEGORY, category)
        Robolectric.buildActivity(EcommerceCategoryActivity::class.java, intent).setup().get()
    }
    private val products by lazy { recyclerIn(activity.findViewById(R.id.productsOurChoices)) }

    private fun titles(list: RecyclerView = products) =
        list.rows().mapNotNull { it.findViewById<TextView>(R.id.productTitle)?.text?.toString() }

    private fun row(list: RecyclerView, text: String, id: Int) =
        list.rows().first { it.findViewById<TextView>(id)?.text?.toString() == text }

    @Test
    fun subCategoriesAndSortingChangeTheProductsShown() {
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // the sub-categories' tabs arrive and the first, selected, loads the products again
        settle { backendIdle() && tabs.tabCount == 3 && titles().size == 4 }
        assertEquals(listOf("Tutte", "Sneakers Uomo", "Running Uomo"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })

        activity.findViewById<View>(R.id.sort).performClick()
        val options = recyclerIn(ShadowDialog.getLatestDialog().findViewById(R.id.options))
        row(options, activity.getString(R.string.price_increasing), R.id.text).performClick()
        settle { titles().firstOrNull() == "Puma Suede Classic" }
        assertEquals(activity.getString(R.string.price_increasing), activity.findViewById<TextView>(R.id.sort).text)

        tabs.getTabAt(2)!!.select()
        settle { titles().isEmpty() }
    }

    @Test
    fun aBrandChosenInTheFilterDialogNarrowsTheProducts() {
        settle { titles().size == 4 }
        activity.findViewById<View>(R.id.filters).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.filterSlidingLayout).visibility)

        activity.findViewById<View>(R.id.brand).performClick()
        val brands = recyclerIn(activity.findViewById(R.id.brandsList))
        settle { brands.adapter!!.itemCount == 2 }
        row(brands, "Puma", R.id.brandName).performClick()
        activity.findViewById<View>(R.id.acceptButton).performClick()
        settle { titles() == listOf("Puma Suede Classic") }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.filters).visibility)
    }
}
