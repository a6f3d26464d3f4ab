package com.quatatec.awlabapp.support

import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zze
import com.google.android.gms.internal.maps.zzh
import com.google.android.gms.internal.maps.zzt
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.internal.zzar
import com.google.android.gms.maps.internal.zzc
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * A GoogleMap for tests, where Play services can't draw one: markers are kept in [markers] (with their
 * tags), camera moves end at once (their callbacks finish) and the last target is in [cameraTarget];
 * [tap] clicks a marker as the user would.
 */
class FakeGoogleMap {
    val markers = mutableListOf<LatLng>()
    private val delegates = mutableListOf<zzt>()
    private var markerClick: zzar? = null
    var cameraTarget: LatLng? = null
        private set

    /** Taps the marker at [position] (the first one added there). */
    fun tap(position: LatLng) = markerClick!!.zza(delegates[markers.indexOf(position)])

    val map = GoogleMap(proxy(IGoogleMapDelegate::class.java) { method, args ->
        when (method.name) {
            "addMarker" -> marker((args[0] as MarkerOptions).position)
            "clear" -> markers.clear().also { delegates.clear() }.let { null }
            "setOnMarkerClickListener" -> { markerClick = args[0] as zzar?; null }
            "addCircle" -> proxy(zzh::class.java) { m, _ -> default(m) }
            "getUiSettings" -> proxy(IUiSettingsDelegate::class.java) { m, _ -> default(m) }
            "moveCamera", "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback" -> {
                cameraTarget = (ObjectWrapper.unwrap(args[0] as IObjectWrapper) as List<*>).filterIsInstance<LatLng>().firstOrNull()
                args.filterIsInstance<zzc>().forEach { it.onFinish() }
                null
            }
            else -> default(method)
        }
    })

    private fun marker(position: LatLng): zzt {
        lateinit var marker: zzt
        var tag: Any? = null
        marker = proxy(zzt::class.java) { method, args ->
            when {
                method.name == "getPosition" -> position
                method.name == "remove" -> delegates.indexOf(marker).takeIf { it >= 0 }
                    ?.let { markers.removeAt(it); delegates.removeAt(it) }.let { null }
                // setTag / getTag
                method.name == "zze" -> { tag = ObjectWrapper.unwrap(args[0] as IObjectWrapper); null }
                method.name == "zzk" -> ObjectWrapper.wrap(tag)
                // equalsRemote
                args.size == 1 && args[0] is zzt -> args[0] === marker
                else -> default(method)
            }
        }
        markers.add(position)
        delegates.add(marker)
        return marker
    }

    companion object {
        init {
            // camera updates and marker icons carry their arguments, so the map can read them back
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java) { _, args -> ObjectWrapper.wrap(args.toList()) })
            BitmapDescriptorFactory.zza(proxy(zze::class.java) { _, args -> ObjectWrapper.wrap(args.toList()) })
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
