package com.quatatec.awlabapp.app.ar

import android.Manifest
import android.location.Location
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.belvadex.atlas.AuthApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseMapFragment
import host.HostMap
import com.quatatec.awlabapp.support.OuterNavHostActivity
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.outerNav
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

fun signIn() = runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }

/** The outer graph's host, with the location permission the hunt maps ask for granted. */
fun huntHost(): OuterNavHostActivity {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    return Robolectric.buildActivity(OuterNavHostActivity::class.java).setup().get()
}

/** The map screen on display, its map callback driven by [map] (Play services can't draw one). */
fun <F : BaseMapFragment<*, *>> OuterNavHostActivity.mapOn(map: HostMap): F {
    @Suppress("UNCHECKED_CAST")
    return (current as F).also { it.onMapReady(map.map) }
}

/** The screen on display in the app's outer nav host. */
val AppCompatActivity.screen: Fragment
    get() = supportFragmentManager.findFragmentById(R.id.outerNavHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

/** The app's map screen [destination], its map callback driven by [map]. */
fun <F : BaseMapFragment<*, *>> AppCompatActivity.openMap(map: HostMap, destination: Int, args: Bundle): F {
    outerNav().navigate(destination, args)
    idle()
    @Suppress("UNCHECKED_CAST")
    return (screen as F).also { it.onMapReady(map.map) }
}

/** Lets [ms] of main-thread time pass (the map modals switch after a delay). */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Hands the map screen a position fix, as the fused location provider would. */
fun BaseMapFragment<*, *>.locate(lat: Double, lng: Double) {
    val callback = BaseMapFragment::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(this) as LocationCallback
    callback.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = lat; longitude = lng })))
    idle()
}
