/*
 * Hosts the outer navigation graph and exposes, through its interface methods, navigation, the
 * loader, error toasts, badge and event dialogs, and location for the rest of the app. On creation
 * it registers deep-link routes with DeeplinkRouter and hooks Atlas maintenance, version and
 * session events. It then feeds the launch intent through onNewIntent, where a Firebase Dynamic
 * Link, or else the raw intent URI, is handed to the router, which dispatches to the handle
 * methods. Network calls run in GlobalScope coroutines on the main dispatcher with a fresh
 * AWApiClient, and their results become navigation, dialogs or toasts. While resumed, a handler
 * repeats performMe every minute, and public fields such as pinId, pinStatus, fromCamera and
 * airAirQuizWin carry AR and quiz state until resetArStatus and resetAirStatus clear them.
 */
package com.quatatec.awlabapp.app

import android.Manifest
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.quatatec.awlabapp.NavGraphDirections
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.DynamicLinkFailureListener as onNewIntentFailureListener
import com.quatatec.awlabapp.app.LocationPermissionDsl as locationPermissionListener
import com.quatatec.awlabapp.app.SessionExpiredCallback as atlasSessionExpiredListener
import com.quatatec.awlabapp.app.ShowBadgeDialogRunnable as showDialogBadgeRunnable
import com.quatatec.awlabapp.app.performMe as performMeBody
import com.quatatec.awlabapp.app.actions.modals.LiveQuizModal
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.app.base.IBackPressed
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.app.game.config.GameConfigurationObject
import com.quatatec.awlabapp.app.home.HomeFragment
import com.quatatec.awlabapp.app.huarache.badge.HuaracheBadgeFragmentDirections
import com.quatatec.awlabapp.app.huarache.survey.HuaracheSurveyFragmentDirections
import com.quatatec.awlabapp.app.liveranking.LiveRankingFragmentDirections
import com.quatatec.awlabapp.app.location.ILocationTracking
import com.quatatec.awlabapp.app.maintenance.AtlasCallbackDialog
import com.quatatec.awlabapp.app.newecommerce.home.category.EcommerceCategoryActivity
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.app.splash.SplashFragment
import com.quatatec.awlabapp.app.widgets.UnlockedBadgeFragmentDirections
import com.quatatec.awlabapp.app.widgets.dialogs.ArDialog
import com.quatatec.awlabapp.app.widgets.dialogs.EventDialog
import com.quatatec.awlabapp.app.widgets.dialogs.LiveDialog
import com.quatatec.awlabapp.app.widgets.dialogs.PushDialog
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import com.quatatec.awlabapp.data.models.FanizeLiveQuiz
import com.quatatec.awlabapp.data.models.HuntStep
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.storage.Game
import com.quatatec.awlabapp.data.storage.Preferences
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import com.belvadex.dafne.Row
import com.belvadex.library.widgets.DeeplinkRouter
import com.melvarel.sdk.SMBaseActivity
import java.io.File
import java.util.Locale
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements both dialog listener interfaces so dialog results come back here; most of those
 * callbacks are empty, and only the Atlas button and under-button callbacks act.
 */
