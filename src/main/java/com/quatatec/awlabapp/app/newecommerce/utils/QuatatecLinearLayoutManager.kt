/*
 * Linear layout manager that sizes every child to 45% of the RecyclerView's width.
 */
package com.quatatec.awlabapp.app.newecommerce.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class QuatatecLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    /**
     * Rewrites the width on every check and always accepts the params. For example, an 800 px
     * RecyclerView gives 360 px children.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        lp.width = (width * 0.45f).toInt()
        return true
    }
}
