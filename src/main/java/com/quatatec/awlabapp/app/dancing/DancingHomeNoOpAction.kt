package com.quatatec.awlabapp.app.dancing

import android.view.View

/**
 * Item click handler for the Dancing home that never consumes the click.
 */
internal object DancingHomeNoOpAction : (Any, List<Any>, View, Int) -> Boolean {
    /**
     * Always returns false, so the click is never consumed.
     */
    override fun invoke(
        model: Any,
        items: List<Any>,
        view: View,
        position: Int
    ): Boolean = false
}
