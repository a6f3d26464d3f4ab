package com.quatatec.awlabapp.support

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper (network answers arrive from other threads) until [condition] holds, at most [seconds]. */
fun waitUntil(message: String, seconds: Long = 15, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
    assertTrue(message, condition())
}

/** Runs posted main-thread work. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()
