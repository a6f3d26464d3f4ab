// Stands in for Play services' map (the Google Maps delegate behind MapView, MapFragment, SupportMapFragment) under Robolectric, registered in robolectric.properties.
package host

import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.dynamic.DeferredLifecycleHelper
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zze
import com.google.android.gms.internal.maps.zzh
import com.google.android.gms.internal.maps.zzt
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.internal.zzaj
import com.google.android.gms.maps.internal.zzar
import com.google.android.gms.maps.internal.zzc
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * The map that Play services' map module would give, which the JVM host lacks: a real GoogleMap over a delegate that
 * keeps markers (position, icon, tag, rotation...), circles, listeners, style, zoom preferences and the camera, whose
 * moves end at once (their callbacks finish). It draws nothing. [tap] is a user's tap on a marker.
 */
class HostMap {
    /** Each marker's state (Position, Icon, Tag, Rotation, Title...), in the order added. */
    val pins = mutableListOf<MutableMap<String, Any?>>()
    val circles = mutableListOf<MutableMap<String, Any?>>()
    private val delegates = mutableListOf<zzt>()
    private val state = mutableMapOf<String, Any?>(
        "CameraPosition" to CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f), "MaxZoomLevel" to 21f, "MinZoomLevel" to 2f,
        "UiSettings" to kept(IUiSettingsDelegate::class.java, mutableMapOf()),
    )
    val markers: List<LatLng> get() = pins.map { it["Position"] as LatLng }
    val cameraTarget: LatLng get() = (state["CameraPosition"] as CameraPosition).target

    /** Taps the marker at [position] (the first one there), as the user would. */
    fun tap(position: LatLng) = (state["OnMarkerClickListener"] as zzar).zza(delegates[markers.indexOf(position)])

    /** Taps the map elsewhere than on a marker. */
    fun tapMap(position: LatLng) = (state["OnMapClickListener"] as zzaj).onMapClick(position)

    val map = GoogleMap(kept(IGoogleMapDelegate::class.java, state) { method, args ->
        when (method.name) {
            "addMarker" -> marker(args[0] as MarkerOptions)
            "addCircle" -> (args[0] as CircleOptions).let { o ->
                mutableMapOf<String, Any?>("Center" to o.center, "Radius" to o.radius, "FillColor" to o.fillColor).also { circles += it }
                    .let { c -> kept(zzh::class.java, c) { m, _ -> if (m.name == "remove") circles.remove(c).let { null } else default(m) } }
            }
            "clear" -> { pins.clear(); delegates.clear(); circles.clear(); null }
            "moveCamera", "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback" -> {
                val update = ObjectWrapper.unwrap(args[0] as IObjectWrapper) as List<*>
                val old = state["CameraPosition"] as CameraPosition
                state["CameraPosition"] = update.filterIsInstance<CameraPosition>().firstOrNull() ?: CameraPosition(
                    update.filterIsInstance<LatLng>().firstOrNull() ?: old.target,
                    update.filterIsInstance<Float>().firstOrNull() ?: old.zoom, old.tilt, old.bearing)
                args.filterIsInstance<zzc>().forEach { it.onFinish() }
                null
            }
            else -> default(method)
        }
    })

    private fun marker(options: MarkerOptions): zzt {
        val pin = mutableMapOf<String, Any?>("Position" to options.position, "Icon" to options.icon?.zzb(),
            "Rotation" to options.rotation, "Title" to options.title, "Snippet" to options.snippet, "Visible" to options.isVisible)
        lateinit var marker: zzt
        marker = kept(zzt::class.java, pin) { method, args ->
            when {
                method.name == "remove" -> delegates.indexOf(marker).takeIf { it >= 0 }
                    ?.let { pins.removeAt(it); delegates.removeAt(it) }.let { null }
                method.name == "zzg" -> { pin["Icon"] = args[0]; null } // setIcon
                method.name == "zze" -> { pin["Tag"] = args[0]; null } // setTag
                method.name == "zzk" -> pin["Tag"] ?: ObjectWrapper.wrap(null) // getTag
                args.size == 1 && args[0] is zzt -> args[0] === marker // equalsRemote
                else -> default(method)
            }
        }
        pins += pin
        delegates += marker
        return marker
    }

    companion object {
        /**
         * The maps handed to the app in this test, newest last. Robolectric runs no resetter of a shadow that is only
         * registered in robolectric.properties, so the list starts anew with each test's application.
         */
        val shown: MutableList<HostMap>
            get() = RuntimeEnvironment.getApplication().let { app ->
                if (app !== shownIn) { maps.clear(); owned.clear(); shownIn = app }
                maps
            }
        private val maps = mutableListOf<HostMap>()
        private var shownIn: Any? = null

        /** The user taps the marker at [position] on the newest map showing one there. */
        fun tapMarker(position: LatLng) = shown.last { position in it.markers }.tap(position)

        init {
            // what the map module's creator sets up: camera updates and marker icons carry their arguments
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java) { _, args -> ObjectWrapper.wrap(args.toList()) })
            BitmapDescriptorFactory.zza(proxy(zze::class.java) { _, args -> ObjectWrapper.wrap(args.toList()) })
        }

        /** Hands [callback] the map of [owner] (one per map view or fragment), later on the main thread, as Play services does, while [live] holds. */
        private val owned = java.util.WeakHashMap<Any, HostMap>()
        internal fun handOut(owner: Any, callback: OnMapReadyCallback, live: () -> Boolean = { true }) {
            val host = owned.getOrPut(owner) { HostMap().also { shown += it } }
            Handler(Looper.getMainLooper()).post { if (live()) callback.onMapReady(host.map) }
        }

        private fun default(method: Method): Any? = when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Float.TYPE -> 0f
            java.lang.Double.TYPE -> 0.0
            java.lang.Long.TYPE -> 0L
            IObjectWrapper::class.java -> ObjectWrapper.wrap(Unit)
            else -> null
        }

        /** A delegate whose one-argument setters keep their value in [state], read back by the matching getters. */
        private fun <T> kept(type: Class<T>, state: MutableMap<String, Any?>, answer: (Method, Array<out Any?>) -> Any? = { m, _ -> default(m) }): T =
            proxy(type) { method, args ->
                val name = method.name.removePrefix("set").removePrefix("get").removePrefix("is")
                when {
                    method.name.startsWith("set") && args.size == 1 -> { state[name] = args[0]; if (method.returnType == java.lang.Boolean.TYPE) true else null }
                    name != method.name && args.isEmpty() && name in state -> state[name]
                    else -> answer(method, args)
                }
            }

        private fun <T> proxy(type: Class<T>, answer: (Method, Array<out Any?>) -> Any?): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
                when (method.name) {
                    "equals" -> self === args[0]
                    "hashCode" -> System.identityHashCode(self)
                    "toString" -> type.simpleName
                    "asBinder" -> null
                    else -> answer(method, args ?: emptyArray())
                }
            })
    }
}

/**
 * MapView's getMapAsync hands over its [HostMap], but not to a view destroyed before the callback runs; the "needs Google
 * Play services" text is not shown (the map draws nothing).
 */
@Implements(MapView::class, isInAndroidSdk = false)
class ShadowMapView : ShadowViewGroup() {
    private var destroyed = false

    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) = HostMap.handOut(this, callback) { !destroyed }

    @Implementation
    fun onDestroy() {
        destroyed = true
        reflector(MapViewReflector::class.java, realView).onDestroy()
    }

    @ForType(MapView::class)
    interface MapViewReflector {
        @Direct
        fun onDestroy()
    }
}

@Implements(MapFragment::class, isInAndroidSdk = false)
class ShadowMapFragment {
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) = HostMap.handOut(this, callback)
}

@Implements(SupportMapFragment::class, isInAndroidSdk = false)
class ShadowSupportMapFragment {
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) = HostMap.handOut(this, callback)
}

@Implements(DeferredLifecycleHelper::class, isInAndroidSdk = false)
class ShadowDeferredLifecycleHelper {
    companion object {
        @JvmStatic
        @Implementation
        fun showGooglePlayUnavailableMessage(frame: FrameLayout) = Unit
    }
}
