/*
 * Shows a badge for the activity, choosing between the unlock fragment and a custom dialog by the
 * badge's completion percentage.
 */
package com.quatatec.awlabapp.app

import com.quatatec.awlabapp.app.widgets.dialogs.CustomDialog
import com.quatatec.awlabapp.data.models.Badge

internal class ShowBadgeDialogRunnable(
    private val badge: Badge,
    private val activity: MainActivity,
    private val animateUnlock: Boolean,
    private val win: Boolean,
    private val topIcon: Int?
) : Runnable {
    override fun run() {
        // Only exactly 100 takes the unlock path; 99, for example, opens the dialog, where
        // animateUnlock is not used.
        if (badge.percentage == 100) {
            activity.showUnlockBadgeFragment(badge, animateUnlock)
        } else {
            CustomDialog.Builder()
                .apply {
                    withRequestCode(1)
                    setBadge(badge)
                    setWin(win)
                    // A null topIcon skips setTopIcon entirely.
                    if (topIcon != null) {
                        setTopIcon(topIcon)
                    }
                }
                .show(activity)
        }
    }
}
