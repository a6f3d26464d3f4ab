/*
 * Shows the hunt markers of one contest step on a Google map and lets the user collect them once
 * they stand within 15 metres of a pin. The first location fix asks the presenter for markers and
 * progress, and the presenter answers through loadShoes and loadContest; loadShoes redraws every
 * pin and tags each map marker with its index in markerObjectsList, which click, capture and
 * auto-open logic later resolve back to a HuntMarker. Later location updates go through
 * handleLocationResult, which restyles the distance card, refreshes the open detail modal or
 * auto-opens the nearest pin. Capturing either opens the AR camera or handles the pin directly by
 * game type, and on resume isFromCamera replays the result the camera flow left in MainActivity.
 */
package com.quatatec.awlabapp.app.ar.map

import android.animation.ValueAnimator
import android.hardware.SensorEventListener
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.FromCamera
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseMapFragment
import com.quatatec.awlabapp.app.ext.inKm
import com.quatatec.awlabapp.app.quiz.QuizFragmentDirections
import com.quatatec.awlabapp.app.survey.SurveyFragmentDirections
import com.quatatec.awlabapp.app.widgets.CircularProgressBar
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.models.HuntMarker
import com.quatatec.awlabapp.data.models.HuntPostResponse
import com.quatatec.awlabapp.data.models.Quiz
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.ar.core.ArCoreApk

class ArMapFragment : BaseMapFragment<ArMapContract.ArMapView, ArMapContract.ArMapPresenter>(), ArMapContract.ArMapView, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, SensorEventListener {

    private val args: ArMapFragmentArgs by navArgs()

    /**
     * Collect radius in metres, compared against Location.distanceTo results truncated to Int; a
     * pin counts as close when its distance is at most this value.
     */
    private val minDistaceToCollect = 15
    /**
     * Replaced whole by loadShoes; marker tags are indices into this list, so it must not be
     * reordered while markers from the same load are on the map.
     */
    private var markerObjectsList = arrayListOf<HuntMarker>()
    /**
     * AR capture toggle, flipped by the status button only when ARCore is supported; when false,
     * captureAr handles pins without the camera.
     */
    private var isArActive = true
    private var firstLoad = true

    // MARKERS
    private val markerList = arrayListOf<Marker>()
    /**
     * Both lazy pins are built once, from lastMarkerType at their first use (normally inside
     * addShoesMarkers after the first marker with coordinates set it), and are not rebuilt when
     * lastMarkerType later changes.
     */
    val unselectedPin by lazy { getUnselectedPin(lastMarkerType) }
    val selectedPin by lazy { getSelectedPin(lastMarkerType) }

    /**
     * A map tap only acts while the detail modal is open: it returns to the base modal, restores
     * the selected pin's icon and hides the bottom gradient.
     */
    override var onMapClickListener: () -> Unit = {
        if(isDetailModalVisible()){
            switchToBaseModal(shouldShowMessageInBase())
            deselectMarker()
            animateVisibility(requireView().findViewById(R.id.vGradientBottom), false)
        }
    }

    //########## INIT ##############################
    override val mapView: MapView?
        get() = view?.findViewById(R.id.mapAr)

    /**
     * Creates the presenter whose callbacks (loadShoes, loadContest, showQuizModal, showArDialog)
     * drive the rest of this fragment.
     */
    override fun createPresenter(): ArMapContract.ArMapPresenter {
        return ArMapContract.ArMapPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ar_map
    }

