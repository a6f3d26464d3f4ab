/*
 * Compound view that shows a title and value pair for one filter category row. The init block
 * inflates item_filter_category into this ConstraintLayout, so the child views exist as soon as
 * the view is constructed. Each setter looks up its child by id on every call. The String
 * overloads and the string-resource overloads write to the same TextView.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.quatatec.awlabapp.R

class FilterCategoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.item_filter_category, this)
    }

    fun setTitle(titleText: String) {
        findViewById<TextView>(R.id.title).text = titleText
    }

    fun setTitle(@StringRes titleRes: Int) {
        findViewById<TextView>(R.id.title).setText(titleRes)
    }

    fun setValue(valueText: String) {
        findViewById<TextView>(R.id.value).text = valueText
    }

    fun setValue(@StringRes valueRes: Int) {
        findViewById<TextView>(R.id.value).setText(valueRes)
    }

    fun hideSeparator() {
        // GONE removes the separator from the layout completely, and nothing in this class shows
        // it again.
        findViewById<FrameLayout>(R.id.separator).visibility = View.GONE
    }
}
