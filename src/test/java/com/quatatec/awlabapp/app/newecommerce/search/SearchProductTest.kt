package com.quatatec.awlabapp.app.newecommerce.search

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.ShopHostActivity
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.app.newecommerce.recyclerIn
import com.quatatec.awlabapp.app.newecommerce.rows
import com.quatatec.awlabapp.app.newecommerce.settle
import com.quatatec.awlabapp.support.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 51: searching products by text within a gender. */
@RunWith(RobolectricTestRunner::class)
class SearchProductTest {
    @get:Rule
    val backend = BackendRule()

    private fun open(mode: SearchProductActivity.Mode): SearchProductActivity {
        val host = Robolectric.buildActivity(ShopHostActivity::class.java).setup().get()
        SearchProductActivity.start(host, mode)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(SearchProductActivity::class.java, intent).setup().get()
    }

    @Test
    fun typedTextFindsTheProductsOfTheChosenGender() {
        val activity = open(SearchProductActivity.Mode.HOME)
        val results = recyclerIn(activity.findViewById(R.id.products))
        fun titles() = results.rows().map { it.findViewById<TextView>(R.id.title).text.toString() }

        activity.findViewById<EditText>(R.id.searchText).setText("air max")
        settle { titles().size == 2 }
        assertEquals(setOf("Nike Air Max 90"), titles().toSet())

        results.rows()[0].performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(true, details.getStringExtra(ProductDetailsActivity.KEY_PRODUCT) in setOf("AW1001", "AW1002"))

        activity.findViewById<TabLayout>(R.id.tabsCategories).getTabAt(1)!!.select()
        settle { titles().isEmpty() }
        activity.findViewById<EditText>(R.id.searchText).setText("superstar")
        settle { titles() == listOf("adidas Superstar") }
    }

    @Test
    fun fromACategoryTheGenderTabsAreNotOffered() {
        val activity = open(SearchProductActivity.Mode.SUB_CATEGORY)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tabsCategories).visibility)
        assertEquals(View.VISIBLE, open(SearchProductActivity.Mode.HOME).findViewById<View>(R.id.tabsCategories).visibility)
    }
}
