package com.quatatec.awlabapp.app.ar

import android.os.Looper
import com.belvadex.atlas.AuthApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** The calls a presenter made on its view: method name and arguments, in order. */
class ViewCalls {
    val calls = mutableListOf<Pair<String, List<Any?>>>()

    /** A view of type [V] that records every call into [calls]. */
    fun <V> view(type: Class<V>): V = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "ViewCalls"
            else -> synchronized(calls) { calls.add(method.name to (args?.toList() ?: emptyList())) }.let { null }
        }
    })

    fun args(name: String): List<Any?>? = synchronized(calls) { calls.lastOrNull { it.first == name }?.second }

    fun has(name: String) = args(name) != null

    /** Runs posted main-thread work until [name] has been called (network calls answer on other threads). */
    fun await(name: String, seconds: Long = 5): List<Any?> {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!has(name) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("view.$name() was not called; calls: ${calls.map { it.first }}", has(name))
        return args(name)!!
    }
}

fun signIn() = runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }
