/*
 * Drives the hunt map from presenter callbacks. Each resume clears the selection and the first
 * location fix loads the pins. populatePins redraws the markers, keeping markers[i] matched to
 * pins[i] as long as the map is present. A marker tap opens the detail modal, and the capture
 * button starts one of three flows through the presenter, which come back as startBubbleFlow,
 * startGoldFlow or startPinCollection. A gold pin is remembered in selectedPin across the scanner
 * screen, and its result is read back from MainActivity's flags on the next resume.
 */
package com.quatatec.awlabapp.app.new_hunt.map

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import com.quatatec.awlabapp.R
import com.robinhood.ticker.TickerUtils
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.ar.air.airmap.BonusQuizModal
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.app.base.BaseMapFragment
import com.quatatec.awlabapp.app.ext.inKm
import com.quatatec.awlabapp.app.widgets.dialogs.AirErrorDialog
import com.quatatec.awlabapp.app.widgets.dialogs.BottomDialog
import com.quatatec.awlabapp.data.models.AirAward
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.NikePin.PinType
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.fragment_new_hunt_map.*
import java.util.Date

/**
 * Map of the Christmas hunt: the pins around the user, the score and the progress towards the
 * target. A pin within the game mode's distance can be collected: a bubble by blowing into the
 * microphone, a gold pin after scanning the store's QR code, any other pin through its quiz.
 */
