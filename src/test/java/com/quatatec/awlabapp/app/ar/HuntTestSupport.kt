package com.quatatec.awlabapp.app.ar

import android.Manifest
import android.location.Location
import android.os.Looper
import com.belvadex.atlas.AuthApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.quatatec.awlabapp.app.base.BaseMapFragment
import com.quatatec.awlabapp.support.FakeGoogleMap
import com.quatatec.awlabapp.support.OuterNavHostActivity
import com.quatatec.awlabapp.support.idle
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

fun signIn() = runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }

/** The outer graph's host, with the location permission the hunt maps ask for granted. */
fun huntHost(): OuterNavHostActivity {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    return Robolectric.buildActivity(OuterNavHostActivity::class.java).setup().get()
}

/** The map screen on display, its map callback driven by [map] (Play services can't draw one). */
fun <F : BaseMapFragment<*, *>> OuterNavHostActivity.mapOn(map: FakeGoogleMap): F {
    @Suppress("UNCHECKED_CAST")
    return (current as F).also { it.onMapReady(map.map) }
}

/** Lets [ms] of main-thread time pass (the map modals switch after a delay). */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Hands the map screen a position fix, as the fused location provider would. */
fun BaseMapFragment<*, *>.locate(lat: Double, lng: Double) {
    val callback = BaseMapFragment::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(this) as LocationCallback
    callback.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = lat; longitude = lng })))
    idle()
}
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
