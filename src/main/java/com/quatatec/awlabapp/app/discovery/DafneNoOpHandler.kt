/*
 * Returns false for every item, view and position, and does nothing else.
 */
package com.quatatec.awlabapp.app.discovery

import android.view.View

internal object DafneNoOpHandler : (Any, List<*>, View, Int) -> Boolean {
    override fun invoke(item: Any, items: List<*>, view: View, position: Int): Boolean = false
}
