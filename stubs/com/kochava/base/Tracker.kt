// Stands in for the Kochava tracker SDK (com.kochava.base): a plain stand-in; events are logged, not sent.
package com.kochava.base

import android.util.Log

object Tracker {

    class Event(val eventType: Int)

    @JvmStatic
    fun sendEvent(event: Event) {
        Log.i("Tracker", "event type ${event.eventType}")
    }
}
