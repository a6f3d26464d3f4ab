/*
 * Row scroll modes parsed from a pagination string; create matches exact lowercase names, so
 * anything else, including empty or capitalized text, becomes Free.
 */
package com.belvadex.dafne

sealed class RowType {
    object Free : RowType()
    object Snap : RowType()
    object Center : RowType()
    object Page : RowType()

    companion object {
        internal fun create(type: String): RowType {
            return when(type) {
                "snap" -> Snap
                "center" -> Center
                "page" -> Page
                else -> Free
            }
        }
    }
}
