/*
 * Sets out the MVP contract for the dancing screen: an empty view interface and a presenter with a
 * fixed rules link.
 */
package com.quatatec.awlabapp.app.dancing

import com.quatatec.awlabapp.app.base.MvpContract

object DancingContract {
    
    interface DancingView: MvpContract.MvpView {
    
    }
    
    class DancingPresenter: MvpContract.MvpPresenter<DancingView>() {
        
        /**
         * Returns a constant and makes no request.
         */
        fun getLinkRules(): String {
            return "https://files.example/dancefloor/rules_def.pdf"
        }
    }
}