class NewHuntMapFragment : BaseMapFragment<NewHuntMapContract.View, NewHuntMapContract.Presenter>(),
    NewHuntMapContract.View, GameModeDialog.GameModeListener, BonusQuizModal.BonusQuizModalListener,
    BaseDialogFragment.OnDialogClickedListener {

    companion object {
        /**
         * Passed to BottomDialog and checked again in onDialogButtonClicked.
         */
        const val MIC_PERMISSION_REQUIRED_DIALOG = 103
    }

    val args by NavArgsLazy(NewHuntMapFragmentArgs::class, FragmentArgumentsGetter(this))

    /**
     * True until the first location fix after each resume, which then loads the pins.
     */
    private var firstLoad = true
    /**
     * Compared with distances in metres from Location.distanceTo; it keeps the city value until
     * setMaxDistance is called.
     */
    private var maxDistance = NewHuntMapContract.CITY_MAX_DISTANCE
    /**
     * Holds only pins with coordinates, kept parallel to markers so that a marker's index finds
     * its pin.
     */
    private var pins: ArrayList<NikePin> = ArrayList()
    private val markers = arrayListOf<Marker>()

    /** The pin last opened in the modal: a valid QR scan brings its quiz. */
    private var selectedPin: NikePin? = null

    override fun getLayoutResId(): Int = R.layout.fragment_new_hunt_map

    override val mapView: MapView?
        get() = mapAr

    override var onMapClickListener: () -> Unit = {
        if (isDetailModalVisible) {
            // The icon is restored with lastMarkerType, the type of the marker being deselected.
            selectedMarker?.setIcon(getUnselectedPin(lastMarkerType))
            switchToBaseModal()
        }
    }

    override fun createPresenter() = NewHuntMapContract.Presenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapAr.onCreate(savedInstanceState)
        txtPointsArMap.setCharacterLists(TickerUtils.provideNumberList())
        btnArMap.setOnClickListener { moveCameraToUserLocation() }
        imgCloseArMap.setOnClickListener { findNavController().popBackStack() }
        imgModalArMapClose.setOnClickListener { onMapClickListener.invoke() }
        // Nothing happens before the presenter has a hunt state.
        imgScoreBg.setOnClickListener { presenter.state?.let { presenter.loadRanking(it) } }
        btnBonusQuiz.setOnClickListener { presenter.onBonusQuizButtonClicked() }
        presenter.checkGameModeDialog()
        args.huntState?.let {
            presenter.state = it
            // The passed state is shown at once, with the score ticker animated.
            populateState(it, true)
            presenter.latestPoints = it.score ?: 0
        }
    }

    override fun performOnResume() {
        // These are reset on every resume, so that the next fix reloads the pins and no earlier
        // selection stays open.
        firstLoad = true
        isDetailModalVisible = false
        autoOpenModal = true
        lastMarkerType = null
        super.performOnResume()
        presenter.getContestState(args.fromOnBoarding)
        (activity as? MainActivity)?.let { main ->
            // Back from the scanner with the store's code: the gold pin's quiz follows.
            if (main.newHuntValidQrCode) {
                // The flag is cleared before it is handled, so the scan counts once.
                main.newHuntValidQrCode = false
                selectedPin?.let { presenter.onShoeScanned(it) }
            }
            // Only an explicit false shows the error; null shows nothing, and a missing cost is
            // shown as 0.
            if (main.airAirQuizWin == false) {
                AirErrorDialog.Builder().apply { airConsumed(main.bubblesCost ?: 0) }.show(this)
            }
            // Called after both flags have been read.
            main.resetAirStatus()
        }
    }

    override fun onLocationChange() {
        val location = currentUserLocation ?: return
        // The first fix loads the pins around the user; later fixes refresh the open modal.
        if (firstLoad) {
            firstLoad = false
            presenter.getPins(location.latitude, location.longitude)
        } else if (isDetailModalVisible) {
            // Gives -1 when no marker is selected, and then nothing is updated.
            val index = markers.indexOf(selectedMarker)
            if (index >= 0) distanceFromMe(pins[index])?.let { updateDistance(it) }
        }
    }

    override fun onMapReady() {}

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Returning true consumes the tap, so the map's default info window and camera move do not
        // happen.
        if (marker == null || marker == userMarker) return true
        val index = markers.indexOf(marker)
        // getOrNull covers an unknown marker at index -1; without a location or pin coordinates
        // the tap is ignored.
        val distance = distanceFromMe(pins.getOrNull(index)) ?: return true
        // The previous selection is restored before lastMarkerType is overwritten.
        selectedMarker?.setIcon(getUnselectedPin(lastMarkerType))
        selectedMarker = marker
        lastMarkerType = pins[index].type
        marker.setIcon(getSelectedPin(lastMarkerType))
        switchToDetailModal(index, distance, true, lastMarkerType)
        return true
    }

    /**
     * Metres, truncated to Int: 1234.9 m becomes 1234. Returns null when the user location or
     * either coordinate is missing.
     */
    private fun distanceFromMe(pin: NikePin?): Int? {
        val location = currentUserLocation ?: return null
        val lat = pin?.lat ?: return null
        val lng = pin.lng ?: return null
        return location.distanceTo(Location("").apply { latitude = lat; longitude = lng }).toInt()
    }

    override fun populateDetailModal(index: Int, distance: Int) {
        val pin = pins[index]
        // This becomes the pin used by the capture button and by the gold flow.
        selectedPin = pin
        GlideApp.with(imgModalArMapIcon.context).load(pin.thumbnail).placeholder(R.drawable.ic_ar_logo)
            .into(imgModalArMapIcon)
        txtModalArMapTitle.text = pin.title
        txtModalArMapDescription.text = pin.description
        updateDistance(distance)
    }

    /** A pin can be collected only within the game mode's distance. */
    private fun updateDistance(distance: Int) {
        txtModalArMapDistance.text = distance.inKm(context)
        // With maxDistance 100, a distance of 100 is reachable and 101 is not.
        val reachable = distance <= maxDistance
        txtArMapBottomMsg.text = getString(
            if (reachable) R.string.new_hunt_map_close_enough else R.string.new_hunt_map_too_far
        )
        btnModalArMapCapture.alpha = if (reachable) 1f else 0.2f
        // Out of range, the button is dimmed to 0.2 and has no click listener.
        btnModalArMapCapture.setOnClickListener(if (reachable) View.OnClickListener {
            selectedPin?.let { presenter.onMarkerModalButtonClicked(it) }
        } else null)
    }

    override fun getSelectedPin(markerType: String?): BitmapDescriptor = icon(markerType, true)

    override fun getUnselectedPin(markerType: String?): BitmapDescriptor = icon(markerType, false)

    private fun icon(markerType: String?, selected: Boolean): BitmapDescriptor {
        // A temporary pin built from the type string reuses NikePin's type mapping; unmatched
        // types get the quiz icons.
        val (focused, plain) = when (NikePin(type = markerType).pinType) {
            PinType.Bubble -> BubbleIconSelectedFactory to BubbleIconUnselectedFactory
            PinType.Banana -> BananaIconSelectedFactory to BananaIconUnselectedFactory
            PinType.Cat -> CatIconSelectedFactory to CatIconUnselectedFactory
            PinType.Christmas -> ChristmasIconSelectedFactory to ChristmasIconUnselectedFactory
            PinType.Gold -> GoldIconSelectedFactory to GoldIconUnselectedFactory
            PinType.Horseshoe -> HorseshoeIconSelectedFactory to HorseshoeIconUnselectedFactory
            PinType.Pumpkin -> PumpkinIconSelectedFactory to PumpkinIconUnselectedFactory
            PinType.Spades -> SpadesIconSelectedFactory to SpadesIconUnselectedFactory
            PinType.Stain -> StainIconSelectedFactory to StainIconUnselectedFactory
            else -> QuizIconSelectedFactory to QuizIconUnselectedFactory
        }
        // Only the chosen factory runs, on each call.
        return if (selected) focused() else plain()
    }

    override fun showGameModeDialog() {
        GameModeDialog.Builder().show(this)
    }

    override fun gameModeSelected(mode: GameModeDialog.GameMode) {
        presenter.gameModeSelected(mode)
    }

    override fun setMaxDistance(maxDistance: Int) {
        this.maxDistance = maxDistance
    }

    override fun populatePins(pins: ArrayList<NikePin>) {
        this.pins = pins.filterTo(ArrayList()) { it.lat != null && it.lng != null }
        // clear() removes every marker and circle from the map, so the references to them are
        // dropped and the user marker is drawn again before the pins.
        map?.clear()
        lastUserCircle = null
        selectedMarker = null
        updateUserMarker()
        markers.clear()
        // Pins without coordinates are skipped here just as in the filter above, which keeps the
        // indexes of markers and pins matched.
        pins.forEach { pin ->
            val lat = pin.lat ?: return@forEach
            val lng = pin.lng ?: return@forEach
            map?.addMarker(
                MarkerOptions().position(LatLng(lat, lng)).icon(getUnselectedPin(pin.type)).anchor(0.5f, 1f)
            )?.let { markers.add(it) }
        }
    }

    override fun populateState(huntState: SneakerHuntChristmas, isScoreChanged: Boolean) {
        // 500 ms animation when the score changed; otherwise the ticker jumps straight to the
        // value.
        txtPointsArMap.animationDuration = if (isScoreChanged) 500 else 0
        txtPointsArMap.text = (huntState.score ?: 0).toString()
        txtCurrentValueArMap.text = huntState.current.toString()
        txtMaxValueArMap.text = huntState.max.toString()
        imgFullBackpack.visibility = if (huntState.isComplete) View.VISIBLE else View.INVISIBLE
    }

    override fun showBase() {
        switchToBaseModal()
    }

    override fun goBack() {
        findNavController().popBackStack()
    }

    override fun startBubbleFlow(nikePin: NikePin?) {
        nikePin ?: return
        // Without a context the permission counts as not granted.
        val granted = context?.let {
            ContextCompat.checkSelfPermission(it, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        } ?: false
        if (granted) {
            findNavController().navigate(NewHuntMapFragmentDirections.actionNewHuntMapToBlow(nikePin))
        } else {
            // Denial and permanent denial both end in showMicrophonePermissionRequiredDialog; a
            // grant navigates to the blow screen.
            permissionsBuilder(Manifest.permission.RECORD_AUDIO).build().apply {
                listeners(MicPermissionRequest(this@NewHuntMapFragment, nikePin))
                send()
            }
        }
    }

    override fun startGoldFlow(nikePin: NikePin?) {
        // Kept before the scanner opens, so the next resume can collect this pin when MainActivity
        // reports a valid code.
        selectedPin = nikePin ?: return
        findNavController().navigate(NewHuntMapFragmentDirections.actionNewHuntMapToNewHuntScanner())
    }

    override fun startPinCollection(nikePin: NikePin?) {
        // Goes straight to the same presenter call that a successful scan makes.
        nikePin?.let { presenter.onShoeScanned(it) }
    }

    override fun openQuiz(nikePin: NikePin, airAward: AirAward?) {
        // Pins missing an id or game_id open no quiz; a missing cost is passed as 0.
        if (nikePin.id == null || nikePin.game_id == null) return
        findNavController().navigate(
            NewHuntMapFragmentDirections.actionNewHuntMapFragmentToNewHuntQuizFragment(
                nikePin, nikePin.cost ?: 0, presenter.state
            )
        )
    }

    override fun goToRanking(ranking: Ranking, airblow: SneakerHuntChristmas) {
        findNavController().navigate(NewHuntMapFragmentDirections.actionNewHuntMapToAirSneakRanking(ranking, airblow))
    }

    override fun hideBonusQuiz() {
        btnBonusQuiz.visibility = View.GONE
    }

    override fun showBonusQuizButton() {
        btnBonusQuiz.visibility = View.VISIBLE
    }

    override fun showBonusQuizModal(bonusQuiz: String, bonusQuizExpiresAt: Date?, bonusQuizRules: String?) {
        BonusQuizModal.Builder()
            .withQuizId(bonusQuiz)
            .withExpiresAt(bonusQuizExpiresAt)
            .withBonusQuizRules(bonusQuizRules)
            .show(this)
    }

    override fun onPlayQuizClicked(quizId: String) {
        presenter.startBonusQuizFlow(quizId)
    }

    override fun goToBonusQuiz(quiz: Quiz) {
        findNavController().navigate(NewHuntMapFragmentDirections.actionGlobalQuiz(quiz, 0, null, true))
    }

    /**
     * Called by the microphone denial handlers.
     */
    fun showMicrophonePermissionRequiredDialog() {
        BottomDialog.Builder(MIC_PERMISSION_REQUIRED_DIALOG).apply {
            setTitle(getString(R.string.bottom_dialog_mic_permission_required_title))
            setDescription(getString(R.string.bottom_dialog_mic_permission_required_message))
            setButtonText(getString(R.string.bottom_dialog_mic_permission_required_button))
            setTopImage(R.drawable.ic_mic_disabled)
        }.show(this)
    }

    override fun onDialogButtonClicked(requestCode: Int, isPositive: Boolean, param: Parcelable?) {
        if (requestCode == MIC_PERMISSION_REQUIRED_DIALOG) {
            // Any button on this dialog opens the app's system settings page, whatever isPositive
            // is.
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context?.packageName, null)
            })
        }
    }

    override fun onModalDismissed() {}

    override fun onDialogClosed() {}

    override fun onDialogBottomLabelClicked() {}

    override fun onDialogDismissed() {}
}
