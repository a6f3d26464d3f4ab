/*
 * Provides an abstract map screen that ties together a Google map, fused location updates, a
 * compass-rotated user pin and a sliding bottom modal. On resume it checks that the GPS provider
 * is on, asks for fine location, requests the map once and starts location updates; each fix
 * redraws the user pin and its pulsing circle, then notifies the subclass. Accelerometer and
 * magnetometer readings are smoothed into an azimuth that turns that pin. Modal and message panels
 * move by rewriting ConstraintLayout constraints, and content switches are delayed through one
 * Handler that view and fragment teardown clear. Subclasses supply the MapView, pin icons, marker
 * clicks and detail content.
 */
package com.quatatec.awlabapp.app.base

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.widgets.dialogs.GpsDialog
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.ar.core.ArCoreApk
import androidx.navigation.fragment.findNavController

/**
 * Subclasses must provide a layout whose root is a ConstraintLayout holding clArMapOuter,
 * clArMapInner, txtArMapBottomMsg and the groups used below; otherwise the modal methods do
 * nothing or requireView lookups fail.
 */
abstract class BaseMapFragment<V : MvpContract.MvpView, P : MvpContract.MvpPresenter<V>> : BaseFragment<V, P>(),
    OnMapReadyCallback, GoogleMap.OnMarkerClickListener, SensorEventListener {

    /**
     * Stays null until the first fix arrives, and is cleared again in onDestroy; that null is what
     * makes the location callback centre the camera and makes moveCameraToUserLocation ask for
     * permission.
     */
    var currentUserLocation: Location? = null
    /**
     * Length in milliseconds of one pulse cycle; the animator restarts after each cycle.
     */
    private var pulseDuration = 2000L
    /**
     * Circle belonging to the current map; it is created on the first pulse frame and reused
     * afterwards.
     */
    var lastUserCircle : Circle? = null
    var lastMarkerType : String? = null
    var isMessageVisible = false
    var isBaseModalVisible = false
    var isDetailModalVisible = false
    var isModalVisible = false

    /**
     * Computed once on first read and cached, so the fragment must be attached with a context at
     * that moment.
     */
    val isArSupported by lazy {
        ArCoreApk.getInstance().checkAvailability(context).isSupported
    }

    var map: GoogleMap? = null
    var userMarker: Marker? = null
    var selectedMarker : Marker? = null
    private var lastPulseAnimator: ValueAnimator? = null
    /**
     * The lazy value is fixed on first access: if the activity is absent then, it stays null and
     * every later location call is skipped.
     */
    private val fusedLocationProviderClient by lazy { activity?.let { LocationServices.getFusedLocationProviderClient(it) } }
    /**
     * Set only by the permission grant; startLocationUpdates does nothing while it is false.
     */
    internal var isPermissionGranted: Boolean = false
    /**
     * Read only in onMapReady, where a null value skips all map setup.
     */
    private val locationManager by lazy { context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? }
    /**
     * Run on every map tap, and also when a delayed detail switch finds that the selection has
     * changed.
     */
    open var onMapClickListener: () -> Unit = {}
    /**
     * Degrees in the range 0 to 360 after normalisation in onSensorChanged.
     */
    private var azimuth: Float = 0f
    /**
     * The inner and outer sets are reused; each change clones the live layout first, so only the
     * constraints it clears and connects differ.
     */
    private val innerConstraintSet = ConstraintSet()
    private val outerConstraintSet = ConstraintSet()
    /**
     * Holds the delayed modal switches; clearing all its callbacks cancels any switch still
     * pending.
     */
    private val animationHandler = Handler()
    /**
     * Delay in milliseconds between hiding the modal and showing the new content, giving the
     * slide-out transition time to run.
     */
    private val animationDelay = 450L
    /**
     * Low-pass filtered sensor vectors, starting at zero and kept across events.
     */
    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)

    /**
     * A result can carry several locations; each one updates the marker and triggers
     * onLocationChange in order, so subclasses may be called more than once per callback.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult?.let { result ->
                for (location in result.locations) {
                    // Only the first fix moves the camera, and it does so without animation; later
                    // fixes leave the camera where the user put it.
                    if (currentUserLocation == null) {
                        currentUserLocation = location
                        moveCameraToUserLocation(false)
                    } else {
                        currentUserLocation = location
                    }
                    updateUserMarker()
                    onLocationChange()
                }
            }
        }
    }

    var autoOpenModal = true

    // Accessor forms ArMapFragment calls
    @JvmName("currentUserLocationFn") fun getCurrentUserLocation() = currentUserLocation
    /**
     * Each JvmName gives the function a JVM name distinct from the generated property accessor
     * with the same signature; a getter and setter pair can share one name because their parameter
     * lists differ.
     */
    @JvmName("userMarkerFn") fun getUserMarker() = userMarker
    @JvmName("selectedMarkerFn") fun getSelectedMarker() = selectedMarker
    @JvmName("selectedMarkerFn") fun setSelectedMarker(marker: Marker?) { selectedMarker = marker }
    @JvmName("autoOpenModalFn") fun getAutoOpenModal() = autoOpenModal
    @JvmName("autoOpenModalFn") fun setAutoOpenModal(value: Boolean) { autoOpenModal = value }
    @JvmName("detailModalVisibleFn") fun isDetailModalVisible() = isDetailModalVisible
    @JvmName("detailModalVisibleFn") fun setDetailModalVisible(value: Boolean) { isDetailModalVisible = value }
    @JvmName("messageVisibleFn") fun isMessageVisible() = isMessageVisible
    @JvmName("messageVisibleFn") fun setMessageVisible(value: Boolean) { isMessageVisible = value }
    @JvmName("modalVisibleFn") fun setModalVisible(value: Boolean) { isModalVisible = value }
    @JvmName("baseModalVisibleFn") fun setBaseModalVisible(value: Boolean) { isBaseModalVisible = value }
    @JvmName("arSupportedFn") fun isArSupported() = isArSupported

    /**
     * The accepted branch runs each time the permission is granted, including on every resume;
     * denial in either form leaves the screen by popping the back stack.
     */
    private fun checkLocationPermission() {
        permissionsBuilder(Manifest.permission.ACCESS_FINE_LOCATION).build().run {
            listeners {
                onAccepted {
                    isPermissionGranted = true
                    if (map == null) {
                        // The map is requested only once. A second grant, for example on a later
                        // resume, only restarts location updates. The grant can arrive after a
                        // resume has already navigated on and the view is gone.
                        view?.findViewById<MapView>(R.id.mapAr)?.getMapAsync(this@BaseMapFragment)
                    }
                    startLocationUpdates()
                }
                onDenied {
                    findNavController().popBackStack()
                }
                onPermanentlyDenied {
                    findNavController().popBackStack()
                }
            }
            send()
        }
    }

    /**
     * Asks for high-accuracy fixes every 6000 ms, with the fastest rate also 6000 ms so updates
     * never come faster.
     */
    internal fun startLocationUpdates() {
        if (isPermissionGranted) {
            fusedLocationProviderClient?.requestLocationUpdates(LocationRequest().apply {
                interval = 6000
                fastestInterval = 6000
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }, locationCallback, null)
        }
    }

    /**
     * Zoom 18 equals the maximum zoom preference set in onMapReady. With no known location it
     * re-runs the permission check, which restarts updates so a later first fix can centre the
     * camera.
     */
    fun moveCameraToUserLocation(animate: Boolean = true) {
        val location = currentUserLocation
        if (location != null) {
            val newLocation = LatLng(location.latitude, location.longitude)
            if (animate) {
                map?.animateCamera(CameraUpdateFactory.newLatLngZoom(newLocation, 18f))
            } else {
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(newLocation, 18f))
            }
        } else {
            checkLocationPermission()
        }
    }

    /**
     * The pin is removed and re-added on each fix, and the pulse restarts at the same position.
     * Its centre anchor makes the azimuth rotation turn it about the user's point.
     */
    fun updateUserMarker() {
        currentUserLocation?.let { location ->
            userMarker?.remove()
            addPulsatingEffect(LatLng(location.latitude, location.longitude))

            userMarker = map?.addMarker(
                MarkerOptions()
                    .position(LatLng(location.latitude, location.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.advanced_pin))
                    .anchor(0.5f, 0.5f)
            )
        }
    }

    /**
     * Cancels the previous pulse before starting a new one so only one animator drives the shared
     * circle. An existing circle is moved at once; otherwise the first animation frame creates it.
     */
    private fun addPulsatingEffect(position: LatLng) {
        lastPulseAnimator?.cancel()
        lastUserCircle?.let {
            it.center = position
        }
        map?.let { map ->
            lastPulseAnimator = pulseValueAnimate(15f, pulseDuration) { animator ->
                if (lastUserCircle != null) {
                    lastUserCircle?.apply {
                        radius = (animator.animatedValue as Float).toDouble()
                        context?.let {
                            val baseColor = ContextCompat.getColor(it, R.color.peacock_blue)
                            fillColor = adjustAlpha(baseColor, 1f - animator.animatedFraction)
                            strokeColor = adjustAlpha(
                                ContextCompat.getColor(
                                    it,
                                    R.color.peacock_blue
                                ), 1f - animator.animatedFraction
                            )
                        }
                    }
                } else {
                    // Built only when no circle exists yet, for example on the first pulse or
                    // after onDestroyView has forgotten the old circle.
                    val pulseOptions = CircleOptions().apply {
                        center(position)
                        radius((animator.animatedValue as Float).toDouble())
                        context?.let {
                            val baseColor = ContextCompat.getColor(it, R.color.peacock_blue)
                            fillColor(adjustAlpha(baseColor, 1f - animator.animatedFraction))
                            strokeColor(
                                adjustAlpha(
                                    ContextCompat.getColor(
                                        it,
                                        R.color.peacock_blue
                                    ), 1f - animator.animatedFraction
                                )
                            )
                            strokeColor(ContextCompat.getColor(it, R.color.peacock_blue))
                            strokeWidth(2f)
                        }
                    }
                    lastUserCircle = map.addCircle(pulseOptions)
                }
            }
        }
    }

    /**
     * Scales only the alpha channel and truncates: alpha 255 with factor 0.4 gives 102, and red,
     * green and blue are unchanged.
     */
    internal fun adjustAlpha(color: Int, factor: Float): Int {
        val alpha = (Color.alpha(color) * factor).toInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        return Color.argb(alpha, red, green, blue)
    }

    /**
     * Scales a radius by how far the camera sits below the map's maximum zoom, with steeper
     * factors in higher bands: a gap of 4 returns radius times 4, and a gap of 6 returns radius
     * times 12.
     */
    private fun getDisplayPulseRadius(radius: Float, map: GoogleMap): Float {
        val displayRadiiValue = map.maxZoomLevel - map.cameraPosition.zoom
        return when {
            displayRadiiValue < 3 -> radius
            displayRadiiValue < 3.7 -> radius * (displayRadiiValue / 2)
            displayRadiiValue < 4.5 -> radius * (displayRadiiValue)
            displayRadiiValue < 5.5 -> radius * (displayRadiiValue) * 1.5f
            displayRadiiValue < 7 -> radius * (displayRadiiValue) * 2f
            displayRadiiValue < 7.8 -> radius * (displayRadiiValue) * 3.5f
            displayRadiiValue < 8.5 -> radius * (displayRadiiValue) * 5
            displayRadiiValue < 10 -> radius * (displayRadiiValue) * 10f
            displayRadiiValue < 12 -> radius * (displayRadiiValue) * 18f
            displayRadiiValue < 13 -> radius * (displayRadiiValue) * 28f
            displayRadiiValue < 16 -> radius * (displayRadiiValue) * 40f
            displayRadiiValue < 18 -> radius * (displayRadiiValue) * 60
            else -> radius * (displayRadiiValue) * 80
        }
    }

    /**
     * Animates from 0 to the given value, so the pulse radius grows from 0 to 15 over each cycle
     * and then restarts, indefinitely until cancelled.
     */
    private fun pulseValueAnimate(
        accuracy: Float,
        duration: Long,
        updateLister: ValueAnimator.AnimatorUpdateListener
    ): ValueAnimator {
        val pulseAnimator = ValueAnimator.ofFloat(0f, accuracy).apply {
            this.duration = duration
            addUpdateListener(updateLister)
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
        pulseAnimator.start()
        return pulseAnimator
    }

    /**
     * May be null; every lifecycle forwarding call below tolerates that.
     */
    abstract val mapView: MapView?
    abstract fun getSelectedPin(markerType: String? = null): BitmapDescriptor
    abstract fun getUnselectedPin(markerType: String? = null): BitmapDescriptor
    /**
     * Called after the user marker has been updated, once for each location in a result.
     */
    abstract fun onLocationChange()
    abstract override fun onMarkerClick(marker: Marker?): Boolean
    /**
     * Called from onMapReady(GoogleMap) only when a location is already known at that point.
     */
    abstract fun onMapReady()
    /**
     * Called 450 ms after switchToDetailModal, and only if the selected marker is still the same
     * object.
     */
    abstract fun populateDetailModal(index: Int, distance: Int)

    /**
     * Runs after getMapAsync, which checkLocationPermission calls only while map is null.
     */
    override fun onMapReady(gmap: GoogleMap?) {
        gmap?.let {
            map = it
        }
        try {
            map?.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    context, R.raw.mapstyle
                )
            )
        } catch (e: Resources.NotFoundException) {
            // A missing style resource is logged and the map keeps its default style.
            e.printStackTrace()
        }

        if (locationManager != null) {
            // Fixed starting view at zoom 5, the minimum zoom, shown until the first fix moves the
            // camera.
            val italyLocation = LatLng(41.902782, 12.496365)
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(italyLocation, 5f))
            map?.uiSettings?.isZoomGesturesEnabled = true
            map?.uiSettings?.isMapToolbarEnabled = false
            map?.uiSettings?.isCompassEnabled = false
            map?.uiSettings?.isIndoorLevelPickerEnabled = false
            map?.setMaxZoomPreference(18f)
            map?.setMinZoomPreference(5f)
            map?.setOnMarkerClickListener(this)
            map?.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
                override fun onMapClick(p0: LatLng) {
                    onMapClickListener.invoke()
                }
            })
            // Handles a location that arrived before the map was ready: the camera, pin and
            // subclass hook catch up here.
            if (currentUserLocation != null) {
                moveCameraToUserLocation(false)
                updateUserMarker()
                onMapReady()
            }
        }
    }

    /**
     * Hides the current modal at once and flips the flags, then after animationDelay fills and
     * shows the detail view. A pending switch is cancelled first, so rapid calls show only the
     * last one.
     */
    open fun switchToDetailModal(
        index: Int,
        distance: Int,
        withMessage: Boolean = true,
        type: String? = null
    ) {
        animationHandler.removeCallbacksAndMessages(null)
        hideModal()
        isBaseModalVisible = false
        isDetailModalVisible = true
        // Kept so the delayed block can compare by identity with the selection at that time.
        val marker = selectedMarker
        animationHandler.postDelayed({
            // A pin reload in between clears the selection and replaces the list that index points
            // into: the modal then closes as a tap on the map closes it, not showing another pin.
            if (selectedMarker !== marker) return@postDelayed onMapClickListener.invoke()
            populateDetailModal(index, distance)
            requireView().findViewById<Group>(R.id.groupBase).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtTitleArMap).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.imgFullBackpack).visibility =
                View.GONE
            requireView().findViewById<Group>(R.id.groupCapture).visibility =
                View.VISIBLE
            showModal(withMessage)
        }, animationDelay)
    }

    /**
     * A non-null view is shown in place of groupBase; the title is shown again and the capture
     * group hidden.
     */
    open fun switchToBaseModal(withMessage: Boolean = true, view: View? = null) {
        animationHandler.removeCallbacksAndMessages(null)
        hideModal()
        isDetailModalVisible = false
        isBaseModalVisible = true
        animationHandler.postDelayed({
            if (view == null) {
                requireView().findViewById<Group>(R.id.groupBase).visibility = View.VISIBLE
            } else {
                view.visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.txtTitleArMap).visibility =
                View.VISIBLE
            requireView().findViewById<Group>(R.id.groupCapture).visibility = View.GONE
            showModal(withMessage)
        }, animationDelay)

    }

    /**
     * A no-op unless the root view is a ConstraintLayout; the delayed transition animates the
     * constraint change that follows.
     */
    fun showModal(withMessage: Boolean = true) {
        (view as? ConstraintLayout)?.let { mainConstraintLayout ->
            TransitionManager.beginDelayedTransition(mainConstraintLayout, ChangeBounds())
            changeModalConstraintsIn(mainConstraintLayout)
            if (withMessage) {
                showMessage()
            }
        }
    }

    /**
     * Moves the message back as well as the modal, but leaves isMessageVisible unchanged; only
     * showMessage and hideMessage set that flag.
     */
    fun hideModal() {
        (view as? ConstraintLayout)?.let { mainConstraintLayout ->
            TransitionManager.beginDelayedTransition(mainConstraintLayout, ChangeBounds())
            changeMessageConstraintsOut()
            changeModalConstraintsOut(mainConstraintLayout)
        }
    }

    fun showMessage() {
        (view as? ConstraintLayout)?.let { mainConstraintLayout ->
            isMessageVisible = true
            TransitionManager.beginDelayedTransition(mainConstraintLayout, ChangeBounds())
            changeMessageConstraintsIn()
        }
    }

    fun hideMessage() {
        (view as? ConstraintLayout)?.let { mainConstraintLayout ->
            isMessageVisible = false
            TransitionManager.beginDelayedTransition(mainConstraintLayout, ChangeBounds())
            changeMessageConstraintsOut()
        }
    }

    /**
     * Pins the outer panel's bottom to the root's bottom, so it rests at the bottom edge inside
     * the screen.
     */
    private fun changeModalConstraintsIn(mainConstraintLayout: ConstraintLayout) {
        requireView().findViewById<ConstraintLayout>(R.id.clArMapOuter)?.let { _ ->
            outerConstraintSet.apply {
                clone(mainConstraintLayout)
                clear(R.id.clArMapOuter, ConstraintSet.BOTTOM)
                clear(R.id.clArMapOuter, ConstraintSet.TOP)
                connect(
                    R.id.clArMapOuter,
                    ConstraintSet.BOTTOM,
                    mainConstraintLayout.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                applyTo(mainConstraintLayout)
            }
        }
    }

    /**
     * Pins the message's bottom to the inner panel's top, so it sits just above the panel.
     */
    private fun changeMessageConstraintsIn() {
        requireView().findViewById<ConstraintLayout>(R.id.clArMapOuter)?.let { outerConstraintLayout ->
            innerConstraintSet.apply {
                clone(outerConstraintLayout)
                clear(R.id.txtArMapBottomMsg, ConstraintSet.BOTTOM)
                clear(R.id.txtArMapBottomMsg, ConstraintSet.TOP)
                connect(
                    R.id.txtArMapBottomMsg,
                    ConstraintSet.BOTTOM,
                    R.id.clArMapInner,
                    ConstraintSet.TOP,
                    0
                )
                applyTo(outerConstraintLayout)
            }
        }
    }

    /**
     * Pins the outer panel's top to the root's bottom, so it sits just below the visible area.
     */
    private fun changeModalConstraintsOut(mainConstraintLayout: ConstraintLayout) {
        requireView().findViewById<ConstraintLayout>(R.id.clArMapOuter)?.let { _ ->
            outerConstraintSet.apply {
                clone(mainConstraintLayout)
                clear(R.id.clArMapOuter, ConstraintSet.BOTTOM)
                clear(R.id.clArMapOuter, ConstraintSet.TOP)
                connect(
                    R.id.clArMapOuter,
                    ConstraintSet.TOP,
                    mainConstraintLayout.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                applyTo(mainConstraintLayout)
            }
        }
    }

    /**
     * Aligns the message's top with the inner panel's top, so it no longer rests above the panel.
     */
    private fun changeMessageConstraintsOut() {
        requireView().findViewById<ConstraintLayout>(R.id.clArMapOuter)?.let { outerConstraintLayout ->
            innerConstraintSet.apply {
                clone(outerConstraintLayout)
                clear(R.id.txtArMapBottomMsg, ConstraintSet.BOTTOM)
                clear(R.id.txtArMapBottomMsg, ConstraintSet.TOP)
                connect(
                    R.id.txtArMapBottomMsg,
                    ConstraintSet.TOP,
                    R.id.clArMapInner,
                    ConstraintSet.TOP,
                    0
                )
                applyTo(outerConstraintLayout)
            }
        }
    }

    /**
     * Returns early when alpha already equals the target. The view is made visible before fading
     * so a fade-in can be seen, and it becomes GONE only after a fade-out ends.
     */
    fun animateVisibility(view: View?, visible: Boolean) {
        view?.let {
            val targetAlpha = if (visible) 1f else 0f
            if (it.alpha == targetAlpha) return

            it.visibility = View.VISIBLE
            val animator = it.animate().alpha(targetAlpha)
            if (!visible) {
                animator.withEndAction {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Runs for both registered sensors; the lock keeps the shared vectors and azimuth consistent
     * between calls.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        synchronized(this) {
            // Low-pass filter smoothing the raw sensor readings
            val alpha = 0.97f

            if (event?.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
                // Each reading moves the filtered value by 3 percent: from 0 toward a reading of
                // 9.8 the first step gives 0.294.
                gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0]
                gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1]
                gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2]
            }

            if (event?.sensor?.type == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic[0] = alpha * geomagnetic[0] + (1 - alpha) * event.values[0]
                geomagnetic[1] = alpha * geomagnetic[1] + (1 - alpha) * event.values[1]
                geomagnetic[2] = alpha * geomagnetic[2] + (1 - alpha) * event.values[2]
            }

            val R = FloatArray(9)
            val I = FloatArray(9)
            // Returns false while the filtered gravity is still too small, for example right after
            // start from zeroed arrays; the marker then keeps its rotation.
            val success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic)
            if (success) {
                val orientation = FloatArray(3)
                SensorManager.getOrientation(R, orientation)

                azimuth = Math.toDegrees(orientation[0].toDouble()).toFloat()
                // Maps the -180 to 180 range onto 0 to 360: -90 becomes 270, and 90 stays 90.
                azimuth = (azimuth + 360) % 360

                userMarker?.rotation = azimuth
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * Cached on first access like the other lazy services.
     */
    private val sensorManager by lazy {
        context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    }

    /**
     * With GPS off it only shows the dialog and skips the map, permission and sensor setup; with
     * no LocationManager it does nothing.
     */
    private fun checkGpsEnabled() {
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        locationManager?.let {
            if (!it.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                GpsDialog().show(childFragmentManager, "gps")
            } else {
                performOnResume()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        checkGpsEnabled()
    }

    /**
     * Open so subclasses can add work; the permission check here also restarts location updates
     * after each pause.
     */
    open fun performOnResume() {
        mapView?.onResume()
        checkLocationPermission()
        sensorManager?.let {
            it.registerListener(
                this,
                it.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_GAME
            )
            it.registerListener(
                this,
                it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    /**
     * Forwards to the MapView before the fragment's own stop, the reverse of the start order.
     */
    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    /**
     * Stops location and sensor callbacks, which performOnResume registers again.
     */
    override fun onPause() {
        mapView?.onPause()
        fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
        sensorManager?.unregisterListener(this)
        super.onPause()
    }

    /**
     * Drops the map and its circle, which belong to the destroyed view, and cancels pending modal
     * switches whose requireView calls would otherwise fail.
     */
    override fun onDestroyView() {
        map = null
        lastPulseAnimator?.cancel()
        lastPulseAnimator = null
        lastUserCircle = null
        mapView?.onDestroy()
        animationHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Clearing the location means the next first fix centres the camera again.
     */
    override fun onDestroy() {
        map = null
        mapView?.onDestroy()
        animationHandler.removeCallbacksAndMessages(null)
        currentUserLocation = null
        super.onDestroy()
    }

    override fun onLowMemory() {
        mapView?.onLowMemory()
        super.onLowMemory()
    }
}
