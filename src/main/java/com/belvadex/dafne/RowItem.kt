/*
 * One row cell; until it is deserialized, width is 12 and model is an empty Block.
 */
package com.belvadex.dafne

import java.io.Serializable

class RowItem : Serializable {

    var _id: String = ""
        internal set
    var width: Int = 12
        internal set
    var model: Any = Block()
        internal set

    internal var resourceModel: String = Block::class.java.name
    internal var resource: String = ""
}
