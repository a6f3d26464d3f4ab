package com.belvadex.dafne

import java.io.Serializable

/**
 * One row of blocks, as [RowDeserializer] reads it and [com.belvadex.dafne.widget.RowsView] shows it.
 */
class Row : Serializable {

    var _id: String = ""
        internal set
    var pagination: RowType = RowType.Free
        internal set
    var ratio: Float = 0f
        internal set
    var children: List<RowItem>? = null
        internal set
    var pageControls: Boolean = false
        internal set
    /** The row's code name, e.g. "QUATATEC-DANCEFLOOR-HOME". */
    var label: String? = null
        internal set

    /** The models of the children, in their order. */
    val childrenModel: List<*>?
        get() = children?.map { it.model }
}