    private fun setListeners(){

        // Closing pops this fragment off the navigation back stack.
        requireView().findViewById<ImageButton>(R.id.imgCloseArMap)?.setOnClickListener {
            findNavController().popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.btnArMap)?.setOnClickListener { moveCameraToUserLocation() }
        // Closing the detail modal does the same three steps as a map tap, so both paths leave
        // identical state.
        requireView().findViewById<ImageView>(R.id.imgModalArMapClose)?.setOnClickListener {
            deselectMarker()
            switchToBaseModal(shouldShowMessageInBase())
            animateVisibility(requireView().findViewById(R.id.vGradientBottom),false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The availability result is discarded here; maybeEnterArMode queries again and re-polls
        // while the answer is transient.
        ArCoreApk.getInstance().checkAvailability(context)
        configureArButton()
        setListeners()
        // MapView needs its lifecycle forwarded by the host, starting with onCreate and the saved
        // state.
        requireView().findViewById<MapView>(R.id.mapAr).onCreate(savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitleArMap)?.text = args.title

        // Restores progress the presenter already holds, so the counter shows before the markers
        // request returns; nothing is drawn when it returns null.
        presenter.getContestProgress()?.let {
            setBaseProgress(it.first, it.second)
        }
    }


    /**
     * Fills the detail modal from markerObjectsList[index]; index comes from a marker tag and
     * distance is in metres, formatted by inKm.
     */
    override fun populateDetailModal(index: Int, distance: Int) {
        val marker = markerObjectsList[index]
        requireView().findViewById<TextView>(R.id.txtModalArMapTitle)?.text = marker.title
        requireView().findViewById<TextView>(R.id.txtModalArMapDescription)?.text = marker.description
        requireView().findViewById<TextView>(R.id.txtModalArMapDistance)?.text = distance.inKm(context)
        requireView().findViewById<Button>(R.id.btnModalArMapCapture)?.text = context?.let { context?.getString(R.string.collect) } ?: "raccogli"
    }


    /**
     * Keeps the status icon and the capture button label in step with isArActive: the label reads
     * collect when AR is off and capture when it is on.
     */
    private fun updateArButton(){
        if(!isArActive) {
            requireView().findViewById<ImageView>(R.id.imgArStatus)
                .setImageResource(R.drawable.ar_btn_disabled)
            requireView().findViewById<Button>(R.id.btnModalArMapCapture).text =
                context?.let { context?.getString(R.string.collect) } ?: "raccogli"
        }
        else {
            requireView().findViewById<ImageView>(R.id.imgArStatus)
                .setImageResource(R.drawable.ar_btn_enabled)
            requireView().findViewById<Button>(R.id.btnModalArMapCapture).text =
                context?.let { context?.getString(R.string.capture) } ?: "raccogli"
        }
    }

    /**
     * When ARCore is unsupported the button gets a fixed icon and only shows an error toast, so
     * isArActive is never toggled on that path.
     */
    private fun configureArButton() {
        if(isArSupported()) {
            updateArButton()
            requireView().findViewById<ImageView>(R.id.imgArStatus)?.setOnClickListener {
                isArActive = !isArActive
                updateArButton()
            }
        }else{
            requireView().findViewById<ImageView>(R.id.imgArStatus)?.setImageResource(R.drawable.ar_btn_not_supported)
            requireView().findViewById<ImageView>(R.id.imgArStatus)?.setOnClickListener {
                context?.let {
                    showErrorToast(context!!.getString(R.string.error_ar_not_supported))
                }
            }
        }
    }

    /**
     * Writes the progress texts and bar; the base modal is refreshed only when no detail modal is
     * open, so a selected pin's card is not replaced.
     */
    private fun setBaseProgress(currentValue: Int, maxValue: Int) {
        requireView().findViewById<TextView>(R.id.txtMaxValueArMap)?.text = maxValue.toString()
        requireView().findViewById<TextView>(R.id.txtCurrentValueArMap)?.text = currentValue.toString()
        requireView().findViewById<CircularProgressBar>(R.id.circularProgressBarArMap)?.setProgress(currentValue, maxValue)
        if(!isDetailModalVisible()){
            switchToBaseModal(shouldShowMessageInBase())
        }
    }

    // ###Fine init###################################


    // ###CALLBACK###################################
    override fun onMapReady() {
        // Redraws whatever markers are already held, so markers loaded before the map was ready
        // still appear.
        loadShoes(markerObjectsList)
    }

    /**
     * Returning true consumes every click, so the map never runs its default marker behaviour of
     * moving the camera and opening an info window.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        if(marker == getUserMarker()){ // L'utente ha premuto sul pallino blu, non su un pin
            return true
        }
        // Distance is in whole metres; a marker without a position is measured against coordinates
        // 0,0, and nothing happens when the user location is unknown.
        val distance = getCurrentUserLocation()?.distanceTo(Location("").apply {
            latitude = marker?.position?.latitude ?: 0.0
            longitude = marker?.position?.longitude ?: 0.0
        })?.toInt()
        if (distance != null) {
            // Example: 12 m gives isClose true, showing the gradient, enabling capture and opening
            // the detail modal without the distance message; 40 m opens it disabled with the
            // message.
            val isClose = distance <= minDistaceToCollect
            selectMarker(marker)
            (marker?.tag as? Int)?.let { index ->
                animateVisibility(requireView().findViewById(R.id.vGradientBottom), isClose)
                setCaptureClickListener(isClose)
                switchToDetailModal(index, distance, !isClose)
            }
        }
        return true
    }

    /**
     * Enabled means full opacity plus a click handler that resolves the selected marker's tag and
     * captures only ar, quiz or survey game types; disabled dims the button to 0.2 and removes the
     * handler.
     */
    private fun setCaptureClickListener(isEnabled: Boolean) {
        if (isEnabled) {
            requireView().findViewById<Button>(R.id.btnModalArMapCapture)?.alpha = 1.0f
            requireView().findViewById<Button>(R.id.btnModalArMapCapture).setOnClickListener {
                (getSelectedMarker()?.tag as? Int)?.let { index ->
                    if (markerObjectsList.size > index) {
                        val gameType = markerObjectsList[index].gameType
                        if(gameType == "ar" || gameType == "quiz" || gameType == "survey")
                            captureAr (markerObjectsList[index])
                    }
                }
            }
        } else {
            requireView().findViewById<Button>(R.id.btnModalArMapCapture).alpha = 0.2f
            requireView().findViewById<Button>(R.id.btnModalArMapCapture).setOnClickListener(null)
        }
    }

    /**
     * With AR supported and switched on every game type goes through the AR camera; otherwise ar
     * pins are marked done directly, while quiz and survey pins open their screens without the
     * camera.
     */
    private fun captureAr(huntMarker: HuntMarker) {
        if(isArSupported() && isArActive) {
            huntMarker.gameType?.let { maybeEnterArMode(it, huntMarker.gameId, huntMarker.id) }
        }else{
            when(huntMarker.gameType){
                "ar" -> {
                    val index = huntMarker.id ?: return
                    val currentUserLocation = getCurrentUserLocation() ?: return

                    (activity as? MainActivity)?.pinStatus = "done"
                    // Reports the pin as done with the current coordinates; the presenter's reply
                    // arrives through showArDialog.
                    presenter.pinTapped(
                        index,
                        "done",
                        currentUserLocation.latitude,
                        currentUserLocation.longitude
                    )
                    return
                }
                "quiz" -> {
                    captureQuiz(huntMarker.gameId, huntMarker.id)
                    return
                }
                "survey" -> {
                    captureSurvey(huntMarker.gameId, huntMarker.id)
                    return
                }
            }
            requireView().findViewById<Button>(R.id.btnModalArMapCapture)?.setOnClickListener(null)
        }
    }

    /**
     * Polls ARCore every 200 ms while its answer is transient, then navigates to the AR camera
     * only when supported and a pin id exists.
     */
    private fun maybeEnterArMode(gameType: String, gameId: String?, pinId: Int?) {
        val availability = ArCoreApk.getInstance().checkAvailability(context)
        if (availability.isTransient) {
            // Re-query at 5Hz while we check compatibility.
            Handler().postDelayed({ maybeEnterArMode(gameType, gameId, pinId) }, 200)
            return
        }
        if (availability.isSupported) {
            // The detail modal flag is cleared before leaving, so the screen does not come back
            // with a stale open modal.
            setDetailModalVisible(false)
            val action = pinId?.let {
                ArMapFragmentDirections.actionArMapToArCamera(
                   it,
                    gameType,
                    gameId,
                    args.id + 1,
                    lastMarkerType.orEmpty()
                )
            }
            action?.let { view?.findNavController()?.navigate(it) }

        } else {
            Toast.makeText(context, "AR not supported", Toast.LENGTH_SHORT).show()
        }
    }

    override fun loadShoes(list: ArrayList<HuntMarker>) {
        markerObjectsList = list
        addShoesMarkers()
    }

    /**
     * Rebuilds the map from scratch: clears markers and the user circle, drops the selection,
     * redraws the user marker, then adds one pin per entry that has both coordinates.
     */
    private fun addShoesMarkers() {
        deselectMarker()
        map?.clear()
        lastUserCircle = null
        setSelectedMarker(null)
        updateUserMarker()
        markerList.clear()
        if (markerObjectsList.isNotEmpty()) {
            for (i in markerObjectsList.indices) {

                val lat = markerObjectsList[i].lat
                val long = markerObjectsList[i].lng
                if (lat != null && long != null) {
                    // Only the first marker with coordinates decides lastMarkerType, which sets
                    // the detail icon and, through the lazy pins, the pin images for every marker.
                    if (lastMarkerType == null) {
                        lastMarkerType = markerObjectsList[i].markerType
                        setDetailIcon()
                    }
                    val cup = LatLng(lat, long)
                    val mar = map?.addMarker(
                        MarkerOptions()
                            .position(cup)
                            .icon(unselectedPin)
                            .anchor(0.5f, 1.0f)
                    )
                    // The tag keeps the index in markerObjectsList
                    mar?.tag = i
                    if(mar != null)
                        markerList.add(mar)
                }
            }
        }
        // Distance card, detail modal and auto-open are re-evaluated against the new markers at
        // once instead of waiting for the next location update.
        handleLocationResult()
    }

    /**
     * Picks the detail modal icon by one-based step: step 2 uses the brand of lastMarkerType, step
     * 3 the gold logo, every other step the plain logo.
     */
    private fun setDetailIcon() {
        when (args.id + 1) {
            2 -> {
                val drawable = when(lastMarkerType){
                    "adidas" -> R.drawable.ic_ar_adidas
                    "puma" -> R.drawable.ic_ar_puma
                    "nike" -> R.drawable.ic_ar_nike
                    else -> R.drawable.ic_ar_logo
                }
                requireView().findViewById<ImageView>(R.id.imgModalArMapIcon)
                    .setImageResource(drawable)
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.imgModalArMapIcon)
                    .setImageResource(R.drawable.ic_ar_logo_gold)
            }
            else -> { requireView().findViewById<ImageView>(R.id.imgModalArMapIcon)
                .setImageResource(R.drawable.ic_ar_logo)
            }
        }
    }

    /**
     * Same step rule as setDetailIcon; for example args.id 1 gives step 2, so markerType nike
     * selects pin_nike and an unknown brand the default pin.
     */
    override fun getUnselectedPin(markerType: String?): BitmapDescriptor {
        return when (args.id + 1) {
            2 -> when (markerType) {
                "adidas" -> BitmapDescriptorFactory.fromResource(R.drawable.pin_adidas)
                "puma" -> BitmapDescriptorFactory.fromResource(R.drawable.pin_puma)
                "nike" -> BitmapDescriptorFactory.fromResource(R.drawable.pin_nike)
                else -> BitmapDescriptorFactory.fromResource(R.drawable.pin_quatatec)
            }
            3 -> BitmapDescriptorFactory.fromResource(R.drawable.pin_quatatec_gold)
            else -> BitmapDescriptorFactory.fromResource(R.drawable.pin_quatatec)
        }
    }

    /**
     * Mirrors getUnselectedPin with the focused images, so each unselected pin has a matching
     * selected one.
     */
    override fun getSelectedPin(markerType: String?): BitmapDescriptor {
        return when (args.id + 1) {
            2 -> when (markerType) {
                "adidas" -> BitmapDescriptorFactory.fromResource(R.drawable.pin_on_focus_adidas)
                "puma" -> BitmapDescriptorFactory.fromResource(R.drawable.pin_on_focus_puma)
                "nike" -> BitmapDescriptorFactory.fromResource(R.drawable.pin_on_focus_nike)
                else -> BitmapDescriptorFactory.fromResource(R.drawable.pin_on_focus_quatatec)
            }
            3 -> BitmapDescriptorFactory.fromResource(R.drawable.pin_on_focus_quatatec_gold)
            else -> BitmapDescriptorFactory.fromResource(R.drawable.pin_on_focus_quatatec)
        }
    }

    /**
     * Only the first location triggers the markers request, since it needs the user's coordinates;
     * every later update just recomputes distances.
     */
    override fun onLocationChange() {
        if (firstLoad) {
            firstLoad = false
            presenter.getMarkersAndProgress(
                args.id,
                getCurrentUserLocation()!!.latitude,
                getCurrentUserLocation()!!.longitude
            )
        } else {
            handleLocationResult()
        }
    }

    /*
    * ------------------------- GESTIONE TEXT INFO VARIA -------------------------------
    * */

    private fun handleLocationResult() {
        // Null when there are no markers, or when no marker could be measured because location or
        // coordinates are missing.
        val shortestDistance = shortestDistanceFromMe()?.first
        if (shortestDistance != null) {
            // Within the radius the card is highlighted; beyond it the card is reset only while
            // auto-open is off, because handleAutoOpenOnProximity resets it on the transition that
            // turns auto-open back on.
            if (shortestDistance <= minDistaceToCollect) {
                turnOnDistanceCard(true)
            } else if (shortestDistance > minDistaceToCollect && !getAutoOpenModal()){
                turnOnDistanceCard(false)
            }
            requireView().findViewById<TextView>(R.id.txtShortestDistanceArMap).text =
                shortestDistance.inKm(context)
            requireView().findViewById<TextView>(R.id.txtShortestDistanceArMap).visibility =
                View.VISIBLE

            // An open detail modal tracks the selected marker's own distance rather than the
            // nearest pin's; the auto-open check runs only when no detail modal is shown.
            if(isDetailModalVisible()){
                distanceFromMe((getSelectedMarker()?.tag as? Int)?.let { markerObjectsList.getOrNull(it) })?.let {
                    updateDetailModalData(it)
                }
            }else{
                handleAutoOpenOnProximity(shortestDistance)
            }
        } else {
            requireView().findViewById<TextView>(R.id.txtShortestDistanceArMap).visibility =
                View.INVISIBLE
        }
    }

    /**
     * Returns the nearest distance and its index in markerObjectsList, null for an empty list, and
     * a pair of nulls when nothing could be measured.
     */
    private fun shortestDistanceFromMe(): Pair<Int?, Int?>? {
        var shortestDistance: Int? = null
        var index: Int? = null
        if(markerObjectsList.isNotEmpty()){
            for (i in 0 until markerObjectsList.size) {
                val meLocation = getCurrentUserLocation()
                val cupLat = markerObjectsList[i].lat
                val cupLng = markerObjectsList[i].lng
                if (meLocation != null && cupLat != null && cupLng != null) {
                    val locationFn = Location("")
                    locationFn.latitude = cupLat
                    locationFn.longitude = cupLng
                    if (shortestDistance == null) {
                        shortestDistance = meLocation.distanceTo(locationFn).toInt()
                        index = i
                    } else {
                        // Raw float distances are compared against the stored truncated value;
                        // example: 30.7 m stores 30 at index 0, then 12.4 m is smaller and stores
                        // 12 at index 1.
                        if (meLocation.distanceTo(locationFn) < shortestDistance) {
                            shortestDistance = meLocation.distanceTo(locationFn).toInt()
                            index = i
                        }
                    }
                }
            }
        }else{
            return null
        }
        return Pair(shortestDistance, index)
    }

    /**
     * Distance in whole metres to one marker, or null when the marker, the user location or its
     * coordinates are missing.
     */
    private fun distanceFromMe(markerObj: HuntMarker? ): Int?{
        var distanceFromMe: Int? = null
        if(markerObj == null){
            return null
        }
        val meLocation = getCurrentUserLocation()
        val cupLat = markerObj.lat
        val cupLng = markerObj.lng
        if (meLocation != null && cupLat != null && cupLng != null) {
            val locationFn = Location("")
            locationFn.latitude = cupLat
            locationFn.longitude = cupLng
            distanceFromMe = meLocation.distanceTo(locationFn).toInt()
        }
        return distanceFromMe
    }

    /**
     * Close uses bold text, peacock blue and the close background; far uses medium text, white and
     * the normal background.
     */
    private fun turnOnDistanceCard(isClose: Boolean){
        val txtView = requireView().findViewById<TextView>(R.id.txtShortestDistanceArMap)
        context?.let{
            if(isClose)
            {
                txtView?.let {
                    it.typeface = ResourcesCompat.getFont(requireContext(), R.font.futura_bold)
                    it.setTextColor(ContextCompat.getColor(requireContext(), R.color.peacock_blue))
                    it.setBackgroundResource(R.drawable.button_rounded_ar_top_close)
                }
            } else
            {
                txtView?.let {
                    it.typeface = ResourcesCompat.getFont(requireContext(), R.font.futura_medium)
                    it.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    it.setBackgroundResource(R.drawable.button_rounded_ar_top)
                }
            }
        }
    }

    /**
     * True when no distance is known or the nearest pin is farther than the radius; for example 16
     * m gives true and 15 m gives false.
     */
    private fun shouldShowMessageInBase(): Boolean {
        return shortestDistanceFromMe()?.first == null || (shortestDistanceFromMe()?.first?: Int.MAX_VALUE) > minDistaceToCollect
    }

    /**
     * Auto-open fires once per approach: on entering the radius it selects the nearest pin, opens
     * its enabled detail modal and clears the flag, which is set again only after the user moves
     * beyond the radius.
     */
    private fun handleAutoOpenOnProximity(shortestDistance: Int) {
        if (shortestDistance <= minDistaceToCollect) {
            turnOnDistanceCard(true)
            if(getAutoOpenModal()) {
                shortestDistanceFromMe()?.let { shortestDistanceResp ->
                    shortestDistanceResp.second?.let {
                        val index = shortestDistanceResp.second!!
                        // Looks the map marker up by tag, so an entry with no map marker, because
                        // it lacked coordinates, is not opened.
                        val nearestMarker = markerList.firstOrNull { it.tag == index }
                        if (nearestMarker != null) {
                            setAutoOpenModal(false)
                            selectMarker(nearestMarker)
                            animateVisibility(requireView().findViewById(R.id.vGradientBottom), true)
                            switchToDetailModal(index, shortestDistance, false)
                            setCaptureClickListener(true)
                        }
                    }
                }
            }
        } else if (shortestDistance > minDistaceToCollect && !getAutoOpenModal()) {
            setAutoOpenModal(true)
            turnOnDistanceCard(false)
            switchToBaseModal(false)
        }
    }

    /**
     * Re-applies the collect rule on each update for the open modal: within 15 m it hides the
     * message and enables capture, beyond it shows the message and disables capture.
     */
    private fun updateDetailModalData(distance: Int) {
        requireView().findViewById<TextView>(R.id.txtModalArMapDistance).text = distance.inKm(context)
        if (distance <= minDistaceToCollect){
            if(isMessageVisible())
                hideMessage()
            animateVisibility(requireView().findViewById(R.id.vGradientBottom), true)
            setCaptureClickListener(true)
        } else{
            if(!isMessageVisible())
                showMessage()
            animateVisibility(requireView().findViewById(R.id.vGradientBottom),  false)
            setCaptureClickListener(false)
        }
    }


    /**
     * Contest steps are indexed by args.id directly; progress is stored in the presenter and shown
     * only when both progress and maxProgress are present.
     */
    override fun loadContest(contest: HuntContest) {
        contest.steps?.get(args.id)?.maxProgress?.let {maxProgress ->
            contest.steps?.get(args.id)?.progress?.let { progress ->
                presenter.setContestProgress(progress, maxProgress)
                setBaseProgress(progress, maxProgress)
            }
        }
    }

    /**
     * Modal flags and lastMarkerType are cleared before the base resume runs, and a pending camera
     * result is handled only afterwards.
     */
    override fun performOnResume() {
        resetValues()
        super.performOnResume()
        isFromCamera()
    }

    private fun resetValues() {
        setModalVisible(false)
        setMessageVisible(false)
        setBaseModalVisible(false)
        setDetailModalVisible(false)
        setAutoOpenModal(true)
        // Lets the next addShoesMarkers choose lastMarkerType again; the lazy pins already built
        // keep their images.
        lastMarkerType = null
    }

    /**
     * Dispatches on the result the camera flow stored in MainActivity: AR reports the pin with the
     * last location, quiz fetches the quiz, survey opens the survey; resetArStatus then runs so
     * the result is handled on one resume only.
     */
    private fun isFromCamera() {
        if (activity is MainActivity && (activity as MainActivity).fromCamera != null) {
            when ((activity as MainActivity).fromCamera) {
                FromCamera.AR -> {
                    getCurrentUserLocation()?.let { lastLocation ->
                        presenter.pinTapped(
                            (activity as MainActivity).pinId,
                            (activity as MainActivity).pinStatus,
                            lastLocation.latitude,
                            lastLocation.longitude
                        )
                    }
                }
                FromCamera.QUIZ -> {
                    presenter.getQuiz(
                        (activity as MainActivity).quizId,
                        (activity as MainActivity).pinId
                    )
                }
                FromCamera.SURVEY -> {
                    captureSurvey((activity as MainActivity).surveyId, (activity as MainActivity).pinId)
                }
                else -> {}
            }
            (activity as MainActivity).resetArStatus()
        }
    }

    /**
     * Navigates only when both quiz and pin id are present; any exception thrown by navigate is
     * caught and ignored, so the map stays on screen.
     */
    override fun showQuizModal(quiz: Quiz?, pinId: Int?) {
        if(quiz != null && pinId != null)
        try {
            findNavController().navigate(
                QuizFragmentDirections.actionGlobalQuiz(
                    quiz,
                    pinId
                )
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Uses the outer navigation host from MainActivity, not this fragment's controller; nothing
     * happens when either id is null.
     */
    private fun captureSurvey(surveyId: String?, pinId: Int?) {
        if(surveyId != null && pinId != null) {
            (activity as MainActivity).getOuterNavHost().navigate(
                SurveyFragmentDirections.actionGlobalSurvey(
                    surveyId,true, pinId
                )
            )
        }
    }

    /**
     * Only asks the presenter for the quiz; navigation happens later in showQuizModal when it
     * returns.
     */
    private fun captureQuiz(gameId: String?, pinId: Int?) {
        if(gameId != null) {
            presenter.getQuiz(gameId, pinId)
        }
    }

    /**
     * Handles the reply to a capture while a user location is known: a completed step with a badge
     * opens the badge screen, otherwise MainActivity shows its dialog; progress and markers are
     * then refreshed, and the selection is always cleared.
     */
    override fun showArDialog(response: HuntPostResponse) {
        getCurrentUserLocation()?.apply {
            response.huntStep?.let {huntStep ->
                if(huntStep.progress == huntStep.maxProgress && response.badge != null){ // Ottieni badge
                    view?.findNavController()?.navigate(
                        ArMapFragmentDirections.actionArMapToUnlockedBadge(
                            response.badge,
                            true,
                            args.id + 1
                        )
                    )
                }
                else{
                    (activity as? MainActivity)?.showArDialog(
                        huntStep
                    )
                }
                huntStep.apply {
                    if(progress != null && maxProgress != null)
                        setBaseProgress(progress, maxProgress)
                }
            }

            // Reloading redraws all pins, so collected pins absent from the response disappear
            // from the map.
            response.markers?.let { loadShoes(it) }
        }
        deselectMarker()
    }

    /**
     * Only restores the icon; the selected marker reference stays set until selectMarker or
     * addShoesMarkers replaces it.
     */
    private fun deselectMarker() {
        getSelectedMarker()?.setIcon(unselectedPin)
    }

    /**
     * Restores the previous selection's icon first, so at most one pin shows the focused image.
     */
    private fun selectMarker(marker: Marker?) {
        getSelectedMarker()?.setIcon(unselectedPin)
        setSelectedMarker(marker)
        marker?.setIcon(selectedPin)
    }

    /**
     * Current upward offset of the distance card in pixels, shared by both animations so a
     * reversed animation starts from where the last one stopped.
     */
    private var distancePosition = 0f
    /**
     * Animates the card back to its resting position over 800 ms by driving translationY to 0.
     */
    private fun distanceDown() {
        val animator = ValueAnimator.ofFloat(distancePosition, 0f)
        animator.duration = 800
        animator.addUpdateListener {
            val animatePosition = it.animatedValue as Float
            requireView().findViewById<TextView>(R.id.txtShortestDistanceArMap)
                ?.translationY = -1 * animatePosition
            distancePosition = animatePosition
        }
        animator.start()
    }

    /**
     * Slides the card up by its height plus top margin over 800 ms; example: height 60 and top
     * margin 16 end at translationY -76.
     */
    private fun distanceUp() {
        val animator = ValueAnimator.ofFloat(
            distancePosition,
            (requireView().findViewById<TextView>(R.id.txtShortestDistanceArMap)?.height?.toFloat() ?: 0.0f) + ((requireView().findViewById<TextView>(R.id.txtShortestDistanceArMap)?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0))
        animator.duration = 800
        animator.addUpdateListener {
            val animatePosition = it.animatedValue as Float
            requireView().findViewById<TextView>(R.id.txtShortestDistanceArMap)
                ?.translationY = -1 * animatePosition
            distancePosition = animatePosition
        }
        animator.start()
    }
}
