package com.melvarel.sdk

import com.google.firebase.iid.FirebaseInstanceId
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SMInstanceIDListenerServiceTest.ShadowFirebaseInstanceId::class])
class SMInstanceIDListenerServiceTest {

    /** Firebase's instance id, which has the token "fcm-token-1". */
    @Implements(FirebaseInstanceId::class)
    class ShadowFirebaseInstanceId {
        companion object {
            @JvmStatic
            @Implementation
            fun getInstance(): FirebaseInstanceId = Shadow.newInstanceOf(FirebaseInstanceId::class.java)
        }

        @Implementation
        fun getToken() = "fcm-token-1"
    }

    @Test
    fun refreshedTokenReachesTheBackend() {
        // the backend's set-push endpoint
        val bodies = LinkedBlockingQueue<String>()
        val backend = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        backend.createContext("/v1/auth/push") { exchange ->
            bodies.add(exchange.requestBody.reader().readText())
            val answer = """{"data": null, "error": null}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        backend.start()
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belvadex.atlas", 0).edit()
            .putString("baseUrl", "http://127.0.0.1:${backend.address.port}/v1/").commit()

        Robolectric.buildService(SMInstanceIDListenerService::class.java).create().startCommand(0, 1)

        assertEquals("""{"tokenId":"fcm-token-1"}""", bodies.poll(10, TimeUnit.SECONDS))
        backend.stop(0)
    }
}
