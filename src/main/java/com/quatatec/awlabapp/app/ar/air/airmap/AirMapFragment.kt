/*
 * Drives the map screen of the air hunt. It draws one marker per pin, tracks the user's distance
 * to the pins, and moves the bottom panel between a base view, a backpack view and a detail view
 * for the tapped or nearest pin. The presenter supplies the hunt state and the pins through the
 * View contract, and location updates from the base map fragment drive the distance checks. Each
 * marker's tag holds its pin's index in pinsItemList, which links map taps back to pin data. The
 * capture button is armed or disabled from the pin type, the distance and the bubble cost in
 * currentCostInBubbles, and pressing it leads to the presenter, a fly dialog, a permission dialog,
 * or the quiz, camera, blow or scan screens.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.Settings
import android.text.Html
import android.transition.TransitionManager
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.ar.air.airunlock.AirUnlockFragmentDirections
import com.quatatec.awlabapp.app.ar.air.ocr.LivePreviewActivity
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.app.base.BaseMapFragment
import com.quatatec.awlabapp.app.ext.animateVisibility
import com.quatatec.awlabapp.app.ext.inKm
import com.quatatec.awlabapp.app.widgets.OnSwipeTouchListener
import com.quatatec.awlabapp.app.widgets.dialogs.AirErrorDialog
import com.quatatec.awlabapp.app.widgets.dialogs.BottomDialog
import com.quatatec.awlabapp.data.models.AirAward
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.NikeHuntBackpackItem
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.storage.Preferences
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.robinhood.ticker.TickerUtils
import kotlinx.android.synthetic.main.fragment_air_map.*
import java.util.Date

/**
 * Acts as the map contract's view. It also receives bottom dialog button presses through
 * onDialogButtonClicked and bonus quiz choices through onPlayQuizClicked.
 */
