/*
 * Sort choices, each pairing a label resource with a field path and a direction: 1 for increasing,
 * -1 for decreasing.
 */
package com.quatatec.awlabapp.app.newecommerce.search.model

import com.quatatec.awlabapp.R

enum class SortBy(val text: Int, val field: String,val sort : Int) {
    SEQ(R.string.sorting_seq,"seq",-1),
    NAME_ASCENDING(R.string.name_increasing,"name",1),
    NAME_DESCENDING(R.string.name_descreasing,"name",-1),
    PRICE_INCREASING(R.string.price_increasing,"prices.price",1),
    PRICE_DESCREASING(R.string.price_descreasing,"prices.price",-1)
}
