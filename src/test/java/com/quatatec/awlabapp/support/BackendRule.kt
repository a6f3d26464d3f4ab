package com.quatatec.awlabapp.support

import android.content.Context
import backend.StubBackend
import com.belvadex.atlas.Atlas
import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts a fresh stub backend for each test and points the app's Atlas setting at it. */
class BackendRule : ExternalResource() {
    lateinit var server: StubBackend
        private set

    override fun before() {
        server = StubBackend.start(0)
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belvadex.atlas", Context.MODE_PRIVATE)
            .edit().putString(Atlas.KEY_BASE_URL, server.baseUrl()).commit()
    }

    /** Lets the app's calls to this backend end and their answers run on the main looper before the backend stops, so nothing of this test reaches the next one's set-up. */
    override fun after() {
        val end = System.currentTimeMillis() + 10_000
        var quiet = 0
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            quiet = if (backendIdle()) quiet + 1 else 0
            Thread.sleep(20)
        }
        server.stop()
    }
}

/**
 * True when none of the app's calls to the current test's backend is running or queued (the client is shared by all
 * tests, and an earlier test's call may still time out) and the main looper holds no answer yet to run: a screen that
 * loads a list twice has had both answers.
 */
fun backendIdle() = Atlas.httpClient.dispatcher.let { it.runningCalls() + it.queuedCalls() }
    .none { Atlas.baseUrl.contains(":${it.request().url.port}/") } && shadowOf(Looper.getMainLooper()).isIdle
