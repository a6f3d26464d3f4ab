/*
 * Declares an MVP view interface and a presenter class bound to that view type.
 */
package com.quatatec.awlabapp.app.widgets

import com.quatatec.awlabapp.app.base.MvpContract

object UnlockedBadgeContract {
    interface UnlockedBadgeaView: MvpContract.MvpView
    class UnlockedBadgeaPresenter: MvpContract.MvpPresenter<UnlockedBadgeaView>()
}
