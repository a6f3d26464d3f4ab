/*
 * Opens the search screen from the Shop's search field, types text and checks the result titles.
 * It checks that a tapped result opens product details with one of the matching ids, and that
 * switching the gender tab changes what the same text, and then a new text, finds.
 */
package com.quatatec.awlabapp.app.newecommerce.search

import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.openShop
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.app.newecommerce.recyclerIn
import com.quatatec.awlabapp.app.newecommerce.rows
import com.quatatec.awlabapp.app.newecommerce.settle
import com.quatatec.awlabapp.app.newecommerce.started
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Shop's search finds products by text within a gender. */
@RunWith(RobolectricTestRunner::class)
class SearchProductTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun typedTextFindsTheProductsOfTheChosenGender() {
        // A touch-down event, not a click, is sent to the search field to start the search screen.
        openShop().requireView().findViewById<TextView>(R.id.search)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        val activity = started<SearchProductActivity>()
        val results = recyclerIn(activity.findViewById(R.id.products))
        fun titles() = results.rows().map { it.findViewById<TextView>(R.id.title).text.toString() }

        activity.findViewById<EditText>(R.id.searchText).setText("air max")
        // The two results share a title, so the tapped first row may carry either id, which the
        // set membership check allows.
        settle { titles() == listOf("Nike Air Max 90", "Nike Air Max 90") }
        results.rows()[0].click()
        assertEquals(true, started<ProductDetailsActivity>().intent.getStringExtra(ProductDetailsActivity.KEY_PRODUCT) in setOf("AW1001", "AW1002"))

        activity.findViewById<TabLayout>(R.id.tabsCategories).getTabAt(1)!!.select()
        // Under the second tab the same text finds nothing, so the gender filter applies to the
        // text search.
        settle { titles().isEmpty() }
        activity.findViewById<EditText>(R.id.searchText).setText("superstar")
        settle { titles() == listOf("adidas Superstar") }
    }
}
