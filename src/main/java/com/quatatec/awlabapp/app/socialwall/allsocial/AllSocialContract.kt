/*
 * Declares the social wall list's view contract, whose only screen call toggles the loading
 * shimmer; its presenter adds nothing to the base.
 */
package com.quatatec.awlabapp.app.socialwall.allsocial

import com.quatatec.awlabapp.app.base.MvpContract

object AllSocialContract {
    interface AllSocialView : MvpContract.MvpView {
        fun showAllSocialShimmer(show: Boolean, shouldAnimate: Boolean = true)
    }

    class AllSocialPresenter : MvpContract.MvpPresenter<AllSocialView>() {

    }

}
