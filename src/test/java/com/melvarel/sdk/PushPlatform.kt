package com.melvarel.sdk

import android.os.Looper
import com.google.gson.JsonObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import push.PushPlatformStub

/** The push platform stand-in on a free port, set as the SDK's base URL. */
fun startPushPlatform(): PushPlatformStub = PushPlatformStub.start(0).also {
    RuntimeEnvironment.getApplication().getSharedPreferences("com.melvarel.sdk", 0).edit().putString("baseUrl", it.baseUrl()).commit()
}

/** Runs the main looper until [done] holds (requests run in the background and answer on the main thread). */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun PushPlatformStub.awaitEvent(): JsonObject {
    awaitMain { events().isNotEmpty() }
    return events().single()
}
