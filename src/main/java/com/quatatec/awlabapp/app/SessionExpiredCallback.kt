/*
 * When invoked from any thread, shows the session-expired error toast on the UI thread, then
 * finishes the activity and restarts it with its current intent.
 */
package com.quatatec.awlabapp.app

import com.quatatec.awlabapp.R

internal class SessionExpiredCallback(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
        activity.runOnUiThread {
            activity.showErrorToast(activity.getString(R.string.error_session_expired))
            activity.finish()
            activity.startActivity(activity.intent)
        }
    }
}