class MainActivity : SMBaseActivity(), IMainInterface,
    ILoaderView, BaseDialogFragment.OnDialogClickedListener,
    ILocationTracking, AtlasCallbackDialog.OnDialogClickedListener, UpdatePoints {

    /**
     * Forwards the refresh only when the first fragment in the outer nav host is HomeFragment; on
     * any other screen the call does nothing.
     */
    override fun updatePoints() {
        val mainNavHost = supportFragmentManager.findFragmentById(R.id.outerNavHostFragment)
            ?.childFragmentManager?.fragments?.get(0)
        (mainNavHost as? HomeFragment)?.updatePoints()
    }

    /**
     * Holds only the most recent getBadge coroutine so onDestroy can cancel it; a second getBadge
     * replaces the reference without cancelling the first, and the other launches in this class
     * are never stored.
     */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Tags analytics with idmId only when Atlas already holds a user of type AWUser; otherwise
        // no user id is set.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        (Atlas.user as? AWUser)?.let {
            firebaseAnalytics.setUserId(it.idmId)
        }

        // A launch URI carrying both a badge and a type query parameter, for example badge=10404
        // and type=photo, triggers a badge fetch right away.
        val badgeId = intent?.data?.getQueryParameter("badge")
        val badgeType = intent?.data?.getQueryParameter("type")
        // Video and download URIs on the custom scheme are excluded because their routes call
        // processDeepLink, which fetches the same badge; without this check the badge would load
        // and its dialog would show twice once onNewIntent routes the same intent.
        val routedByDeeplink = intent?.data?.let {
            it.scheme == "quatatec" && (it.host == "video" || it.host == "download")
        } == true

        if (badgeId != null && badgeType != null && !routedByDeeplink) {
            getBadge(badgeId, badgeType)
        }
        // Each result overwrites currentUserLocation, so only the last location in a batch is
        // kept; the live quiz lookup reads it through getLatestLocation.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                if (locationResult != null) {
                    for (location in locationResult.locations) {
                        currentUserLocation = location
                    }
                }
            }
        }

        // Routes must be registered before onNewIntent runs at the end of onCreate, since that
        // call is what dispatches the launch URI to them.
        setupDeepLink()
        initAtlasCallbacks()
        // mainHandler is lateinit and first used in onResume, which runs after onCreate; reading
        // it before this assignment would throw.
        mainHandler = Handler(Looper.getMainLooper())
        deleteCompleteVideo()

        // Sends the launch intent down the same dynamic-link path as later intents, so a cold
        // start and a warm start open a link the same way.
        onNewIntent(intent)
    }

    /**
     * Removes a result file left in the app-specific external files directory, so each new
     * activity instance starts without a previous result.
     */
    private fun deleteCompleteVideo() {
        val fileResult = File(getExternalFilesDir(null), "resultDance.txt")
        if (fileResult.exists()) {
            fileResult.delete()
        }
    }

    lateinit var mainHandler: Handler

    /**
     * Runs performMe at once and then reschedules itself 60000 ms (one minute) later, a loop that
     * lasts until onPause removes it.
     */
    private val updateTextTask = object : Runnable {
        override fun run() {
            performMe()
            mainHandler.postDelayed(this, 60000)
        }
    }

    /**
     * Skips the call when no user is logged in; the work itself runs in a main-dispatcher
     * GlobalScope coroutine that is not cancelled with the activity.
     */
    private fun performMe() {
        if (Atlas.isLogged()) {
            GlobalScope.launch(Dispatchers.Main) {
                performMeBody()
            }
        }
    }

    /**
     * Stops both the minute loop and location updates while in the background; onResume restarts
     * only the loop, so location updates resume only when startLocationUpdates is called again.
     */
    override fun onPause() {
        mainHandler.removeCallbacks(updateTextTask)
        fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // post rather than postDelayed, so the first performMe runs right after resuming instead
        // of a minute later.
        mainHandler.post(updateTextTask)
    }

    /**
     * airQuizFinished stores the quiz cost here; it starts as null.
     */
    var bubblesCost: Int? = null

    var currentCostInBubbles: Int = 0

    // ATLAS DIALOG
    private val maintenanceCode = 100
    /**
     * The three request codes tell the shared Atlas dialog callbacks which dialog produced a
     * click.
     */
    private val newVersionCode = 101
    private val obsoleteCode = 102

    /**
     * Registers one listener per Atlas event; the version listeners ignore both arguments and only
     * pick the dialog to show, while session expiry goes to a separate callback object that
     * receives this activity.
     */
    private fun initAtlasCallbacks() {
        Atlas.events.apply {
            addMaintenanceListener {
                showAtlasMaintenanceDialog()
            }
            addNewVersionListener { _, _ ->
                showAtlasNewVersionDialog()
            }
            addObsoleteVersionListener { _, _ ->
                showAtlasObsoleteVersionDialog()
            }
            addSessionExpiredListener(atlasSessionExpiredListener(this@MainActivity))
        }
    }

    /**
     * Hides the close button, the action button and the text below it; unlike the obsolete dialog,
     * back is not disabled here.
     */
    private fun showAtlasMaintenanceDialog() {
        AtlasCallbackDialog.Builder().apply {
            setTitle(getString(R.string.maintenance_title))
            setCloseButtonVisibility(false)
            setSubtitle(getString(R.string.maintenance_subtitle))
            setDescription(getString(R.string.maintenance_description))
            setButtonVisibility(false)
            setTextUnderButtonVisibility(false)
            withRequestCode(maintenanceCode)
            setImage(R.drawable.ic_maintenance)
        }.show(this)
    }

    /**
     * The new-version dialog can be dismissed: close button, store button and under-button text
     * are all shown.
     */
    private fun showAtlasNewVersionDialog() {
        AtlasCallbackDialog.Builder().apply {
            setTitle(getString(R.string.obsolete_new_version_title))
            setCloseButtonVisibility(true)
            setSubtitle(getString(R.string.obsolete_new_version_subtitle))
            setDescription(getString(R.string.obsolete_new_version_description))
            setButtonVisibility(true)
            setButtonText(getString(R.string.obsolete_new_version_button))
            setTextUnderButtonVisibility(true)
            setTextUnderButton(getString(R.string.obsolete_new_version_under_button))
            withRequestCode(newVersionCode)
            setImage(R.drawable.ic_empty_todo)
        }.show(this)
    }

    /**
     * Hides the close button and disables back, leaving the store button as the only action in the
     * dialog.
     */
    private fun showAtlasObsoleteVersionDialog() {
        AtlasCallbackDialog.Builder().apply {
            setTitle(getString(R.string.obsolete_new_version_title))
            setCloseButtonVisibility(false)
            setSubtitle(getString(R.string.obsolete_new_version_subtitle))
            setDescription(getString(R.string.obsolete_new_version_description))
            setButtonVisibility(true)
            setButtonText(getString(R.string.obsolete_new_version_button))
            setTextUnderButtonVisibility(false)
            withRequestCode(obsoleteCode)
            setImage(R.drawable.ic_empty_todo)
            disableBackButton(true)
        }.show(this)
    }

    /**
     * Closing needs no handling for any of the three codes.
     */
    override fun onAtlasDialogCloseClicked(requestCode: Int) {
    }

    /**
     * The button on both version dialogs opens the store listing; the maintenance dialog hides its
     * button, so its code never reaches openStore. Returns false in every case.
     */
    override fun onAtlasDialogButtonClicked(requestCode: Int): Boolean {
        if (requestCode == newVersionCode || requestCode == obsoleteCode) {
            openStore()
        }
        return false
    }

    /**
     * Returns true only for the new-version dialog, the one dialog whose under-button text is
     * visible.
     */
    override fun onAtlasDialogTextUnderBtnClicked(requestCode: Int): Boolean = requestCode == newVersionCode
    // END ATLAS DIALOG

    /**
     * Begin Deeplink to activity
     */
    private fun setupDeepLink() {
        // Most routes come in pairs, a custom-scheme form and an https form on the shop's site,
        // mapped to the same handler so either URI opens the same screen; {name} segments and
        // query parameters both arrive in the parameters map.
        DeeplinkRouter.map("quatatec://category/{externalId}") { _, _, parameters ->
            handleCategoryDeeplink(parameters)
        }
        DeeplinkRouter.map("https://www.aw-lab.com/category/{externalId}") { _, _, parameters ->
            handleCategoryDeeplink(parameters)
        }
        DeeplinkRouter.map("quatatec://share/{externalId}") { _, _, parameters ->
            handleProductsDeeplink(parameters)
        }
        DeeplinkRouter.map("https://www.aw-lab.com/share/{externalId}") { _, _, parameters ->
            handleProductsDeeplink(parameters)
        }
        // Campaign routes act only for a logged-in user; for a guest the URI is ignored without
        // any message.
        DeeplinkRouter.map("quatatec://campaign/game/sneakerhunt") { _, _, _ ->
            if (Atlas.isLogged()) handleSneakerhuntDeeplink()
        }
        DeeplinkRouter.map("https://www.aw-lab.com/campaign/game/sneakerhunt") { _, _, _ ->
            if (Atlas.isLogged()) handleSneakerhuntDeeplink()
        }
        DeeplinkRouter.map("quatatec://campaign/game/livequiz") { _, _, _ ->
            if (Atlas.isLogged()) handleLiveQuizDeeplink()
        }
        DeeplinkRouter.map("https://www.aw-lab.com/campaign/game/livequiz") { _, _, _ ->
            if (Atlas.isLogged()) handleLiveQuizDeeplink()
        }
        DeeplinkRouter.map("quatatec://campaign/adidas") { _, _, _ ->
            if (Atlas.isLogged()) handleAdidasDeeplink()
        }
        DeeplinkRouter.map("https://www.aw-lab.com/campaign/adidas") { _, _, _ ->
            if (Atlas.isLogged()) handleAdidasDeeplink()
        }
        DeeplinkRouter.map("quatatec://campaign/survey/huarache/{id}") { context, url, parameters ->
            if (Atlas.isLogged()) handleHuaracheDeeplink(parameters)
        }
        DeeplinkRouter.map("https://www.aw-lab.com/campaign/survey/huarache/{id}") { context, url, parameters ->
            if (Atlas.isLogged()) handleHuaracheDeeplink(parameters)
        }
        DeeplinkRouter.map("quatatec://campaign/survey/{id}") { context, url, parameters ->
            if (Atlas.isLogged()) handleSurveyDeeplink(parameters)
        }
        DeeplinkRouter.map("https://www.aw-lab.com/campaign/survey/{id}") { context, url, parameters ->
            if (Atlas.isLogged()) handleSurveyDeeplink(parameters)
        }
        // Both home routes defer to handleHomeDeeplink, which acts only while the splash is
        // showing.
        DeeplinkRouter.map("quatatec://home") { _, _, _ ->
            handleHomeDeeplink()
        }
        DeeplinkRouter.map("https://www.aw-lab.com/home") { _, _, _ ->
            handleHomeDeeplink()
        }
        // Registered with an empty body, so URIs matching this pattern run no action.
        DeeplinkRouter.map("quatatec://game/{name}") { context, url, parameters ->
            // Intentionally no action
        }
        DeeplinkRouter.map("quatatec://products/{externalId}") { context, url, parameters ->
            // quatatec://products/AXHDJS
            handleProductsDeeplink(parameters)
        }
        // Example: a url parameter naming an https page on the shop's domain with no isExternal
        // opens in the in-app web view; the same page with isExternal=true, or any http page or
        // page on another host, goes to ACTION_VIEW. The condition parses as (isExternal present
        // and true) or not an own page.
        DeeplinkRouter.map("quatatec://web") { context, url, parameters ->
            // quatatec://web?url=http://queryparam
            // quatatec://web?url=queryparam%3A%2F%2F%2Fhttp%3A%2F%2Fqueryparam&isExternal=true
            // quatatec://web?url=queryparam%3A%2F%2F%2Fhttp%3A%2F%2Fqueryparam&isExternal=false
            val urlToOpen = parameters["url"]

            // Without a url parameter the URI does nothing.
            if (urlToOpen != null) {
                val isExternal = parameters["isExternal"]
                // Only the shop's own https pages open inside the app; any other page opens in the browser.
                val isOwnPage = Uri.parse(urlToOpen).let { it.scheme == "https" && (it.host == "aw-lab.com" || it.host?.endsWith(".aw-lab.com") == true) }
                // toBoolean is true only for the text true in any letter case, so isExternal=yes
                // or isExternal=1 count as false and the host check alone decides.
                if (isExternal != null && isExternal.toBoolean() || !isOwnPage) {
                    Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen)).let(::startActivity)
                } else {
                    getOuterNavHost().navigate(R.id.action_global_genericWebView, bundleOf("url" to urlToOpen))
                }
            }
        }
        // Opens the onboarding modal only for guests; a logged-in user gets no reaction.
        DeeplinkRouter.map("quatatec://login") { context, url, parameters ->
            // quatatec://login
            if (!Atlas.isLogged()) {
                getOuterNavHost().navigate(R.id.action_global_onboarding_modal)
            }
        }
        DeeplinkRouter.map("quatatec://badges") { context, url, parameters ->
            // quatatec://badges
            // quatatec://badges?id=333
            if (Atlas.isLogged()) {
                // Switches Home to its Awards section with the optional id (for example 333) or
                // null; nothing happens when Home is not the first fragment in the outer host.
                val homeFragment = supportFragmentManager.findFragmentById(R.id.outerNavHostFragment)
                    ?.childFragmentManager?.fragments?.get(0)
                (homeFragment as? HomeFragment)?.navigate(HomeFragment.HomeSection.Awards, null, parameters["id"])
            }
        }
        // A URI without an id is ignored.
        DeeplinkRouter.map("quatatec://instantwinlive") { context, url, parameters ->
            // quatatec://instantwinlive?id=3800
            parameters["id"]?.let { instantWinId ->
                goToLiveRanking(instantWinId)
            }
        }
        // A type in the query overrides the route's default, so type=photo on the video route
        // shows the photo dialog.
        DeeplinkRouter.map("quatatec://video") { context, url, parameters ->
            // quatatec://video?type=video&badge=10404
            // quatatec://video?type=photo&badge=10404
            processDeepLink(parameters, "video")
        }
        DeeplinkRouter.map("quatatec://download") { context, url, parameters ->
            // quatatec://download?type=download&badge=60223
            processDeepLink(parameters, "download")
        }
        DeeplinkRouter.map("quatatec://qr") { context, url, parameters ->
            // quatatec://qr
            getOuterNavHost().navigate(R.id.action_global_scannerFragment)
        }
        DeeplinkRouter.map("quatatec://game/livequiz") { context, url, parameters ->
            // quatatec://game/livequiz
            handleLiveQuizDeeplink()
        }
        // Each game route writes the active game to Preferences before navigating, so
        // handleGameDeeplink and the scanner or ranking screen are reached only after that write.
        DeeplinkRouter.map("quatatec://perfetta/onboarding") { context, url, parameters ->
            // quatatec://perfetta/onboarding
            Preferences.activeGame = Game.PERFETTA
            handleGameDeeplink()
        }
        DeeplinkRouter.map("quatatec://perfetta/qr") { context, url, parameters ->
            // quatatec://perfetta/qr
            Preferences.activeGame = Game.PERFETTA
            getOuterNavHost().navigate(R.id.action_global_scannerFragment)
        }
        DeeplinkRouter.map("quatatec://perfetta/leadboard") { context, url, parameters ->
            // quatatec://perfetta/leadboard
            Preferences.activeGame = Game.PERFETTA
            getOuterNavHost().navigate(R.id.action_global_gameRanking)
        }
        DeeplinkRouter.map("quatatec://adidas/onboarding") { context, url, parameters ->
            // quatatec://adidas/onboarding
            Preferences.activeGame = Game.ADIDAS
            handleGameDeeplink()
        }
        DeeplinkRouter.map("quatatec://adidas/qr") { context, url, parameters ->
            // quatatec://adidas/qr
            Preferences.activeGame = Game.ADIDAS
            getOuterNavHost().navigate(R.id.action_global_scannerFragment)
        }
        DeeplinkRouter.map("quatatec://adidas/leadboard") { context, url, parameters ->
            // quatatec://adidas/leadboard
            Preferences.activeGame = Game.ADIDAS
            getOuterNavHost().navigate(R.id.action_global_gameRanking)
        }
        DeeplinkRouter.map("quatatec://adidas") { context, url, parameters ->
            // quatatec://adidas
            Preferences.activeGame = Game.ADIDAS
            handleGameDeeplink()
        }
        // The masterclass routes store the same active game as the routes just above them, not a
        // value of their own.
        DeeplinkRouter.map("quatatec://masterclass/leadboard") { context, url, parameters ->
            // quatatec://masterclass/leadboard
            Preferences.activeGame = Game.ADIDAS
            getOuterNavHost().navigate(R.id.action_global_gameRanking)
        }
        DeeplinkRouter.map("quatatec://masterclass/onboarding") { context, url, parameters ->
            // quatatec://masterclass/onboarding
            Preferences.activeGame = Game.ADIDAS
            handleGameDeeplink()
        }
        DeeplinkRouter.map("quatatec://masterclass") { context, url, parameters ->
            // quatatec://masterclass
            Preferences.activeGame = Game.ADIDAS
            handleGameDeeplink()
        }
        DeeplinkRouter.map("quatatec://perfetta") { context, url, parameters ->
            // quatatec://perfetta
            Preferences.activeGame = Game.PERFETTA
            handleGameDeeplink()
        }
        // Sets the same game as the perfetta routes, matching what handleSneakerhuntDeeplink does.
        DeeplinkRouter.map("quatatec://game/sneakerhunt") { context, url, parameters ->
            // quatatec://game/sneakerhunt
            Preferences.activeGame = Game.PERFETTA
            handleGameDeeplink()
        }
        DeeplinkRouter.map("quatatec://dancing/standing") { context, url, parameters ->
            // quatatec://dancing/standing
            showRankingDancing()
        }
        DeeplinkRouter.map("quatatec://dancing/onboarding") { context, url, parameters ->
            // quatatec://dancing/onboarding
            gotoDancingOnboarding()
        }
        DeeplinkRouter.map("quatatec://dancing") { context, url, parameters ->
            // quatatec://dancing
            if (Build.SUPPORTED_64_BIT_ABIS.contains("arm64-v8a")) {
                if (!Preferences.isWizardDancing)
                    getOuterNavHost().navigate(R.id.action_global_dancingFragment)
                else
                    gotoDancingHome()
            } else {
                showErrorToast(getString(R.string.device_not_compatible_with_dancefloor_game))
            }
        }
        // Unlike the campaign survey routes, this one does not check for a logged-in user.
        DeeplinkRouter.map("quatatec://survey/huarache/{id}") { _, _, parameters ->
            handleHuaracheDeeplink(parameters)
        }
    }

    /**
     * Builds a category from the id and its upper-cased form, for example running becomes RUNNING
     * using the default locale, with every other constructor argument an empty string.
     */
    private fun handleCategoryDeeplink(parameters: Map<String, String>) {
        parameters["externalId"]?.let { id ->
            val searchableName = id.uppercase(Locale.getDefault())
            val category = EcommerceProductCategory("", "", id, searchableName, "", "", "", "")
            EcommerceCategoryActivity.start(this, category)
        }
    }

    /**
     * A missing externalId means no screen opens.
     */
    private fun handleProductsDeeplink(parameters: Map<String, String>) {
        parameters["externalId"]?.let { id ->
            ProductDetailsActivity.start(this, id)
        }
    }

    private fun handleHuaracheDeeplink(parameters: Map<String, String>) {
        parameters["id"]?.let { id ->
            getOuterNavHost().navigate(
                HuaracheSurveyFragmentDirections.actionGlobalHuaracheSurvey(id)
            )
        }
    }

    private fun handleSurveyDeeplink(parameters: Map<String, String>) {
        parameters["id"]?.let { id ->
            getOuterNavHost().navigate(
                NavGraphDirections.actionGlobalSurvey(id)
            )
        }
    }

    /**
     * Both campaign game handlers differ only in the game they store before the shared navigation.
     */
    private fun handleSneakerhuntDeeplink() {
        Preferences.activeGame = Game.PERFETTA
        handleGameDeeplink()
    }

    private fun handleAdidasDeeplink() {
        Preferences.activeGame = Game.ADIDAS
        handleGameDeeplink()
    }

    /**
     * Goes to the academy once onboarding for the current configuration has been shown, otherwise
     * to the game style screen; every caller here sets Preferences.activeGame first.
     */
    private fun handleGameDeeplink() {
        val gameConfiguration = GameConfigurationObject.gameConfiguration

        if (gameConfiguration.isOnboardingShown()) {
            goToAcademy()
        } else {
            getOuterNavHost().navigate(R.id.action_global_gameStyleFragment)
        }
    }

    /**
     * Navigates home only while the splash is the first fragment in the outer host; from any other
     * screen the URI does nothing.
     */
    private fun handleHomeDeeplink() {
        val mainNavHost = supportFragmentManager.findFragmentById(R.id.outerNavHostFragment)
            ?.childFragmentManager?.fragments!!

        if (mainNavHost.isNotEmpty() && mainNavHost[0] is SplashFragment) {
            getOuterNavHost().navigate(NavGraphDirections.actionGlobalHome())
        }
    }

    /**
     * Sends the last known location, if any, with the home blocks request and scans a non-null
     * successful response for a live quiz id; errors and null values end the flow without any
     * feedback.
     */
    private fun handleLiveQuizDeeplink() {
        GlobalScope.launch(Dispatchers.Main) {
            val location = getLatestLocation()
            val longitude = location?.longitude
            val latitude = location?.latitude

            // The pair is null when no location has been received yet, for example when location
            // tracking never started.
            val latLong = if (latitude != null && longitude != null) Pair(longitude, latitude) else null
            val quataTecApi = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
            val homeApi = quataTecApi.homeBlocks(latLong)
            if (homeApi is Result.Ok) {
                homeApi.value?.let { rows ->
                    handleHomeBlocksResponse(rows)
                }
            }
        }
    }

    /**
     * Looks only at the first child of each non-empty row and keeps the id of the last row whose
     * first child is a FanizeLiveQuiz; a quiz in any later child position is not found.
     */
    private fun handleHomeBlocksResponse(rows: List<Row>) {
        var id: String? = null

        rows.forEach { row ->
            if (row.children?.isNotEmpty() == true) {
                val firstChild = row.children?.get(0)?.model
                if (firstChild is FanizeLiveQuiz) {
                    id = firstChild.id
                }
            }
        }

        if (id != null) {
            // id is a var captured by the lambda, so the compiler cannot smart-cast it after the
            // null check; the !! only restates that check.
            getLiveQuiz(id!!)
        }
    }

    /**
     * Fetches the quiz by id and shows the modal only for a non-null successful value.
     */
    private fun getLiveQuiz(id: String) {
        GlobalScope.launch(Dispatchers.Main) {
            val quataTecApi = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient

            val api = quataTecApi.getLiveQuiz(id)
            if (api is Result.Ok) {
                api.value?.let { liveQuiz ->
                    showLiveQuizModal(liveQuiz)
                }
            }
        }
    }

    /**
     * The quiz goes into the arguments under LIVE_QUIZ_KEY, so bundleOf must accept a LiveQuiz
     * value; exceptions from show, such as showing after state was saved, are printed and
     * swallowed, so the modal simply does not appear.
     */
    private fun showLiveQuizModal(liveQuiz: LiveQuiz) {
        try {
            val modal = LiveQuizModal()
            val key = "LIVE_QUIZ_KEY"
            modal.arguments = bundleOf(
                key to liveQuiz
            )
            modal.show(supportFragmentManager, "liveQuizModal")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Example: badge=60223 with no type on the download route calls getBadge with type download;
     * with no badge at all the dialog for that type is shown with a null badge, which for video,
     * photo or download still opens an EventDialog.
     */
    private fun processDeepLink(parameters: Map<String, String>, defaultType: String) {
        val badgeType = parameters["type"] ?: defaultType
        parameters["badge"]?.let { badge ->
            getBadge(badge, badgeType)
        } ?: run {
            showDialog(null, type = badgeType)
        }
    }

    /**
     * Opens the store listing through whatever app handles ACTION_VIEW for that URI.
     */
    private fun openStore() {
        val uri = Uri.parse("http://play.google.com/store/apps/details?id=com.compar.quatatec")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
    // End Deeplink to activity

    override fun showLoader(visibility: Boolean) {
        // The animation is cancelled when hiding so it does not keep running behind a gone view.
        if (visibility) {
            lottieAnimationViewLoader.playAnimation()
        } else {
            lottieAnimationViewLoader.cancelAnimation()
        }

        flLoader.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun showErrorToast(message: String) {
        // rootMain serves only as the parent for layout parameters; attachToRoot false leaves the
        // view detached so the toast can hold it.
        val layout: View = layoutInflater.inflate(
            R.layout.error_toast, findViewById<ConstraintLayout>(R.id.rootMain), false
        )

        val text: TextView = layout.findViewById(R.id.txtToastErrorMessage)
        text.text = message

        // Top gravity with horizontal fill shows the error as a full-width banner at the top of
        // the screen.
        with(Toast(this)) {
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
            view = layout
            show()
        }
    }

    /**
     * The type picks the icon and whether an EventDialog is used: video, photo, download and
     * question set show, the other listed types only set an icon, and an unknown type leaves resId
     * null. Every path waits 500 ms on a Handler bound to the calling thread's looper.
     */
    override fun showDialog(
        badge: Badge?,
        win: Boolean,
        type: String,
        animateUnlock: Boolean,
        live: Boolean,
        liveId: String?,
        liveQuiz: LiveQuiz?
    ) {
        var show: Boolean = false
        var resId: Int? = null
        when (type) {
            "video" -> {
                show = true
                resId = R.drawable.ic_video_circle
            }
            "photo" -> {
                show = true
                resId = R.drawable.ic_photo_circle
            }
            "download" -> {
                show = true
                resId = R.drawable.ic_download_circle
            }
            "survey" -> { resId = R.drawable.ic_survey_circle }
            "question" -> {
                show = true
                resId = R.drawable.ic_question_circle
            }
            "instantwin" -> { resId = R.drawable.ic_instantwin_circle }
            "facebook" -> { resId = R.drawable.ic_connect_circle }
            "instagram" -> { resId = R.drawable.ic_connect_circle }
            "twitter" -> { resId = R.drawable.ic_connect_circle }
            "facebookaction" -> { resId = R.drawable.ic_facebook_circle }
            "instagramaction" -> { resId = R.drawable.ic_instagram_circle }
            "twitteraction" -> { resId = R.drawable.ic_twitter_circle }
            "instantwinlive" -> { resId = R.drawable.ic_live_circle }
        }
        // live takes precedence over type: the LiveDialog uses the badge message and standing plus
        // the quiz link text and URI, with empty strings for missing text.
        if (live) {
            Handler().postDelayed({
                LiveDialog.Builder().apply {
                    withRequestCode(1)
                    setWin(win)
                    setId(liveId)
                    setMessage(badge?.message ?: "")
                    setStanding(badge?.standing)
                    setLinkText(liveQuiz?.uriCta ?: "")
                    setLinkUri(liveQuiz?.uri ?: "")
                }.show(this)
            }, 500)
        } else {
            if (show) {
                Handler().postDelayed({
                    EventDialog.Builder().apply {
                        withRequestCode(1)
                        setType(type)
                        setBadge(badge)
                        resId?.let {
                            setTopIcon(it)
                        }
                    }.show(this)
                }, 500)
            } else {
                // Example: type survey with a badge runs the badge runnable with the survey icon,
                // while the same call with a null badge shows nothing.
                if (badge != null) {
                    Handler().postDelayed(showDialogBadgeRunnable(badge, this, animateUnlock, win, resId), 500)
                }
            }
        }
    }

    /**
     * Hides the loader before navigating so it does not stay over the unlocked badge screen.
     */
    override fun showUnlockBadgeFragment(badge: Badge, animate: Boolean) {
        showLoader(false)
        getOuterNavHost().navigate(
            UnlockedBadgeFragmentDirections.actionGlobalUnlockedBadge(badge, animate)
        )
    }

    /**
     * Waits 500 ms before hiding the loader and navigating, the same delay showDialog uses.
     */
    fun showHuaracheBadgeFragment(badge: Badge, productUri: String, surveyId: String) {
        Handler().postDelayed({
            showLoader(false)
            getOuterNavHost().navigate(
                    HuaracheBadgeFragmentDirections.actionGlobalHuaracheBadge(badge, productUri, surveyId)
            )
        }, 500)
    }

    override fun onDialogClosed() {}

    override fun onDialogBottomLabelClicked() {}

    override fun onDialogDismissed() {}

    /**
     * The first fragment in the outer host gets the back press if it implements IBackPressed and
     * returns true; in every other case, including a fragment that does not implement it, the
     * default back handling runs.
     */
    override fun onBackPressed() {
        val mainNavHost = supportFragmentManager.findFragmentById(R.id.outerNavHostFragment)
            ?.childFragmentManager?.fragments!![0]

        // Let the current fragment consume the back press first
        var child = mainNavHost as? IBackPressed

        when {
            child?.onBackPressed() != true -> super.onBackPressed()
        }
    }

    /**
     * Only asks for fine location permission; requesting updates happens in startLocationUpdates.
     */
    override fun startLocationTracking() {
        checkLocationPermission()
    }

    override fun onDialogButtonClicked(requestCode: Int, isPositive: Boolean, param: Parcelable?) {}

    private var currentUserLocation: Location? = null

    /**
     * Looks the controller up on every call instead of caching it, so it always matches the
     * current host view.
     */
    fun getOuterNavHost(): NavController {
        return Navigation.findNavController(this, com.compar.quatatec.R.id.outerNavHostFragment)
    }

    // The property form most screens call.
    val outerNavHost: NavController
        /**
         * The JvmName keeps this getter from clashing with getOuterNavHost on the JVM, since both
         * would otherwise compile to the same method signature.
         */
        @JvmName("outerNavHostController") get() = getOuterNavHost()

    private lateinit var locationCallback: LocationCallback
    /**
     * Created on first access, which happens in onPause or startLocationUpdates.
     */
    private val fusedLocationProviderClient: FusedLocationProviderClient? by lazy {
        LocationServices.getFusedLocationProviderClient(this)
    }

    /**
     * Gate for startLocationUpdates; this class only reads it, and it starts as false.
     */
    internal var isPermissionGranted = false

    override fun getLatestLocation(): Location? {
        return currentUserLocation
    }

    /**
     * Requests high-accuracy updates every 5000 ms, at most every 4000 ms, only when permission is
     * flagged and no location is known yet; once a location exists, later calls do nothing even
     * after onPause has stopped updates.
     */
    internal fun startLocationUpdates() {
        if (currentUserLocation == null && isPermissionGranted) {
            val locationRequest = LocationRequest()
                .apply {
                    interval = 5000
                    fastestInterval = 4000
                    priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                }
            // A null looper makes the callback run on the calling thread's looper.
            fusedLocationProviderClient?.requestLocationUpdates(
                locationRequest, locationCallback, null
            )
        }
    }

    /**
     * The permission result goes to the listener built for this activity; send starts the request.
     */
    private fun checkLocationPermission() {
        permissionsBuilder(Manifest.permission.ACCESS_FINE_LOCATION).build().apply {
            listeners(locationPermissionListener(this@MainActivity))

            send()
        }
    }

    /**
     * Shows a fetched badge as a won, non-live dialog of the given type; an error shows its
     * description, or an empty toast when there is none, and a null success value shows nothing.
     * The loader is hidden after either branch.
     */
    private fun getBadge(id: String, type: String) {
        job = GlobalScope.launch(Dispatchers.Main) {
            showLoader(true)

            val quataTecApi = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
            val getSingleBadge = quataTecApi.getSingleBadge(id)

            if (getSingleBadge is Result.Ok) {
                getSingleBadge.value?.let { badge: Badge ->
                    showDialog(badge, true, type = type, live = false)
                }
            } else if (getSingleBadge is Result.Error) {
                showErrorToast(getSingleBadge.error.description ?: "")
            }

            showLoader(false)
        }
    }

    /**
     * Resolves a Firebase Dynamic Link first; when the intent holds none, its own data URI is
     * routed instead. The listeners are bound to this activity, so results arriving after it stops
     * are dropped.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(it)
                    .addOnSuccessListener(this) { pendingDynamicLinkData: PendingDynamicLinkData? ->
                        // Get deep link from result (may be null if no link is found)
                        val deepLink: Uri? = pendingDynamicLinkData?.link ?: it.data

                        deepLink?.let { uri ->
                            DeeplinkRouter.openUrl(this, uri.toString())
                        }
                    }
                    .addOnFailureListener(this, onNewIntentFailureListener)
        }
    }

    /**
     * Cancels only the stored getBadge job; other GlobalScope coroutines keep running after
     * destruction.
     */
    override fun onDestroy() {
        job?.cancel()
        super.onDestroy()
    }

    /**
     * A successful but null ranking shows the generic error string; only a non-null ranking
     * navigates.
     */
    fun goToLiveRanking(id: String) {
        GlobalScope.launch(Dispatchers.Main) {
            showLoader(true)

            val quataTecApi = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
            val liveRanking = quataTecApi.getLiveRanking(id)

            if (liveRanking is Result.Ok) {
                liveRanking.value?.let { liveRanking ->
                    getOuterNavHost().navigate(
                        LiveRankingFragmentDirections.actionGlobalLiveRankingFragment(liveRanking)
                    )
                } ?: run {
                    showErrorToast(getString(R.string.ops) ?: "")
                }
            } else if (liveRanking is Result.Error) {
                showErrorToast(liveRanking.error.description ?: "")
            }

            showLoader(false)
        }
    }

    @JvmField var newHuntValidQrCode: Boolean = false
    @JvmField var pinStatus: String = "error"
    fun setNewHuntValidQrCode(valid: Boolean) { newHuntValidQrCode = valid }
    fun getPinStatus() = pinStatus
    fun setPinStatus(status: String) { pinStatus = status }

    /**
     * The dialog shows a win only when pinStatus is done; pinStatus is then forced to done, so
     * after a tap with status false the first dialog shows a loss and a second call without a new
     * tap shows a win.
     */
    fun showArDialog(step: HuntStep) {
        val result = when (pinStatus) {
            "done" -> true
            else -> false
        }
        ArDialog.Builder().apply {
            setWin(result)
            setCurrentProgress(step.progress)
            setMaxProgress(step.maxProgress)
        }.show(this)

        pinStatus = "done"
    }

    /**
     * Only versions 1, 2 and 3 show a dialog, posted to run after the current main-thread work;
     * any other value is only logged.
     */
    fun showPushDialog(version: Int = 1) {
        when (version) {
            1, 2, 3 -> {
                Handler().post {
                    PushDialog.Builder().apply {
                        setType(version)
                    }.show(this)
                }
            } else -> { Log.d("MainAct/pushDialog", "Invalid version for push dialog, only 1, 2 or 3") }
        }
    }

    var wasLastQuiz: Boolean = false

    var airAirQuizWin: Boolean? = null
    /**
     * Records outcome and cost; resetAirStatus clears only the outcome and leaves bubblesCost as
     * it was.
     */
    fun airQuizFinished(win: Boolean, bubblesCost: Int) {
        airAirQuizWin = win
        this.bubblesCost = bubblesCost
    }

    @JvmField var pinId: Int? = null
    @JvmField var quizId: String? = null
    @JvmField var surveyId: String? = null
    fun getPinId() = pinId
    fun getQuizId() = quizId
    fun getSurveyId() = surveyId

    /**
     * Marks the camera as opened from an AR pin; status true maps to done, so the next
     * showArDialog reports a win.
     */
    fun arMapPinTapped(idPin: Int, status: Boolean = false) {
        fromCamera = FromCamera.AR
        pinId = idPin
        pinStatus = if (status) "done" else "error"
    }

    /**
     * A null quiz id leaves every field untouched, including fromCamera; the survey capture below
     * follows the same rule.
     */
    fun arMapGetQuiz(id: String?, idPin: Int) {
        id?.let { quizId ->
            fromCamera = FromCamera.QUIZ
            this.quizId = quizId
            pinId = idPin
        }
    }

    fun arMapCaptureSurvey(id: String?, idPin: Int) {
        id?.let { survey ->
            fromCamera = FromCamera.SURVEY
            surveyId = survey
            pinId = idPin
        }
    }

    @JvmField var fromCamera: FromCamera = FromCamera.NONE
    fun getFromCamera() = fromCamera

    /**
     * Clears the camera origin and ids but not pinStatus, which keeps its last value until the
     * next arMapPinTapped or showArDialog.
     */
    fun resetArStatus() {
        fromCamera = FromCamera.NONE
        pinId = null
        surveyId = null
        quizId = null
    }
    fun resetAirStatus() {
        airAirQuizWin = null
    }

    /**
     * Has no body, so discovery requested through the interface does nothing.
     */
    override fun gotoDiscovery() {
    }

    override fun goToAcademy() {
        getOuterNavHost().navigate(R.id.action_global_gameAcademyFragment)
    }

    /**
     * Sets the wizard flag before navigating, so later dancing URIs skip onboarding and come
     * straight here.
     */
    override fun gotoDancingHome() {
        Preferences.isWizardDancing = true
        getOuterNavHost().navigate(R.id.action_global_dancingHome)
    }

    override fun gotoDancingOnboarding() {
        getOuterNavHost().navigate(R.id.action_global_dancingFragment)
    }

    override fun showRankingDancing() {
        getOuterNavHost().navigate(R.id.action_global_dancingStyleRanking)
    }
}
