package com.belvadex.dafne

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * This is the fallback model for a row item whose class cannot be resolved.
 */
open class Block : Serializable {

    var _id: String = ""
        internal set
    var image: String? = null
        internal set
    var uri: String? = null
        internal set
    /**
     * The JSON key is "title". Gson sets these fields despite the internal setters.
     */
    @SerializedName("title") var label: String? = null
        internal set
    /** The title shown on a card: the same JSON "title" as [label]. */
    val title: String?
        get() = label
    var subtitle: String? = null
        internal set
    var authenticated: Boolean = false
        internal set
    var isExternal: Boolean = false
        internal set

}
