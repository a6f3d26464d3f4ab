package com.quatatec.awlabapp.app.game.academy

import android.view.View

object DafneNoOpFilter :
    (Any, List<Any>, View, Int) -> Boolean {
    /**
     * Returns false for every call and reads none of its arguments.
     */
    override fun invoke(item: Any, items: List<Any>, view: View, position: Int): Boolean {
        return false
    }
}