class AirMapFragment : BaseMapFragment<AirMapContract.View, AirMapContract.Presenter>(),
  AirMapContract.View, BaseDialogFragment.OnDialogClickedListener, BonusQuizModal.BonusQuizModalListener {


  /**
   * When huntState is present, the screen renders it at once instead of fetching it.
   * fromOnBoarding is passed along each time the contest state is fetched.
   */
  val args: AirMapFragmentArgs by navArgs()

  /**
   * Stays true until the first location fix, which triggers the pin request. resetValues sets it
   * back on every resume, so pins are fetched again.
   */
  private var firstLoad = true
  /**
   * Holds the pin of the marker selected last. onActivityResult reads it after a successful scan
   * to know which pin was scanned.
   */
  private var selectedItem: NikePin? = null
  /**
   * populateDetailModal sets this cost and switchToBaseModal clears it to null. While it is null,
   * setCaptureClickListener changes nothing, and openQuiz and openAirCamera do not navigate.
   */
  private var currentCostInBubbles: Int? = null
  /**
   * Marker tags are indexes into this list, so replace it only through populatePins, which redraws
   * the markers at the same time.
   */
  private var pinsItemList: ArrayList<NikePin> = ArrayList()
  /**
   * addPinsToMap skips pins without coordinates, so a marker's position here can differ from its
   * pin index. Find markers by tag, never by position.
   */
  private val markerList = arrayListOf<Marker>()
  /**
   * switchToBackpack sets this flag. The base, detail and navigation paths clear it, and the swipe
   * and tap handlers read it to decide which panel to show.
   */
  private var isBackbackOpen = false
  /**
   * Counts the collected items in the last state. switchToBaseModal compares it with 6 to decide
   * whether to show the full-backpack image.
   */
  private var itemsCollected = 0


  override fun getLayoutResId(): Int = R.layout.fragment_air_map

  override val mapView: MapView?
    get() = mapAr


  /**
   * onDialogButtonClicked and onActivityResult branch on these request codes, so each value must
   * stay distinct.
   */
  companion object {
    const val FLY_DIALOG = 101
    const val BACKPACK_DIALOG = 100
    const val MIC_PERMISSION_DIALOG = 102
    const val MIC_PERMISSION_REQUIRED_DIALOG = 103
    const val CAMERA_PERMISSION_DIALOG = 104
    const val CAMERA_PERMISSION_REQUIRED_DIALOG = 105
    const val OCR_SCAN_CODE = 200
  }


  /**
   * Distance in meters, as returned by Location.distanceTo, at or under which a pin counts as
   * reached.
   */
  private val minDistaceToCollect: Int = 15
  /**
   * updateDetailModalData uses this wider reach only for bubble pins. For example, a bubble pin
   * 4000 m away counts as reached, but an object pin at that distance does not.
   */
  private val minBubbleDistaceToCollect: Int = 5000

  /**
   * Each icon is built on first use and then shared by every marker of its type.
   */
  private val bubbleIconSelected by lazy { BubbleIconSelected() }
  private val bubbleIconUnselected by lazy { BubbleIconUnselected() }

  private val quizIconSelected by lazy { QuizIconSelected() }
  private val quizIconUnselected by lazy { QuizIconUnselected() }

  private val sneakerIconSelected by lazy { SneakerIconSelected() }
  private val sneakerIconUnselected by lazy { SneakerIconUnselected() }

  private val freeIconSelected by lazy { FreeIconSelected() }
  private val freeIconUnselected by lazy { FreeIconUnselected() }

  /**
   * Runs on a map tap and on the panel's close button. It acts only while the detail or backpack
   * panel is open: it returns to the base panel, gives the selected marker its unselected icon
   * again and hides the bottom gradient.
   */
  override var onMapClickListener: () -> Unit = {
    if (isDetailModalVisible || isBackbackOpen) {
      switchToBaseModal()
      selectedMarker?.let {
        // The pin is looked up by the index into pinsItemList held in the marker's tag.
        val index = pinIndexOf(it)
        val pin = pinsItemList[index]
        deselectMarker(pin.type)
      }
      vGradientBottom.animateVisibility(false)
    }
  }


  override fun createPresenter(): AirMapContract.Presenter {
    return AirMapContract.Presenter()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setListeners()
    setUpTickerViews()
    mapAr.onCreate(savedInstanceState)
    presenter.checkCovidDialog()

    // The presenter fetches the contest state only when no huntState argument was passed.
    args.huntState?.let { state ->

      presenter.state = state
      val latestPointValue = presenter.latestPoints
      // Example: if the last score shown was 120 and the state holds 150, the ticker rolls to the
      // new value. Equal scores are set at once with no animation.
      val pointsChanged = state.score == null || latestPointValue != state.score

      populateState(state, pointsChanged)
      // latestPoints is updated only after populateState, so the comparison above always sees the
      // previous score.
      presenter.latestPoints = state.score ?: 0

      switchToBaseModal()

    } ?: presenter.getContestState(args.fromOnBoarding)

  }


  /**
   * Both tickers roll through digits, take 500 ms per change and use the bold font when a context
   * exists. populateState later sets the points ticker's duration to 0 when the score has not
   * changed.
   */
  private fun setUpTickerViews(){
    this.txtPointsArMap.setCharacterLists(TickerUtils.provideNumberList())
    this.txtBubbleCount.setCharacterLists(TickerUtils.provideNumberList())
    this.txtPointsArMap.animationDuration = 500
    this.txtBubbleCount.animationDuration = 500
    context?.let { ctx ->

      this.txtPointsArMap.setTypeface(ResourcesCompat.getFont(ctx, R.font.futura_bold))
      this.txtBubbleCount.setTypeface(ResourcesCompat.getFont(ctx, R.font.futura_bold))

    }
  }

  private fun setListeners() {

    this.btnArMap?.setOnClickListener {
      moveCameraToUserLocation()
    }

    this.imgModalArMapClose?.setOnClickListener {
      onMapClickListener.invoke()
    }

    imgCloseArMap?.setOnClickListener {
      findNavController().popBackStack()
    }

    // The ranking is requested only once a hunt state has been loaded.
    this.imgScoreBg?.setOnClickListener {

      presenter.state?.let {
        presenter.loadRanking(it)
      }
    }

    // Opens onboarding with the state's rules. Nothing happens when no rules are loaded.
    imgBackpackInfo.setOnClickListener {

      isBackbackOpen = false

      val rules = presenter.state?.info?.rules

      rules?.let {
        val directions = AirMapFragmentDirections.actionAirMapToAirOnboarding(it)
        findNavController().navigate(directions)
      }

    }

    // Swiping up on the fold handle opens the backpack and swiping down closes it. Neither swipe
    // does anything while the detail panel is visible.
    imgFold?.setOnTouchListener(object : OnSwipeTouchListener(context) {

      override fun onSwipeTop() {

        if (!isBackbackOpen && !isDetailModalVisible) {
          switchToBackpack()
        }

      }

      override fun onSwipeBottom() {
        if (isBackbackOpen && !isDetailModalVisible) {
          switchToBaseModal()
        }
      }

    })

    // A tap on the outer panel toggles between the base and backpack views. It is also ignored
    // while the detail panel is open.
    clArMapOuter?.setOnClickListener {

      if (!isBackbackOpen && !isDetailModalVisible) {
        switchToBackpack()
      } else {
        if (isBackbackOpen && !isDetailModalVisible) {
          switchToBaseModal()
        }
      }
    }

  }

  /**
   * The capture button is disabled first. Then, only if the user's location is known, the tap
   * measures the meters to the marker, selects it and opens its detail panel. Taps on the user's
   * own marker are ignored. Returning true consumes the tap, so the map skips its default marker
   * behavior.
   */
  override fun onMarkerClick(marker: Marker?): Boolean {

    if (marker == userMarker) { //! Ignore Click event for User Marker
      return true
    }

    disableModalButton()

    currentUserLocation?.let { location ->

      val loc = Location("")
      loc.latitude = marker?.position?.latitude ?: 0.0
      loc.longitude = marker?.position?.longitude ?: 0.0

      // The value is in meters, the same unit switchToDetailModal compares with
      // minDistaceToCollect.
      val kmInBetweenUsers = location.distanceTo(loc).toInt()
      val index = pinIndexOf(marker)
      val pin = pinsItemList[index]

      selectMarker(marker, pin.type)
      switchToDetailModal(index, kmInBetweenUsers, true, pin.type)
    }

    return true
  }

  override fun onMapReady() {
    // nothing to do yet
  }

  /**
   * The first fix after each resume requests pins around the user, and later fixes only refresh
   * distances. The !! calls require currentUserLocation to be set whenever this runs.
   */
  override fun onLocationChange() {
    if (firstLoad) {
      firstLoad = false
      presenter.getPins(currentUserLocation!!.latitude, currentUserLocation!!.longitude)
    } else {
      handleLocationResult()
    }
  }

  /**
   * Writes the nearest pin's distance into the panel label. If the detail panel is open, it also
   * measures the distance to the selected marker's pin and refreshes the panel, so the reached
   * state follows the user as they move. With no pins it returns at once.
   */
  private fun handleLocationResult() {
    val (shortestDistance, _) = shortestDistanceFromMe() ?: return

    // shortestDistance is null when no pin has coordinates or the location is unknown, and then
    // the label keeps its old text.
    shortestDistance?.let { distance ->
      txtModalArMapDistance?.text = distance.inKm(context)

      if (isDetailModalVisible) {
        val detailFragmentIndex = pinIndexOf(selectedMarker)
        if (detailFragmentIndex != -1) {
          val distanceInMeters = distanceFromMe(pinsItemList[detailFragmentIndex])
          distanceInMeters?.let {
            updateDetailModalData(it)
          }
        }
      }
    }
  }

  /**
   * Opens the nearest pin's detail panel once the user is within 15 m, if auto-open is armed and
   * the backpack is closed. Clearing autoOpenModal makes it fire only once, and moving beyond 15 m
   * arms it again and returns to the base panel. Example: a distance of 12 opens the panel, and a
   * later 20 closes it.
   */
  private fun handleAutoOpenOnProximity(shortestDistance: Int) {
    if (shortestDistance <= minDistaceToCollect) {

      if (autoOpenModal && !isBackbackOpen) {
        val (_, index) = shortestDistanceFromMe() ?: return
        index?.let {
          // The marker is matched by tag because markerList skips pins without coordinates.
          val nearestMarker = markerList.firstOrNull { marker -> pinIndexOf(marker) == it }
          if (nearestMarker != null) {
            autoOpenModal = false
            // The nearest pin's type is used only when no type was selected before. Otherwise the
            // last selected type is kept.
            if (lastMarkerType == null) {
              lastMarkerType = pinsItemList[it].type
            }
            selectMarker(nearestMarker, lastMarkerType)
            vGradientBottom.animateVisibility(true)
            switchToDetailModal(it, shortestDistance, true, lastMarkerType)
            setCaptureClickListener(true)
          }
        }
      }
    } else if (shortestDistance > minDistaceToCollect && !autoOpenModal) {
      autoOpenModal = true
      switchToBaseModal(false)
    }
  }

  /**
   * Switches the detail panel between the reached and not-reached states. Reached means within 15
   * m, or within 5000 m for a bubble pin, so a bubble 300 m away is reached while an object pin at
   * 300 m is not. Reached hides the distance, plays the green pulse and arms the button. Otherwise
   * the distance and the blue pulse show, and only object, free and sneaker pins keep the button
   * armed, with a message showing the cost.
   */
  private fun updateDetailModalData(distance: Int) {
    txtModalArMapDistance.text = distance.inKm(context)

    if ((lastMarkerType == NikePin.PinType.Bubble.type &&
        distance <= minBubbleDistaceToCollect) ||distance <= minDistaceToCollect) {

      txtModalArMapDistance.visibility = View.INVISIBLE
      txtDistanceMissingLabel.text = getString(R.string.air_map_dialog_finally_there)
      prossimityLottie.setAnimation("green_pulse.json")
      prossimityLottie.playAnimation()
      vGradientBottom.animateVisibility(true)
      setCaptureClickListener(true)

      if (lastMarkerType == NikePin.PinType.Object.type || lastMarkerType == NikePin.PinType.Free.type || lastMarkerType == NikePin.PinType.Sneaker.type) {
        txtArMapBottomMsg.text = Html.fromHtml(
          resources.getString(R.string.air_map_dialog_top_label_close_enough)
        )
      }

    } else {

      txtModalArMapDistance.visibility = View.VISIBLE
      txtDistanceMissingLabel.text = getString(R.string.air_map_dialog_missing_label)
      prossimityLottie.setAnimation("blue_pulse.json")
      prossimityLottie.playAnimation()
      vGradientBottom.animateVisibility(false)

      if (lastMarkerType != NikePin.PinType.Object.type && lastMarkerType != NikePin.PinType.Free.type && lastMarkerType != NikePin.PinType.Sneaker.type) {
        setCaptureClickListener(false)
      } else {
        txtArMapBottomMsg.text = Html.fromHtml(
          resources.getString(
            R.string.air_map_dialog_top_label_far,
            currentCostInBubbles
          )
        )
        setCaptureClickListener(true)
      }
    }
  }

  /**
   * Arms the button when enabled and the pin is either a bubble, or an object, free or sneaker pin
   * whose cost the state's bubbles cover. For example, a cost of 40 with 35 bubbles disables the
   * button. While the cost is null, the button is left exactly as it was.
   */
  private fun setCaptureClickListener(isEnabled: Boolean) {
    currentCostInBubbles?.let { costInBubbles ->
      val bubblesCount = presenter.state?.bubbles ?: 0

      if ((isEnabled && costInBubbles <= bubblesCount) && (
            lastMarkerType == NikePin.PinType.Object.type ||
              lastMarkerType == NikePin.PinType.Free.type ||
              lastMarkerType == NikePin.PinType.Sneaker.type
            ) || (isEnabled && lastMarkerType == NikePin.PinType.Bubble.type)
      ) {

        // A bubble pin is refused when the state holds exactly 90 bubbles.
        if (lastMarkerType == NikePin.PinType.Bubble.type &&
          presenter.state?.bubbles == 90) {
          disableModalButton()
          return
        }

        btnModalArMapCapture?.alpha = 1f
        btnModalArMapCapture.setOnClickListener {
          // The pin is looked up at click time, so the click follows whichever marker is selected
          // then. A missing tag gives -1, and the click does nothing.
          val index = pinIndexOf(selectedMarker).takeIf { index -> index >= 0 }

          index?.let { nIndex ->
            currentCostInBubbles?.let {
              // Since populateDetailModal never prices below 15, this branch covers only a cost of
              // exactly 15, which goes straight to the presenter. Higher costs first show the fly
              // dialog, whose button reaches the presenter through onDialogButtonClicked.
              if (it <= 15) {
                presenter.onMarkerModalButtonClicked(pinsItemList[nIndex])
              } else {
                openFlyDialog(pinsItemList[nIndex])
              }
            }
          }
        }

      } else {
        disableModalButton()
      }
    }
  }

  override fun goBack() {
    findNavController().popBackStack()
  }

  /**
   * The modal is shown only while the fragment has a fragment manager.
   */
  override fun showBonusQuizModal(bonusQuiz: String?, bonusQuizExpiresAt: Date?, bonusQuizRules: String?) {

    fragmentManager?.let {
      BonusQuizModal.Builder()
        .withQuizId(bonusQuiz)
        .withExpiresAt(bonusQuizExpiresAt)
        .withBonusQuizRules(bonusQuizRules)
        .show(this)
    }
  }

  /**
   * Each call replaces the button's click listener, so repeated calls still leave a single
   * handler.
   */
  override fun showBonusQuizButton() {
    this.btnBonusQuiz.visibility = View.VISIBLE
    this.btnBonusQuiz.setOnClickListener {
      presenter.onBonusQuizButtonClicked()
    }
  }

  override fun goToBonusQuiz(it: Quiz) {
    findNavController().navigate(
      AirMapFragmentDirections.actionGlobalQuiz(it, 0, null, true)
    )
  }

  override fun showCovidDialog() {
    CovidDialog.Builder()
      .show(this)
  }

  override fun hideBonusQuiz() {
    this.btnBonusQuiz.visibility = View.GONE
  }

  /**
   * Navigates only for a pin that has game and pin ids, a title, a description and a known cost,
   * and whose type is sneaker, or object or free with a defined backpack type. Any other pin
   * returns silently. Navigation exceptions are caught and dropped, so a failed navigation leaves
   * the screen as it was.
   */
  override fun openQuiz(nikePin: NikePin, airAward: AirAward?) {
    if (
      nikePin.game_id == null ||
      nikePin.id == null ||
      !(nikePin.pinType == NikePin.PinType.Object && nikePin.backpackType != NikeHuntBackpackItem.BackpackType.Undefined ||
        nikePin.pinType == NikePin.PinType.Free && nikePin.backpackType != NikeHuntBackpackItem.BackpackType.Undefined ||
        nikePin.pinType == NikePin.PinType.Sneaker) ||
      nikePin.title == null ||
      nikePin.description == null ||
      currentCostInBubbles == null
    ) {
      return
    }

    try {

      findNavController().navigate(
        AirMapFragmentDirections.actionAirMapToAirQuiz(nikePin, currentCostInBubbles!!, presenter.state)
      )
    } catch (e: Exception) {
      return
    }
  }

  /**
   * Fades the button to 0.2 alpha and removes its listener, so taps do nothing until
   * setCaptureClickListener arms it again.
   */
  private fun disableModalButton() {
    btnModalArMapCapture.alpha = 0.2f
    btnModalArMapCapture.setOnClickListener(null)
  }

  /**
   * Returns the meters from the user to the pin, truncated, so 14.9 becomes 14. It returns null
   * when the pin, its coordinates or the user location is missing.
   */
  private fun distanceFromMe(pin: NikePin?): Int? {
    if (pin == null) {
      return null
    }

    currentUserLocation?.let { location ->
      if (pin.lat == null || pin.lng == null) {
        return null
      }

      val loc = Location("")
      loc.latitude = pin.lat!!
      loc.longitude = pin.lng!!
      val dist = location.distanceTo(loc)

      return dist.toInt()
    }

    return null
  }

  /**
   * Get shortest distance from our user and the index of the nearest pin
   * @return a pair of distance and index
   */
  private fun shortestDistanceFromMe(): Pair<Int?, Int?>? {
    // An empty list gives null. Otherwise, both values in the pair are null when no pin has
    // coordinates or the location is unknown.
    if (pinsItemList.isEmpty()) {
      return null
    }

    var shortestDistance: Int? = null
    var shortestDistanceIndex: Int? = null

    for ((index, pin) in pinsItemList.withIndex()) {
      currentUserLocation?.let { location ->
        if (pin.lat != null && pin.lng != null) {
          val loc = Location("")
          loc.latitude = pin.lat!!
          loc.longitude = pin.lng!!
          val dist = location.distanceTo(loc)

          // Only a strictly smaller distance replaces the current best, so on a tie the earlier
          // pin wins. The float distance is compared against the stored, truncated value.
          shortestDistance?.let {
            if (dist < it) {
              shortestDistance = dist.toInt()
              shortestDistanceIndex = index
            }
          } ?: run {
            shortestDistance = dist.toInt()
            shortestDistanceIndex = index
          }
        }
      }
    }
    return Pair(shortestDistance, shortestDistanceIndex)
  }

  /**
   * Prices the pin in bubbles from its distance, then fills the panel. Under 15 m the cost is 15;
   * otherwise it is the meters divided by the state's multiplier (285 by default), clamped to
   * 15..85. Example: 3000/285 = 10 is raised to 15, 12000/285 = 42 stays 42, and 30000/285 = 105
   * is capped at 85. The cost must be set before updateDetailModalData, which reads it.
   */
  override fun populateDetailModal(index: Int, distance: Int) {
    val pin = pinsItemList[index]

    val metersToBubblesMultiplier = presenter.state?.info?.metersToBubblesMultiplier ?: 285

    val bubblesValue = if (distance < minDistaceToCollect) {
      15
    } else {
      distance / metersToBubblesMultiplier
    }

    val finalBubbleValue = when {

      bubblesValue <= 15 -> 15
      bubblesValue >= 85 -> 85
      else -> bubblesValue
    }

    currentCostInBubbles = finalBubbleValue

    GlideApp.with(imgModalArMapIcon.context)
      .load(pin.thumbnail)
      .placeholder(R.drawable.ic_ar_logo)
      .into(imgModalArMapIcon)

    this.txtModalArMapTitle?.text = pin.title
    this.txtModalArMapDescription?.text = pin.description

    updateDetailModalData(distance)
  }

  /**
   * Null, object and any unknown type all fall through to the quiz icon.
   */
  override fun getUnselectedPin(markerType: String?): BitmapDescriptor {
    return when {

      markerType == NikePin.PinType.Bubble.type -> {
        bubbleIconUnselected
      }

      markerType == NikePin.PinType.Sneaker.type -> {
        sneakerIconUnselected
      }

      markerType == NikePin.PinType.Free.type -> {
        freeIconUnselected
      }

      else -> quizIconUnselected
    }
  }

  /**
   * Uses the same type mapping as getUnselectedPin, so selecting a marker and then deselecting it
   * swaps between matching icons.
   */
  override fun getSelectedPin(markerType: String?): BitmapDescriptor {
    return when {

      markerType == NikePin.PinType.Bubble.type -> {
        bubbleIconSelected
      }

      markerType == NikePin.PinType.Sneaker.type -> {
        sneakerIconSelected
      }

      markerType == NikePin.PinType.Free.type -> {
        freeIconSelected
      }

      else -> quizIconSelected
    }
  }

  /**
   * Hides the backpack and fold, sets the message and button label by pin type, then lets the base
   * class show the panel. Bubble pins always pass withMessage as false. Object and free pins get
   * the close-enough text within 15 m, or the far text with the cost. Types matching no branch
   * keep the current texts.
   */
  override fun switchToDetailModal(index: Int, distance: Int, withMessage: Boolean, type: String?) {
    isBackbackOpen = false

    this.groupBackpack.visibility = View.GONE
    this.imgFold.visibility = View.GONE
    val canCapture = distance <= minDistaceToCollect

    var message = withMessage
    when {

      type == NikePin.PinType.Bubble.type -> {
        txtArMapBottomMsg.text = resources.getString(R.string.air_map_near_air)
        btnModalArMapCapture.text = resources.getString(R.string.air_map_item_blow)
        message = false
      }

      type == NikePin.PinType.Object.type || type == NikePin.PinType.Free.type -> {
        if (canCapture) {
          txtArMapBottomMsg.text = Html.fromHtml(
            resources.getString(R.string.air_map_dialog_top_label_close_enough)
          )
        } else {
          txtArMapBottomMsg.text =
            Html.fromHtml(
              resources.getString(
                R.string.air_map_dialog_top_label_far,
                currentCostInBubbles
              )
            )
        }
        btnModalArMapCapture.text = resources.getString(R.string.air_map_item_open)
      }

      type == NikePin.PinType.Sneaker.type -> {
        btnModalArMapCapture.text = resources.getString(R.string.air_map_item_open)
      }

    }

    super.switchToDetailModal(index, distance, message, type)
  }

  /**
   * Clears the cost, shows the fold and the default message, then leaves the current panel. From
   * the backpack it animates the change itself and shows either the base group or the
   * full-backpack image. From any other panel it calls the base class, passing imgFullBackpack
   * when the backpack is full and null otherwise.
   */
  override fun switchToBaseModal(
    withMessage: Boolean,
    view: View?
  ) {
    currentCostInBubbles = null
    this.imgFold.visibility = View.VISIBLE
    this.txtArMapBottomMsg.text = resources.getString(R.string.air_map_near_air)
    // Full means exactly 6 collected items, matching the six slots that setUpBackpack fills.
    val isBackpackFull = itemsCollected == 6

    if (isBackbackOpen) {
      isBackbackOpen = false
      TransitionManager.beginDelayedTransition(rootArLocator)

      if (isBackpackFull) {

        this.imgFullBackpack.visibility = View.VISIBLE
        this.groupBase.visibility = View.INVISIBLE
      } else {

        this.groupBase.visibility = View.VISIBLE
        this.imgFullBackpack.visibility = View.INVISIBLE
      }

      this.txtTitleArMap.visibility = View.VISIBLE
      this.txtModalArMapDistance.visibility = View.GONE
      this.groupCapture.visibility = View.GONE
      this.groupBackpack.visibility = View.GONE
    } else {
      this.txtModalArMapDistance.visibility = View.GONE

      if (isBackpackFull) {
        super.switchToBaseModal(withMessage, imgFullBackpack)
      } else {
        super.switchToBaseModal(withMessage, null)
      }
    }
  }

  override fun showBase() {
    switchToBaseModal()
  }

  /**
   * Animates the root layout while the base, full-backpack and capture views hide and the backpack
   * group appears. The flag is set first, so later swipes and taps close the backpack.
   */
  private fun switchToBackpack() {
    isBackbackOpen = true

    TransitionManager.beginDelayedTransition(rootArLocator)
    this.groupBase.visibility = View.INVISIBLE
    this.imgFullBackpack.visibility = View.INVISIBLE
    this.txtModalArMapDistance.visibility = View.GONE
    this.groupCapture.visibility = View.GONE
    this.groupBackpack.visibility = View.VISIBLE
  }

  /**
   * Uses BACKPACK_DIALOG, which onDialogButtonClicked has no branch for, so this dialog's button
   * triggers nothing here.
   */
  private fun openFullBackpackDialog() {

    BottomDialog.Builder(BACKPACK_DIALOG).apply {
      setTopLottie("bell.json")
      setTitle(resources.getString(R.string.bottom_dialog_full_backpack_title))
      setDescription(resources.getString(R.string.bottom_dialog_full_backpack_description))
      setButtonText(resources.getString(R.string.bottom_dialog_full_backpack_button))
    }.show(this)
  }

  /**
   * The button text includes the current cost. The pin travels with the dialog as its parameter,
   * so onDialogButtonClicked can pass it to the presenter under FLY_DIALOG.
   */
  private fun openFlyDialog(nikePin: NikePin) {
    val builder = BottomDialog.Builder(FLY_DIALOG).apply {
      setTopImage(R.drawable.ic_fly)
      setTitle(getString(R.string.bottom_dialog_fly_title))
    }
    context?.let {
      builder.setTitleColor(ContextCompat.getColor(it, R.color.peacock_blue))
    }
    builder.apply {
      setDescription(resources.getString(R.string.bottom_dialog_fly_description))
      setButtonText(
        resources.getString(
          R.string.bottom_dialog_fly_button,
          currentCostInBubbles
        )
      )
      setBottomLabel(resources.getString(R.string.bottom_dialog_fly_label))
      setParam(nikePin)
    }.show(this)
  }

  private fun openCongratulations(airblow: AirBlow) {
    val dir =
      AirMapFragmentDirections.actionAirMapFragmentToAirCongratulationsFragment(airblow)
    findNavController().navigate(dir)
  }

  /**
   * Routes button presses by request code and ignores isPositive. The fly, mic and camera branches
   * cast the parameter back to a pin, so those dialogs must carry one through setParam. Codes
   * without a branch do nothing.
   */
  override fun onDialogButtonClicked(requestCode: Int, isPositive: Boolean, param: Parcelable?) {
    when (requestCode) {
      FLY_DIALOG -> {
        presenter.onMarkerModalButtonClicked(param as NikePin)
      }

      MIC_PERMISSION_DIALOG -> {
        handleMicPermissionButtonClick(param as NikePin)
      }

      CAMERA_PERMISSION_DIALOG -> {
        handleCameraPermissionButtonClick(param as NikePin)
      }

      MIC_PERMISSION_REQUIRED_DIALOG -> {
        goToSettings()
      }

      CAMERA_PERMISSION_REQUIRED_DIALOG -> {
        goToSettings()
      }
    }
  }

  /**
   * Opens the system details page for this app's package, where the user can grant a permission
   * they denied.
   */
  private fun goToSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    intent.data = Uri.fromParts("package", context?.packageName, null)
    startActivity(intent)
  }

  /**
   * When every backpack item is collected and the congratulations screen has not been shown yet,
   * this marks it shown and navigates there without updating the panel. Otherwise it fills the
   * counter, the progress bar, the slots and the tank. An empty backpack counts as complete,
   * because 0 equals its size. The tank animation follows the bubble count: 45 gives tank60, and 0
   * or null gives tank0.
   */
  override fun populateState(huntState: AirBlow, isScoreChanged: Boolean) {

    huntState.backpack?.let { backpack ->
      itemsCollected = backpack.count { item -> item?.isCollected == true }

      if (itemsCollected == backpack.size && !Preferences.isAirCongratulationsShown()) {
        Preferences.setAirCongratulationsShown(true)
        openCongratulations(huntState)
      } else {

        this.txtCurrentValueArMap.text = itemsCollected.toString()
        this.txtMaxValueArMap.text = backpack.size.toString()
        this.circularProgressBarArMap.setProgress(itemsCollected, backpack.size)

        setUpBackpack(backpack)

        val lottieAnimation = when (huntState.bubbles) {
          in 1..30 -> "tanks/tank30.json"
          in 31..60 -> "tanks/tank60.json"
          in 61..90 -> "tanks/tank90.json"
          else -> "tanks/tank0.json"
        }

        lottieAnimationTank.setAnimation(lottieAnimation)
        lottieAnimationTank.playAnimation()
        // Handler() uses the calling thread's looper. The bubble text changes 1000 ms later, and
        // the safe call skips the update if the view is gone by then.
        Handler().postDelayed({
          this.txtBubbleCount?.let {
            it.text = huntState.bubbles?.toString() ?: "0"
          }
        }, 1000)
      }
    }

    // A changed score rolls in after 1000 ms at 500 ms per change. An unchanged score is written
    // at once with the animation turned off.
    if (isScoreChanged) {
      Handler().postDelayed({
        this.txtPointsArMap?.animationDuration = 500
        this.txtPointsArMap?.text = (huntState.score ?: 0).toString()
      }, 1000)
    } else {
      this.txtPointsArMap?.animationDuration = 0
      this.txtPointsArMap?.text = (huntState.score ?: 0).toString()
    }
  }

  /**
   * Slots are filled only when the list has exactly six entries. Any other size leaves all six
   * views unchanged.
   */
  private fun setUpBackpack(backpack: List<NikeHuntBackpackItem?>) {
    if (backpack.size == 6) {
      configureBackpackItem(imgBackpack1, backpack[0])
      configureBackpackItem(imgBackpack2, backpack[1])
      configureBackpackItem(imgBackpack3, backpack[2])
      configureBackpackItem(imgBackpack4, backpack[3])
      configureBackpackItem(imgBackpack5, backpack[4])
      configureBackpackItem(imgBackpack6, backpack[5])
    }
  }

  /**
   * Loads the item's thumbnail into its slot. Only collected items get a click that opens the item
   * detail screen, with blank text for a missing name or description. A null item leaves the slot
   * untouched.
   */
  private fun configureBackpackItem(imageView: ImageView, item: NikeHuntBackpackItem?) {
    item?.let {
      context?.let {
        GlideApp.with(it)
          .load(item.thumb)
          .into(imageView)
      }
      if (item.isCollected) {
        imageView.setOnClickListener {
          val dir =
            AirMapFragmentDirections.actionGlobalBackpackItem(
              item.backpackType,
              true,
              item.name ?: "",
              item.description ?: ""
            )
          isBackbackOpen = false
          findNavController().navigate(dir)
        }
      }
    }
  }

  /**
   * The order matters. Flags are reset before the base class resumes, so the next location fix
   * counts as the first and fetches pins again. Then the state is refetched and any pending quiz
   * result is shown.
   */
  override fun performOnResume() {
    resetValues()
    super.performOnResume()
    onReturn()
    clearFullScreen()
  }

  private fun clearFullScreen() {
    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
  }

  /**
   * Reads the quiz result left on the main activity. True clears it, false shows the error dialog
   * with the bubbles spent (0 if unknown), and null shows nothing. resetAirStatus runs in every
   * case.
   */
  private fun onReturn() {

    val activityMain = activity as? MainActivity
    presenter.getContestState(args.fromOnBoarding)

    activityMain?.airAirQuizWin?.let {

      if (it) {
        activityMain.airAirQuizWin = null
      } else {
        AirErrorDialog.Builder()
          .apply { airConsumed(activityMain.bubblesCost ?: 0) }
          .show(this)
      }
    }

    activityMain?.resetAirStatus()
  }

  /**
   * Replacing the list and redrawing in the same call keeps marker tags aligned with list indexes.
   */
  override fun populatePins(pins: ArrayList<NikePin>) {
    pinsItemList = pins
    addPinsToMap()
  }

  /**
   * Opens the blow screen only when the microphone permission is granted. Otherwise, or with no
   * context, a dialog explains the need, and its button requests the permission, which calls this
   * method again once accepted.
   */
  override fun startBubbleFlow(nikePin: NikePin) {
    context?.let {

      if (ContextCompat.checkSelfPermission(
          it,
          Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
      ) {
        isDetailModalVisible = false
        findNavController().navigate(AirMapFragmentDirections.actionAirMapToBlow(nikePin))
      } else {
        showMicrophonePermissionDialog(nikePin)
      }
    } ?: showMicrophonePermissionDialog(nikePin)
  }

  /**
   * Follows the same permission pattern with the camera. Once the permission is accepted,
   * handleCameraPermissionButtonClick opens the camera directly.
   */
  private fun startArFlow(nikePin: NikePin) {

    context?.let {

      if (ContextCompat.checkSelfPermission(
          it,
          Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
      ) {
        isDetailModalVisible = false
        openAirCamera(nikePin)
      } else {
        showCameraPermissionDialog(nikePin)
      }
    } ?: showCameraPermissionDialog(nikePin)

  }

  /**
   * With AR support the camera path runs. Without it, the quiz opens only when the presenter
   * returns both parts of the backpack info for the pin's type.
   */
  override fun startPinCollection(nikePin: NikePin) {
    if (isArSupported) {
      startArFlow(nikePin)
    } else {

      val backPackType = presenter.getBackpackItemInfo(nikePin.backpackType)

      backPackType?.let {

        if (it.first != null && it.second != null) {
          openQuiz(nikePin)
        }
      }

    }
  }

  /**
   * The pin is not passed to the scan activity, so onActivityResult reports selectedItem instead.
   */
  override fun startSneakerFlow(nikePin: NikePin) {
    startActivityForResult(
      Intent(context, LivePreviewActivity::class.java),
      OCR_SCAN_CODE
    )
  }

  /**
   * Navigates only when both pin ids, both parts of the backpack info and the cost are present.
   * Otherwise it does nothing.
   */
  fun openAirCamera(nikePin: NikePin) {
    val backPackType =
      presenter.getBackpackItemInfo(nikePin.backpackType)

    if (nikePin.game_id != null && nikePin.id != null &&
      backPackType?.first != null && backPackType.second != null &&
      currentCostInBubbles != null) {

      findNavController().navigate(
        AirMapFragmentDirections.actionAirMapToAirCamera(nikePin, currentCostInBubbles!!, presenter.state)
      )
    }
  }

  private fun showMicrophonePermissionDialog(nikePin: NikePin) {
    BottomDialog.Builder(MIC_PERMISSION_DIALOG).apply {
      setTitle(resources.getString(R.string.bottom_dialog_mic_permission_title))
      setDescription(resources.getString(R.string.bottom_dialog_mic_permission_message))
      setButtonText(resources.getString(R.string.bottom_dialog_mic_permission_button))
      setParam(nikePin)
      setTopImage(R.drawable.ic_activate_mic)
    }.show(this)
  }

  private fun showCameraPermissionDialog(nikePin: NikePin) {
    BottomDialog.Builder(CAMERA_PERMISSION_DIALOG).apply {
      setTitle(resources.getString(R.string.bottom_dialog_camera_permission_title))
      setDescription(resources.getString(R.string.bottom_dialog_camera_permission_message))
      setButtonText(resources.getString(R.string.bottom_dialog_camera_permission_button))
      setParam(nikePin)
      setTopImage(R.drawable.ic_activate_camera)
    }.show(this)
  }

  /**
   * Requests RECORD_AUDIO. On acceptance startBubbleFlow runs again and now finds the permission
   * granted. A denial or a permanent denial shows the dialog that leads to settings.
   */
  private fun handleMicPermissionButtonClick(nikePin: NikePin) {

    val permissionBuilder =
      permissionsBuilder(Manifest.permission.RECORD_AUDIO).build()

    permissionBuilder.listeners {
      onAccepted { startBubbleFlow(nikePin) }
      onDenied { showMicrophonePermissionRequiredDialog() }
      onPermanentlyDenied { showMicrophonePermissionRequiredDialog() }
    }
    permissionBuilder.send()
  }

  /**
   * On acceptance, openAirCamera runs directly and skips the permission check in startArFlow.
   */
  private fun handleCameraPermissionButtonClick(nikePin: NikePin) {

    val permissionBuilder =
      permissionsBuilder(Manifest.permission.CAMERA).build()

    permissionBuilder.listeners {
      onAccepted { openAirCamera(nikePin) }
      onDenied { showCameraPermissionRequiredDialog() }
      onPermanentlyDenied { showCameraPermissionRequiredDialog() }
    }
    permissionBuilder.send()
  }


  /**
   * Its button reaches goToSettings through MIC_PERMISSION_REQUIRED_DIALOG.
   */
  fun showMicrophonePermissionRequiredDialog() {
    BottomDialog.Builder(MIC_PERMISSION_REQUIRED_DIALOG).apply {
      setTopImage(R.drawable.ar_onboarding_3)
      setTitle(resources.getString(R.string.bottom_dialog_mic_permission_required_title))
      setDescription(resources.getString(R.string.bottom_dialog_mic_permission_required_message))
      setButtonText(resources.getString(R.string.bottom_dialog_mic_permission_required_button))
      setTopImage(R.drawable.ic_mic_disabled)
    }.show(this)
  }

  /**
   * Its button reaches goToSettings through CAMERA_PERMISSION_REQUIRED_DIALOG.
   */
  fun showCameraPermissionRequiredDialog() {
    BottomDialog.Builder(CAMERA_PERMISSION_REQUIRED_DIALOG).apply {
      setTitle(resources.getString(R.string.bottom_dialog_camera_permission_required_title))
      setDescription(resources.getString(R.string.bottom_dialog_camera_permission_required_message))
      setButtonText(resources.getString(R.string.bottom_dialog_camera_permission_required_button))
      setTopImage(R.drawable.ic_camera_disabled)
    }.show(this)
  }

  /**
   * Restores the panel flags, auto-open and the selected type, so each resume starts like a fresh
   * load.
   */
  private fun resetValues() {
    isModalVisible = false
    firstLoad = true
    isMessageVisible = false
    isBaseModalVisible = false
    isDetailModalVisible = false
    autoOpenModal = true
    lastMarkerType = null
  }

  /**
   * Clears the map and the marker list, redraws the user marker, and adds one marker for each pin
   * that has coordinates. The old selection is deselected before the map is cleared and then
   * forgotten, so no selection survives a reload.
   */
  private fun addPinsToMap() {
    deselectMarker(lastMarkerType)
    map?.clear()
    lastUserCircle = null
    selectedMarker = null
    updateUserMarker()
    markerList.clear()

    pinsItemList.forEachIndexed { index, pin ->
      if (pin.lat == null || pin.lng == null) {
        return@forEachIndexed
      }
      val location = LatLng(pin.lat!!, pin.lng!!)

      /**lat and lng are specific to the tip of the icon not the center*/
      val marker = map?.addMarker(
        MarkerOptions().position(location)
          .icon(getUnselectedPin(pin.type))
          .anchor(0.5f, 1f)
      )

      // The tag is the only link from a marker back to its pin, and pinIndexOf reads it.
      marker?.tag = index
      marker?.let {
        markerList.add(it)
      }
    }
  }

  private fun deselectMarker(markerType: String?) {
    selectedMarker?.setIcon(getUnselectedPin(markerType))
  }

  /**
   * Returns -1 for a null marker or for a tag that is not an Int.
   */
  private fun pinIndexOf(marker: Marker?): Int = marker?.tag as? Int ?: -1

  /**
   * A null type is ignored. Otherwise the previous marker's icon is reset using the previous type,
   * which is why deselectMarker must run before lastMarkerType changes. Then the new marker, its
   * pin (null when the tag is missing) and its type are recorded, and the selected icon is
   * applied.
   */
  private fun selectMarker(marker: Marker?, markerType: String?) {
    if (markerType == null) {
      return
    }
    deselectMarker(lastMarkerType)
    selectedMarker = marker

    val index = pinIndexOf(marker)

    selectedItem = if (index >= 0) {
      pinsItemList[index]
    } else {
      null
    }

    lastMarkerType = markerType

    marker?.setIcon(getSelectedPin(markerType))
  }

  /**
   * Navigates through a global ranking action taken from the unlock screen's generated directions.
   */
  override fun goToRanking(ranking: Ranking, airblow: AirBlow) {
    val direction = AirUnlockFragmentDirections.actionGlobalAirRankingNoPop(ranking, airblow)
    findNavController().navigate(direction)

  }

  /**
   * A successful scan reports the pin that was selected at scan time. A cancelled scan or any
   * other request code goes to the base class.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    if (requestCode == OCR_SCAN_CODE && resultCode == Activity.RESULT_OK) {
      selectedItem?.let {
        presenter.onShoeScanned(it)
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onDialogClosed() {
    // nothing to do yet
  }

  override fun onModalDismissed() {
    //nothing to do yet
  }

  override fun onDialogBottomLabelClicked() {
    //nothing to do yet
  }

  override fun onDialogDismissed() {
    //nothing to do yet
  }

  /**
   * Hands the chosen quiz id to the presenter, which starts the bonus quiz flow.
   */
  override fun onPlayQuizClicked(quizId: String) {
    presenter.startBonusQuizFlow(quizId)
  }

}
