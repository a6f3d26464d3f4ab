/*
 * Reports app-wide foreground and background transitions by counting started and resumed
 * activities through callbacks registered in monitor(). Foreground listeners run when the first
 * activity starts after a background event. Background listeners run once no activity is started
 * and a pause is confirmed, TIMEOUT_MS after the last resumed activity pauses. clearStack finishes
 * the top tracked activity and every activity started until that background event.
 */
package com.belvadex.atlas.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

class ActivityLifecycleMonitor {

    companion object {
        /**
         * Built on the first get() call; its Handler binds to that thread's Looper, so the first
         * call must come from a thread that has one.
         */
        private val instance: ActivityLifecycleMonitor by lazy { ActivityLifecycleMonitor() }

        fun get(): ActivityLifecycleMonitor {
            return instance
        }
    }

    // Delay before a pause with no following resume is treated as going to background
    private val TIMEOUT_MS: Long = 700
    private val handler: Handler = Handler()
    /**
     * The pause must be confirmed before the stop check, which needs pauseSent. Example: the last
     * activity pauses, then stops while pauseSent is still false, so nothing is sent; 700 ms later
     * this runs and dispatches background.
     */
    private val delayedPauseRunnable: Runnable = object : Runnable {
        override fun run() {
            dispatchPauseIfNeeded()
            dispatchStopIfNeeded()
        }
    }

    private var startedCounter: Int = 0
    private var resumedCounter: Int = 0
    /**
     * Both start true so the first started activity sends a foreground event and the first resume
     * has no pending runnable to cancel.
     */
    private var stopSent: Boolean = true
    private var pauseSent: Boolean = true

    private val weakActivityStack: MutableList<WeakReference<Activity>> = mutableListOf()
    /**
     * Shared by both listener maps, so ids never collide and removeEventListener can remove from
     * both.
     */
    private val listenerId: AtomicInteger = AtomicInteger()

    private val foregroundEventHandlers: SparseArray<() -> Unit> = SparseArray(5)
    private val backgroundEventHandlers: SparseArray<(Boolean) -> Unit> = SparseArray(5)

    /**
     * Setting true finishes only the newest tracked activity at once; the others finish as they
     * start. dispatchStopIfNeeded passes it to listeners and then resets it.
     */
    private var finishAll: Boolean = false
        set(value) {
            field = value
            if (value) {
                weakActivityStack.lastOrNull()?.get()?.finish()
            }
        }

    internal fun monitor(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : EmptyActivityLifecycleCallbacks() {
            override fun onActivityStarted(activity: Activity) {
                super.onActivityStarted(activity)
                activityStarted(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                activityResumed()
            }

            override fun onActivityPaused(activity: Activity) {
                activityPaused()
            }

            override fun onActivityStopped(activity: Activity) {
                super.onActivityStopped(activity)
                activityStopped(activity)
            }
        })
    }

    internal fun addForegroundListener(event: () -> Unit): Int {
        synchronized(foregroundEventHandlers) {
            val id = listenerId.incrementAndGet()
            foregroundEventHandlers.put(id, event)
            return id
        }
    }

    internal fun addBackgroundListener(event: (Boolean) -> Unit): Int {
        synchronized(backgroundEventHandlers) {
            val id = listenerId.incrementAndGet()
            backgroundEventHandlers.put(id, event)
            return id
        }
    }

    fun removeEventListener(id: Int) {
        synchronized(foregroundEventHandlers) {
            foregroundEventHandlers.remove(id)
        }
        synchronized(backgroundEventHandlers) {
            backgroundEventHandlers.remove(id)
        }
    }

    fun clearAll() {
        synchronized(foregroundEventHandlers) {
            foregroundEventHandlers.clear()
        }
        synchronized(backgroundEventHandlers) {
            backgroundEventHandlers.clear()
        }
    }

    private fun activityStarted(activity: Activity) {
        startedCounter++

        if (startedCounter == 1 && stopSent) {
            stopSent = false
            dispatchForeground()
        }

        if (finishAll) activity.finish() // If we were requested to finish ALL, let's do it now...
        else {
            weakActivityStack.add(WeakReference(activity))
        }

        logStatus()
    }

    private fun activityResumed() {
        resumedCounter++

        if (resumedCounter == 1) {
            // On the first resume after all activities paused, clear the initial or confirmed
            // pause, or else cancel the pending runnable so a quick activity switch sends no
            // background event.
            if (pauseSent) {
                pauseSent = false
            } else {
                handler.removeCallbacks(delayedPauseRunnable)
            }
        }

        logStatus()
    }

    private fun activityPaused() {
        resumedCounter--

        if (resumedCounter == 0) {
            handler.postDelayed(delayedPauseRunnable, TIMEOUT_MS)
        }

        logStatus()
    }

    private fun activityStopped(activity: Activity) {
        startedCounter--

        dispatchStopIfNeeded()

        weakActivityStack.removeAll { it.get() == activity }

        logStatus()
    }

    private fun dispatchPauseIfNeeded() {
        if (resumedCounter == 0) {
            pauseSent = true
        }
    }

    private fun dispatchStopIfNeeded() {
        if (startedCounter == 0 && pauseSent) {
            stopSent = true
            dispatchBackground(finishAll)
            finishAll = false
            logStatus()
        }
    }

    private fun dispatchForeground() {
        synchronized(foregroundEventHandlers) {
            val l = foregroundEventHandlers.size()
            // Listeners run in ascending id order on the lifecycle callback's thread, with the map
            // locked.
            for (i in 0 until l) {
                foregroundEventHandlers.valueAt(i).invoke()
            }
        }
    }

    private fun dispatchBackground(closed: Boolean) {
        synchronized(backgroundEventHandlers) {
            val l = backgroundEventHandlers.size()
            for (i in 0 until l) {
                backgroundEventHandlers.valueAt(i).invoke(closed)
            }
        }
    }

    fun clearStack() {
        finishAll = true
    }

    private fun logStatus() {
    }

    private abstract class EmptyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // no-op
        }

        override fun onActivityStarted(activity: Activity) {
            // no-op
        }

        override fun onActivityResumed(activity: Activity) {
            // no-op
        }

        override fun onActivityPaused(activity: Activity) {
            // no-op
        }

        override fun onActivityStopped(activity: Activity) {
            // no-op
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // no-op
        }

        override fun onActivityDestroyed(activity: Activity) {
            // no-op
        }
    }
}
