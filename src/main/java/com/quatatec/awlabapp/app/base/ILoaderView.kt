package com.quatatec.awlabapp.app.base

import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz

/** Used to control View common/general behaviours */
interface ILoaderView {
    /**
     * Calls forwarded from MvpView have no animateUnlock, so they always get the default true.
     */
    fun showDialog(badge: Badge?, win: Boolean = false, type: String = "", animateUnlock: Boolean = true, live: Boolean = false, liveId: String? = null, liveQuiz: LiveQuiz? = null)
    fun showErrorToast(message: String)
    /**
     * Show/hide the loading spinner
     *
     * @param visibility Should the loading spinner be visible?
     */
    fun showLoader(visibility: Boolean)
    fun showUnlockBadgeFragment(badge: Badge, animate: Boolean)
}
