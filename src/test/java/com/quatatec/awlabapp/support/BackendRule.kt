package com.quatatec.awlabapp.support

import android.content.Context
import backend.StubBackend
import com.belvadex.atlas.Atlas
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/** Starts a fresh stub backend for each test and points the app's Atlas setting at it. */
class BackendRule : ExternalResource() {
    lateinit var server: StubBackend
        private set

    override fun before() {
        server = StubBackend.start(0)
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belvadex.atlas", Context.MODE_PRIVATE)
            .edit().putString(Atlas.KEY_BASE_URL, server.baseUrl()).commit()
    }

    override fun after() {
        server.stop()
    }
}
