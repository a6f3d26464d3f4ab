/*
 * Item filter that ignores all four arguments and always returns false.
 */
package com.quatatec.awlabapp.app.game.academy

import android.view.View

object DafneNoOpFilter :
    (Any, List<*>?, View, Int) -> Boolean {
    override fun invoke(item: Any, items: List<*>?, view: View, position: Int): Boolean {
        return false
    }
}
