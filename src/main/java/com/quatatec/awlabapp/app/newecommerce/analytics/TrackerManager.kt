package com.quatatec.awlabapp.app.newecommerce.analytics

import android.os.Bundle
import com.quatatec.awlabapp.app.AWApplication
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Hands the shop's analytics events on to Firebase Analytics.
 */
object TrackerManager {

    fun sendEvent(eventName: String, params: Bundle) {
        FirebaseAnalytics.getInstance(AWApplication.instance).logEvent(eventName, params)
    }
}
