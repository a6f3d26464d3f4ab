// Stands in for Play services' fused location provider (FusedLocationProviderClient) under Robolectric, registered in robolectric.properties.
package host

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Play services' fused provider is missing on the JVM host (its calls never answer): here it passes on the device's own
 * fixes, those of the platform LocationManager (which the host sets, e.g. ShadowLocationManager.simulateLocation):
 * the latest known one at once, then each new one, until removeLocationUpdates.
 */
@Implements(FusedLocationProviderClient::class, isInAndroidSdk = false)
class ShadowFusedLocationProviderClient {
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()
    private val locationManager
        get() = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)

    @Implementation
    fun getLastLocation(): Task<Location> = Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER))

    @Implementation
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        val on = looper ?: Looper.myLooper()!!
        val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
        removeLocationUpdates(callback)
        listeners[callback] = listener
        locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)?.let { last ->
            Handler(on).post { if (listeners[callback] === listener) listener.onLocationChanged(last) }
        }
        // the passive provider hears every provider's fixes
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, listener, on)
        return Tasks.forResult(null)
    }

    @Implementation
    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}
