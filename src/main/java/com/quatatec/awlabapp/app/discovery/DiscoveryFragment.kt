/*
 * Shows the home discovery feed as a RowsView of typed row models: dafneModelsConfigure maps each
 * model class to a layout, the lambda from initDafneBinding fills the views, and dafneTaps routes
 * taps to modals, deeplinks or other screens. A fresh load is requested on every resume, on pull
 * to refresh and from refreshHome, using the host activity's latest location. Rows arrive through
 * setDafneList, and the other view callbacks open modals, rankings, the skeleton and the push
 * dialog. Cards whose start time is still ahead run a one-second CountDownTimer that rewrites
 * their tickers. Four timer fields hold at most one running countdown each, and all four are
 * cancelled in onDestroyView.
 */
package com.quatatec.awlabapp.app.discovery

import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.math.MathUtils
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.IMainInterface
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.actions.modals.LiveQuizModal
import com.quatatec.awlabapp.app.actions.modals.QuizModal
import com.quatatec.awlabapp.app.actions.modals.SocialModal
import com.quatatec.awlabapp.app.ar.air.airmap.AirMapFragmentDirections
import com.quatatec.awlabapp.app.ar.air.airunlock.AirUnlockFragmentDirections
import com.quatatec.awlabapp.app.ar.summary.ArSummaryFragmentDirections
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.formatDate
import com.quatatec.awlabapp.app.ext.formatHours
import com.quatatec.awlabapp.app.ext.toDate
import com.quatatec.awlabapp.app.ext.toString
import com.quatatec.awlabapp.app.home.HomeFragment
import com.quatatec.awlabapp.app.home.HomeFragmentDirections
import com.quatatec.awlabapp.app.huarache.modal.HuaracheModal
import com.quatatec.awlabapp.app.location.ILocationTracking
import com.quatatec.awlabapp.app.new_hunt.map.NewHuntMapFragmentDirections
import com.quatatec.awlabapp.app.new_hunt.onboarding.NewHuntOnboardingFragmentDirections
import com.quatatec.awlabapp.app.new_hunt.ranking.AirSneakRankingFragmentDirections
import com.quatatec.awlabapp.app.widgets.CircularProgressBar
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.SocialWallModel
import com.quatatec.awlabapp.data.models.FanizeLarge
import com.quatatec.awlabapp.data.models.FanizeLiveQuiz
import com.quatatec.awlabapp.data.models.FanizeMedium
import com.quatatec.awlabapp.data.models.HomeBlockCountdown
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.Place
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.RegisterModel
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import com.quatatec.awlabapp.data.models.SocialContest
import com.quatatec.awlabapp.data.models.StoreLocatorModel
import com.quatatec.awlabapp.data.storage.Preferences
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.belvadex.atlas.Atlas
import com.belvadex.dafne.Block
import com.belvadex.dafne.Row
import com.belvadex.dafne.widget.RowsView
import com.belvadex.library.widgets.DeeplinkRouter
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import java.util.Date
import java.util.concurrent.TimeUnit

class DiscoveryFragment :
    BaseFragment<DiscoveryContract.DiscoveryView, DiscoveryContract.DiscoveryPresenter>(),
    DiscoveryContract.DiscoveryView {

    /**
     * Running scroll offset of the list, kept by onScrolled between 0 and the gradient view's
     * height. Its negative becomes the gradient's translationY, so the gradient slides up with the
     * content and stops once it is fully off.
     */
    var gradientTotalY = 0f
    /**
     * Current user from Atlas. The as? cast leaves it null, without throwing, when no user is
     * stored or the stored one is not an AWUser.
     */
    private var user: AWUser? = null
    /**
     * True only when the device lists arm64-v8a among its 64-bit ABIs. It is set once in onCreate
     * and passed to the presenter.
     */
    private var is64bit: Boolean = false
    /**
     * Host activity as IMainInterface, set in onActivityCreated. It stays null when the activity
     * does not implement that interface.
     */
    private var iMainInterface: IMainInterface? = null
    /**
     * Timer for the live-quiz card. startLiveQuizCountDown cancels whatever this field holds
     * before storing a new timer. When several live-quiz cards are bound, only the last one bound
     * keeps ticking.
     */
    private var liveQuizCountDown: CountDownTimer? = null
    /**
     * Timer for the hunt-contest card. As with the other fields, a new bind cancels the previous
     * timer, so at most one hunt countdown runs at a time.
     */
    private var huntCountDown: CountDownTimer? = null
    /**
     * Timer for the countdown block. It is replaced on each bind whose date is still ahead.
     */
    private var blockCountDown: CountDownTimer? = null
    /**
     * Shared by the AirBlow card and the SneakerHuntChristmas card, which both count down through
     * startNikeHuntCountDown. Binding either card cancels a countdown started by the other.
     */
    private var nikeHuntCountDown: CountDownTimer? = null

    override fun createPresenter() = DiscoveryContract.DiscoveryPresenter()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_discovery
    }

    /**
     * Requires the host activity to implement ILocationTracking; the cast throws otherwise.
     * Tracking starts here, before onResume calls loadHome with getLatestLocation, so the first
     * load can already have a location to use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        user = Atlas.getUser() as? AWUser

        (activity as ILocationTracking).startLocationTracking()
        // Only the arm64-v8a name is checked. Other 64-bit ABIs, such as x86_64, leave the flag
        // false.
        is64bit = Build.SUPPORTED_64_BIT_ABIS.contains("arm64-v8a")
        presenter.setIs64Bit(is64bit)
    }

    /**
     * Wires the list before anything is loaded: nested scrolling, the RowsView callbacks through
     * initDafne, both pull-to-refresh layouts and the scroll listener. The rows themselves arrive
     * later through setDafneList.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RowsView>(R.id.rowsView).isNestedScrollingEnabled = true
        initDafne()

        // Pull to refresh on the content list hides the spinner at once instead of waiting for
        // data. It then requests a fresh load with the latest location and cancels the live-quiz
        // countdown. fanizeLiveQuizBinding starts that countdown again if the card is still
        // upcoming when it is bound.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshDiscovery)
            .setOnRefreshListener {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshDiscovery).isRefreshing =
                    false
                // A null latest location is passed through as is. getDistance, which reads the
                // same source, then leaves store distances empty.
                presenter.loadHome(
                    (activity as ILocationTracking).getLatestLocation(),
                    true
                )
                liveQuizCountDown?.cancel()
            }
        // The skeleton layout has its own listener because showSkeleton makes only one of the two
        // layouts visible at a time. It reloads the same way but cancels no timer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshSkeleton)
            .setOnRefreshListener {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshSkeleton).isRefreshing =
                    false
                presenter.loadHome(
                    (activity as ILocationTracking).getLatestLocation(),
                    true
                )
            }
        // Per SwipeRefreshLayout, the spinner scales in and moves from 20 to 130 pixels below the
        // top of the layout.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshDiscovery)
            .setProgressViewOffset(true, 20, 130)

        requireView().findViewById<RowsView>(R.id.rowsView).scrollTo(0, 0)
        requireView().findViewById<RowsView>(R.id.rowsView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Starts true, so the first downward scroll sends animateToolbar(enter = true) and
            // flips the flag. After that, only an upward scroll sends enter = false and flips it
            // back. Repeated scrolls in one direction, or dy of 0, send nothing, so each change of
            // direction makes exactly one call.
            var isAnimRunning = true

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // adjust gradient
                gradientTotalY = MathUtils.clamp(
                    gradientTotalY + dy,
                    0f,
                    requireView().findViewById<View>(R.id.discoveryGradient).height.toFloat()
                )
                // Example: with a 300 px gradient, scrolling down 120 and then 250 gives offsets
                // 120 and 300 (clamped), so translationY becomes -120 and then -300. Scrolling up
                // 50 afterwards gives 250 and -250.
                var yPosition = gradientTotalY * -1
                yPosition = if (yPosition <= 0) yPosition else 0f
                requireView().findViewById<View>(R.id.discoveryGradient).translationY = yPosition

                // Both casts need this fragment to sit two fragments below a HomeFragment.
                // Otherwise the cast throws on the first scroll that reaches it.
                if (dy > 0 && isAnimRunning) {
                    isAnimRunning = false
                    ((this@DiscoveryFragment.parentFragment?.parentFragment) as HomeFragment).animateToolbar(
                        enter = true
                    )
                } else {
                    if (dy < 0 && !isAnimRunning) {
                        isAnimRunning = true
                        ((this@DiscoveryFragment.parentFragment?.parentFragment) as HomeFragment).animateToolbar(
                            enter = false
                        )
                    }
                }
            }
        })
    }

    /**
     * Reloads the feed on every resume, so returning from any screen opened from a card brings
     * fresh rows. Rebinding those rows restarts any countdowns that are still pending.
     */
    override fun onResume() {
        super.onResume()

        presenter.loadHome(
            (activity as ILocationTracking).getLatestLocation(),
            true
        )
        // The presenter decides whether a push dialog is due. showPushDialog is the view callback
        // that displays it.
        presenter.checkPushDialog()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The activity is attached by the time this runs. The as? cast leaves the field null
        // rather than throwing.
        iMainInterface = activity as? IMainInterface
    }

    /**
     * Registers the RowsView callbacks: horizontal-scroll handling, model-to-layout mapping, taps
     * and binding. The mapper and the binder must cover the same model types, because each throws
     * IllegalStateException for a type it does not know. The tap handler ignores unknown types.
     */
    private fun initDafne() {
        requireView().findViewById<RowsView>(R.id.rowsView).setHandleHorizontalScroll(initDafneHorizontalScroll)
        dafneModels()
        dafneTaps()
        requireView().findViewById<RowsView>(R.id.rowsView).setOnBinding(initDafneBinding(this))
    }

    private fun dafneModels() {
        requireView().findViewById<RowsView>(R.id.rowsView).setConfigureViewModel(dafneModelsConfigure)
    }

    private fun dafneTaps() {
        // Routes a tap by the runtime type of the row model. Types with no branch here, such as
        // HomeBlockCountdown and SocialWallModel, do nothing on tap. Several branches act only
        // after their start date has passed, so a tap on an upcoming card is ignored.
        requireView().findViewById<RowsView>(R.id.rowsView).setOnTap { data, _, _, _ ->
            when (data) {
                is FanizeLarge -> {
                    // Fanize cards carry an ActionToDo, so handleAction decides from its type and
                    // id what the tap opens.
                    handleAction(data)
                }
                is FanizeMedium -> {
                    handleAction(data)
                }
                is StoreLocatorModel -> {
                    // A StoreLocatorModel with null data does nothing. Otherwise the HomeFragment
                    // two levels up switches to its stores section with this place.
                    data.data?.let { place ->
                        (parentFragment?.parentFragment as HomeFragment).navigate(
                            HomeFragment.HomeSection.Stores,
                            place
                        )
                    }
                }
                is RegisterModel -> {
                    (activity as MainActivity).getOuterNavHost().navigate(
                        HomeFragmentDirections.actionGlobalOnboardingModal()
                    )
                }
                is FanizeLiveQuiz -> {
                    // The start string must parse with the pattern yyyy-MM-dd HH:mm:ss. If it is
                    // null, fails to parse or lies in the future, the tap does nothing. Example:
                    // with the start two minutes ahead, liveStartTime is above the current time
                    // and no request is made. Once it has passed, the live quiz with this id is
                    // requested from the presenter.
                    if (data.startdate != null) {
                        val liveStartTime = data.startdate.toDate("yyyy-MM-dd HH:mm:ss")?.time
                        // A null id also makes the tap do nothing, even when the quiz has started.
                        val liveIsEnabled = liveStartTime != null && liveStartTime < Date().time
                        if (liveIsEnabled) {
                            data.id?.let {
                                presenter.getLiveQuiz(it)
                            }
                        }
                    }
                }
                is SocialContest -> {
                    // Uses the same start-time gate as the live quiz. A started contest with a URI
                    // opens the survey modal when the URI begins with the survey prefix, and
                    // otherwise hands the URI to DeeplinkRouter. A null context or URI does
                    // nothing.
                    if (data.startdate != null) {
                        val contestStartTime = data.startdate.toDate("yyyy-MM-dd HH:mm:ss")?.time
                        val contestIsEnabled =
                            contestStartTime != null && contestStartTime < Date().time

                        if (contestIsEnabled) {
                            context?.let { context ->
                                data.uri?.let { uri ->
                                    // if uri is for Huarache survey open modal, otherwise
                                    // open it through the deeplink router
                                    if (uri.startsWith("quatatec://survey/huarache")) {
                                        showHuaracheModal(uri = uri)
                                    } else {
                                        DeeplinkRouter.openUrl(context, uri)
                                    }
                                }
                            }
                        }
                    }
                }
                is Block -> {
                    // Block rows have no date gate. The one e-commerce URI, compared ignoring
                    // case, switches the HomeFragment two levels up to its ECommerce section.
                    // Every other URI goes to DeeplinkRouter.
                    context?.let { context ->
                        data.uri?.let { uri ->
                            if (uri.equals("quatatec://ecommerce", ignoreCase = true)) {
                                (parentFragment?.parentFragment as HomeFragment).navigate(
                                    HomeFragment.HomeSection.ECommerce
                                )
                            } else {
                                DeeplinkRouter.openUrl(context, uri)
                            }
                        }
                    }
                }
                is HuntContest -> {
                    // Hunt contests use an ISO-style pattern with a literal Z and parse in UTC;
                    // the true argument is the one named isUtc in blockCountdownBinding. A null,
                    // unparseable or future start makes the tap do nothing, and the card's timer
                    // button shows the wait instead.
                    val contestStartTime = data.startdate?.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'", true)?.time
                    val contestIsEnabled = contestStartTime != null && contestStartTime < Date().time

                    if (contestIsEnabled) {
                        goToHuntContest(data)
                    }
                }
                is AirBlow -> {
                    // AirBlow taps are not gated on time. The AirBlow navigation helper chooses
                    // between the map and the onboarding.
                    goToNikeHunt(data)
                }
                is SneakerHuntChristmas -> {
                    // An unfinished hunt opens its map or its onboarding. A finished one asks the
                    // presenter for the ranking, and goToNewRanking below is the view callback
                    // that navigates to it.
                    if (!data.isComplete()) {
                        goToNewHunt(data)
                    } else {
                        presenter.goToNewRanking(data)
                    }
                }
            }
        }
    }

    /**
     * View callback that opens the air ranking screen with both the ranking and the AirBlow it
     * belongs to. It uses MainActivity's outer nav host, so the host must be a MainActivity or the
     * cast throws.
     */
    override fun goToRanking(ranking: Ranking, airblow: AirBlow) {
        val navigation = AirUnlockFragmentDirections
            .actionGlobalAirRankingFragment(
                ranking,
                airblow
            )

        (activity as MainActivity).getOuterNavHost().navigate(navigation)
    }

    /**
     * Same as goToRanking, for the SneakerHuntChristmas card. The hunt state is passed along with
     * the ranking.
     */
    override fun goToNewRanking(ranking: Ranking, state: SneakerHuntChristmas) {
        val navigation =
            AirSneakRankingFragmentDirections.actionGlobalNewHuntRanking(ranking, state)
        (activity as MainActivity).getOuterNavHost().navigate(navigation)
    }

    /**
     * Binds a live-quiz card. Its state depends on the start time at bind time: before the start
     * it shows the countdown and a pink button, and after it the play label and a gradient button.
     * When the start is still ahead, a countdown keeps these views updated and flips them to the
     * started state when it ends.
     */
    internal fun fanizeLiveQuizBinding(view: View, model: FanizeLiveQuiz) {
        setupLiveTickerViews(view)

        context?.let { context ->
            if (model.badge?.visible == true) {
                // Glide requests are tied to this fragment's lifecycle. A badge flagged visible
                // loads with a placeholder drawable while its image arrives; any other badge view
                // is hidden.
                GlideApp.with(this)
                    .load(model.badge?.image)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.badge_placeholder))
                    .into(view.findViewById<ImageView>(R.id.imgBadgeLiveQuiz))
            } else {
                view.findViewById<ImageView>(R.id.imgBadgeLiveQuiz).visibility = View.GONE
            }
            GlideApp.with(this)
                .load(model.image)
                .into(view.findViewById(R.id.imgBackgroundLiveQuiz))
        }

        view.findViewById<TextView>(R.id.txtTitleLiveQuiz).text =
            model.title
        // Null subtitle and description become empty text, so a recycled view never shows another
        // card's strings.
        view.findViewById<TextView>(R.id.txtSubtitleLiveQuiz).text = model.subtitle ?: ""
        view.findViewById<TextView>(R.id.txtDescriptionLiveQuiz).text =
            model.description ?: ""

        // Both dates are required. If either is null, the expiration text, the button background
        // and the countdown views keep whatever the layout or an earlier binding left.
        if (model.startdate != null && model.enddate != null) {
            val startLiveQuizTime =
                model.startdate.toDate("yyyy-MM-dd HH:mm:ss")?.time

            val currentDate = Date().time
            // isLiveQuiz is true only while the start still lies ahead, that is, before the quiz
            // goes live. A start that fails to parse counts as already started.
            val isLiveQuiz = if (startLiveQuizTime != null) {
                startLiveQuizTime > currentDate
            } else {
                false
            }

            val startLiveDate = model.startdate.formatDate()
            val startLiveTime = model.startdate.formatHours()
            val endLiveDate = model.enddate.formatDate()
            val endLiveTime = model.enddate.formatHours()

            if (isLiveQuiz) {
                // startLiveQuizTime cannot be null here, because isLiveQuiz is true only when it
                // parsed. Example: a start 90 000 ms ahead starts a 90 000 ms timer, whose first
                // tick shows 00 days, 00 hours, 01 minute and 30 seconds.
                startLiveQuizCountDown(
                    startLiveQuizTime?.minus(currentDate)!!,
                    view,
                    startLiveDate,
                    startLiveTime,
                    endLiveDate,
                    endLiveTime
                )

                // The views are set here as well as in the timer, so the card is correct before
                // the timer's first callback arrives.
                view.findViewById<TextView>(R.id.txtExpirationLiveQuiz).text =
                    context?.getString(R.string.live_start, startLiveDate, startLiveTime) ?: ""

                context?.let { context ->
                    view.findViewById<ConstraintLayout>(R.id.btnCtaLiveQuiz).background =
                        ContextCompat.getDrawable(context, R.drawable.button_rounded_pink)
                }

                // The countdown group and the play label are mutually exclusive in both branches.
                // Exactly one of them is visible once both dates are present.
                view.findViewById<Group>(R.id.groupCountDownLiveQuiz).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.txtPlayLiveQuiz).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.txtExpirationLiveQuiz).text =
                    context?.getString(R.string.live_expiration, endLiveDate, endLiveTime) ?: ""

                context?.let { context ->
                    view.findViewById<ConstraintLayout>(R.id.btnCtaLiveQuiz).background =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.button_rounded_gradient_purple_violet_horizontal
                        )
                }

                view.findViewById<Group>(R.id.groupCountDownLiveQuiz).visibility = View.GONE
                view.findViewById<TextView>(R.id.txtPlayLiveQuiz).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Binds a social-contest card with the same before-and-after-start split as the live quiz, but
     * without a timer. Before the start the CTA button is hidden and the start date shown; after
     * it the button is shown with the end date. The state is only re-evaluated when the row is
     * bound again.
     */
    internal fun socialContestBinding(view: View, model: SocialContest) {
        // Unlike the live-quiz card, the badge loads without a visibility check, so the badge view
        // is never hidden here.
        context?.let { context ->
            GlideApp.with(this)
                .load(model.badge?.image)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.badge_placeholder))
                .into(view.findViewById(R.id.imgBadgeContest))
            GlideApp.with(this)
                .load(model.image)
                .into(view.findViewById(R.id.imgBackgroundContest))
        }

        view.findViewById<TextView>(R.id.txtTitleContest).text = model.title
        view.findViewById<TextView>(R.id.txtSubtitleContest).text = model.subtitle ?: ""
        view.findViewById<TextView>(R.id.txtDescriptionContest).text =
            model.description ?: ""

        // Nothing below runs if either date is null, so the expiration text and the button keep
        // their previous state.
        if (model.startdate != null && model.enddate != null) {
            val startLiveQuizTime =
                model.startdate.toDate("yyyy-MM-dd HH:mm:ss")?.time

            val currentDate = Date().time
            val isLiveQuiz = if (startLiveQuizTime != null) {
                startLiveQuizTime > currentDate
            } else {
                false
            }

            val startLiveDate = model.startdate.formatDate()
            val startLiveTime = model.startdate.formatHours()
            val endLiveDate = model.enddate.formatDate()
            val endLiveTime = model.enddate.formatHours()

            if (isLiveQuiz) {
                view.findViewById<TextView>(R.id.txtExpirationContest).text =
                    context?.getString(R.string.live_start, startLiveDate, startLiveTime) ?: ""
                // Hiding the button matches the tap gate in dafneTaps: an upcoming contest offers
                // nothing to press.
                view.findViewById<Button>(R.id.btnCtaContest).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.txtExpirationContest).text =
                    context?.getString(R.string.live_expiration, endLiveDate, endLiveTime) ?: ""
                view.findViewById<Button>(R.id.btnCtaContest).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Binds a hunt-contest card: a progress ring from one chosen step, a timer button until the
     * contest starts, the expiry date, and a CTA label that depends on the progress.
     */
    internal fun huntContestBinding(view: View, model: HuntContest) {
        setupHuntTickerViews(view)

        // Progress of the last unfinished, unlocked step
        var currentValueHunt = 0
        var maxValueHunt = 0
        // Later steps overwrite earlier ones, so the last step in list order that is unlocked and
        // not at maxProgress wins. locked must be exactly false, so a null locked counts as
        // locked. Example: steps 5/5 unlocked, 2/4 unlocked and 0/3 locked give 2 of 4.
        model.steps?.forEach { step ->
            if (step.progress != step.maxProgress && step.locked == false) {
                currentValueHunt = step.progress ?: 0
                maxValueHunt = step.maxProgress ?: 0
            }
        }
        // Fallback when no step matched, or the match had a maxProgress of 0: take the last step
        // if it is finished. Example: steps 5/5 and 3/3 give 3 of 3. If the last step is
        // unfinished, or the list is empty or null, both values stay 0 and the progress group is
        // hidden. A last step whose progress and maxProgress are both null also gives 0 of 0.
        if (maxValueHunt == 0) model.steps?.lastOrNull()?.takeIf { it.progress == it.maxProgress }?.let {
            currentValueHunt = it.progress ?: 0
            maxValueHunt = it.maxProgress ?: 0
        }

        // Only the start date is checked; there is no end-date gate. A null start leaves both
        // buttons as they were, and a start that fails to parse shows the CTA.
        if (model.startdate != null) {
            val startContestDate = model.startdate.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'", true)?.time

            val currentDate = Date().time
            val isContestActivate = if (startContestDate != null) {
                startContestDate > currentDate
            } else {
                false
            }

            if (isContestActivate) {
                // startContestDate cannot be null here, because isContestActivate needs it.
                // Example: a start 3 600 000 ms ahead shows 00 01 00 00 on the first tick.
                startHuntCountDown(
                    startContestDate?.minus(currentDate)!!,
                    view
                )

                // The timer button and the CTA replace each other. updateHuntCountDown swaps them
                // back when the timer reaches zero.
                view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer).visibility =
                    View.VISIBLE
                view.findViewById<FrameLayout>(R.id.btnCtaHunt).visibility =
                    View.GONE
            } else {
                view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer).visibility =
                    View.GONE
                view.findViewById<FrameLayout>(R.id.btnCtaHunt).visibility =
                    View.VISIBLE
            }
        }

        view.findViewById<TextView>(R.id.txtTitleHunt).text = model.name

        // A maximum of 0 means no step was usable, so the progress group is hidden. The counts and
        // the ring are still written below.
        if (maxValueHunt == 0) {
            view.findViewById<Group>(R.id.groupProgressHunt).visibility = View.GONE
        } else {
            view.findViewById<Group>(R.id.groupProgressHunt).visibility = View.VISIBLE
        }

        view.findViewById<TextView>(R.id.txtCurrentValueHunt).text =
            currentValueHunt.toString()
        view.findViewById<TextView>(R.id.txtMaxValueHunt).text = maxValueHunt.toString()

        view.findViewById<CircularProgressBar>(R.id.circularProgressBarHunt).setProgress(
            currentValueHunt,
            maxValueHunt
        )

        view.findViewById<TextView>(R.id.txtDescriptionHunt).text = model.description

        context?.let {
            GlideApp.with(this)
                .load(model.image)
                .into(view.findViewById(R.id.imgBackgroundHunt))
        }

        // The end date is read as yyyy-MM-dd and shown as dd/MM/yy. If it is null or fails to
        // parse, the expiration text is left as it was.
        val expiryDate = model.enddate?.toDate("yyyy-MM-dd")?.toString("dd/MM/yy")
        if (!expiryDate.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.txtExpirationHunt).text =
                getString(R.string.ar_expiry, expiryDate)
        }

        // The order matters: 0 of 0 takes the first branch and reads as start, not end. Example: 2
        // of 4 reads continue and 4 of 4 reads end.
        if (currentValueHunt == 0) {
            view.findViewById<TextView>(R.id.txtCtaHunt).text =
                resources.getText(R.string.start_hunt)
        } else if (currentValueHunt == maxValueHunt) {
            view.findViewById<TextView>(R.id.txtCtaHunt).text = resources.getText(R.string.end_hunt)
        } else {
            view.findViewById<TextView>(R.id.txtCtaHunt).text =
                resources.getText(R.string.continue_hunt)
        }

        // This button skips the start-time check that the row tap applies. While the contest is
        // upcoming, the button is hidden and the timer button is shown in its place.
        view.findViewById<FrameLayout>(R.id.btnCtaHunt).setOnClickListener {
            goToHuntContest(model)
        }
    }

    /**
     * Binds a countdown block. Unlike the other cards, the button is only made visible when the
     * date is ahead and is never hidden here. A past, null or unparseable date leaves its
     * visibility as the layout or an earlier binding set it.
     */
    internal fun blockCountdownBinding(view: View, model: HomeBlockCountdown) {
        setupBlockCountdownTickerViews(currentView = view)

        GlideApp.with(this)
            .load(model.image)
            .into(view.findViewById(R.id.imgBackgroundBlockCountdown))

        view.findViewById<TextView>(R.id.txtTitleBlockCountdown).text = model.title ?: ""
        view.findViewById<TextView>(R.id.txtDescriptionBlockCountdown).text =
            model.label ?: ""

        val currentDate = Date().time
        // The date is parsed in UTC with a literal Z, like the hunt contest start.
        model.date?.let { modalDate ->
            val startDate = modalDate.toDate(format = "yyyy-MM-dd'T'HH:mm:ss'Z'", isUtc = true)

            // Launch count down if the block date is after current date
            if (startDate != null && startDate.time > currentDate) {
                // A countdown is started only for a future date. In every other case the tickers
                // keep whatever they showed before.
                view.findViewById<ConstraintLayout>(R.id.btnCtaBlockCountdown).visibility =
                    View.VISIBLE
                startBlockCountDown(
                    difference = startDate.time - currentDate,
                    view = view
                )
            }
        }
    }

    /**
     * Binds an AirBlow card. Progress is the number of collected backpack items against the
     * backpack size. The play label, the badge and the progress group depend on that count and on
     * isComplete.
     */
    internal fun nikeHuntBinding(view: View, model: AirBlow) {
        setupNikeHuntTickerViews(view)

        // Collected items against the backpack size
        var currentValueHunt = 0
        // Null entries count toward the size but never as collected. Example: a backpack of 5
        // entries with 2 collected gives 2 of 5.
        val maxValueHunt = model.backpack?.size ?: 0
        model.backpack?.forEach { item ->
            if (item?.isCollected == true) {
                currentValueHunt++
            }
        }

        // Branch order: no item collected shows play now with the badge, and this also covers an
        // empty backpack (0 of 0). Between 1 and size minus 1 shows the counts and find others.
        // All collected shows continue to play when isComplete is true and find shoe when it is
        // not.
        if (currentValueHunt == 0) {
            view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                resources.getString(R.string.play_now)
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
        } else if (currentValueHunt in 1 until maxValueHunt) {
            view.findViewById<TextView>(R.id.txtCurrentValueNikeHunt).text =
                currentValueHunt.toString()
            view.findViewById<TextView>(R.id.txtMaxValueNikeHunt).text = maxValueHunt.toString()

            view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                resources.getString(R.string.find_others)
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            view.findViewById<Group>(R.id.groupProgressNikeHunt).visibility = View.VISIBLE
        } else if (currentValueHunt == maxValueHunt && model.isComplete) {
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                resources.getString(R.string.continue_to_play)
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility = View.VISIBLE
        } else if (currentValueHunt == maxValueHunt && !model.isComplete) {
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                resources.getString(R.string.find_shoe)
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility = View.VISIBLE
        }

        // Background and badge images come from the model's info. A null info gives Glide a null
        // model for both views.
        GlideApp.with(this)
            .load(model.info?.image)
            .into(view.findViewById(R.id.imgBackgroundNikeHunt))

        GlideApp.with(this)
            .load(model.info?.badge)
            .into(view.findViewById(R.id.imgBadgeNikeHunt))

        view.findViewById<TextView>(R.id.txtTitleNikeHunt).text = model.info?.title ?: ""
        view.findViewById<TextView>(R.id.txtDescriptionNikeHunt).text =
            model.info?.description ?: ""

        view.findViewById<CircularProgressBar>(R.id.circularProgressBarNikeHunt).setProgress(
            currentValueHunt,
            maxValueHunt
        )

        // expiresAt is a Date here, formatted as dd/MM/yy. The expiration group is shown only when
        // that date exists.
        val expiryDate = model.info?.expiresAt?.toString("dd/MM/yy")
        if (!expiryDate.isNullOrBlank()) {
            view.findViewById<Group>(R.id.groupExpirationNikeHunt).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text =
                getString(R.string.ar_expiry, expiryDate)
        }

        // startAt and expiresAt are both required. Because both are non-null inside this block,
        // the fallback of 0 for startContestDate is never used.
        if (model.info?.startAt != null && model.info?.expiresAt != null) {
            val startContestDate = model.info?.startAt?.time ?: 0
            val currentDate = Date().time
            val startLiveDate = model.info?.startAt?.toString("dd/MM/yyyy")
            val startLiveTime = model.info?.startAt?.toString("HH:mm")
            val endLiveDate = model.info?.expiresAt?.toString("dd/MM/yyyy")
            val endLiveTime = model.info?.expiresAt?.toString("HH:mm")

            // A start ahead of now runs the shared AirBlow-style countdown with dd/MM/yyyy dates
            // and HH:mm times. Otherwise the end label shows, the countdown group hides and the
            // play label shows.
            if (currentDate < startContestDate) {
                startNikeHuntCountDown(
                    startContestDate.minus(currentDate),
                    view,
                    startLiveDate,
                    startLiveTime,
                    endLiveDate,
                    endLiveTime
                )

                view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text =
                    context?.getString(R.string.live_start, startLiveDate, startLiveTime) ?: ""

                view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility =
                    View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text =
                    context?.getString(R.string.live_expiration, endLiveDate, endLiveTime) ?: ""

                view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility =
                    View.GONE

                view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Binds a SneakerHuntChristmas card into the same view ids and the same timer field as the
     * AirBlow card. Progress comes straight from the model's current and max rather than from a
     * backpack count.
     */
    internal fun newHuntBinding(view: View, model: SneakerHuntChristmas) {
        val currentValueHunt = model.current
        val maxValueHunt = model.max
        setupNikeHuntTickerViews(view)

        // Same branch order as the AirBlow card. Example: current 3 of max 5 shows 3/5 with find
        // others. 5 of 5 shows continue to play if isComplete() and find shoe otherwise. A current
        // above max, or a negative value, matches no branch.
        if (currentValueHunt == 0) {
            view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                resources.getString(R.string.play_now)
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
        } else if (currentValueHunt in 1 until maxValueHunt) {
            view.findViewById<TextView>(R.id.txtCurrentValueNikeHunt).text =
                currentValueHunt.toString()
            view.findViewById<TextView>(R.id.txtMaxValueNikeHunt).text = maxValueHunt.toString()

            view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                resources.getString(R.string.find_others)
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            view.findViewById<Group>(R.id.groupProgressNikeHunt).visibility = View.VISIBLE
        } else if (currentValueHunt == maxValueHunt && model.isComplete()) {
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                resources.getString(R.string.continue_to_play)
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility = View.VISIBLE
        } else if (currentValueHunt == maxValueHunt && !model.isComplete()) {
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                resources.getString(R.string.find_shoe)
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility = View.VISIBLE
        }

        GlideApp.with(this)
            .load(model.info?.image)
            .into(view.findViewById(R.id.imgBackgroundNikeHunt))

        GlideApp.with(this)
            .load(model.info?.badge)
            .into(view.findViewById(R.id.imgBadgeNikeHunt))

        view.findViewById<TextView>(R.id.txtTitleNikeHunt).text = model.info?.title ?: ""
        view.findViewById<TextView>(R.id.txtDescriptionNikeHunt).text =
            model.info?.description ?: ""

        view.findViewById<CircularProgressBar>(R.id.circularProgressBarNikeHunt).setProgress(
            currentValueHunt,
            maxValueHunt
        )

        val expiryDate = model.info?.expiresAt?.toString("dd/MM/yy")
        if (!expiryDate.isNullOrBlank()) {
            view.findViewById<Group>(R.id.groupExpirationNikeHunt).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text =
                getString(R.string.ar_expiry, expiryDate)
        }

        // Start and end are both required. As on the AirBlow card, a start ahead of now starts the
        // countdown; otherwise the end date and the play label show.
        if (model.info?.startAt != null && model.info?.expiresAt != null) {
            val startContestDate = model.info?.startAt?.time ?: 0
            val currentDate = Date().time
            val startLiveDate = model.info?.startAt?.toString("dd/MM/yyyy")
            val startLiveTime = model.info?.startAt?.toString("HH:mm")
            val endLiveDate = model.info?.expiresAt?.toString("dd/MM/yyyy")
            val endLiveTime = model.info?.expiresAt?.toString("HH:mm")

            if (currentDate < startContestDate) {
                startNikeHuntCountDown(
                    startContestDate.minus(currentDate),
                    view,
                    startLiveDate,
                    startLiveTime,
                    endLiveDate,
                    endLiveTime
                )

                view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text =
                    context?.getString(R.string.live_start, startLiveDate, startLiveTime) ?: ""

                view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility =
                    View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text =
                    context?.getString(R.string.live_expiration, endLiveDate, endLiveTime) ?: ""

                view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility =
                    View.GONE

                view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs for both the row tap and the CTA button. It first asks the presenter to check the push
     * dialog for this contest id. It then opens the contest summary when the AR onboarding for
     * this id is complete, or the onboarding first.
     */
    private fun goToHuntContest(dto: HuntContest) {
        presenter.checkHuntPushDialog(dto.id)

        // Onboarding completion is stored per contest id, so each new contest shows its onboarding
        // once. The AirBlow and new-hunt flows below use a single global flag instead.
        val navigation = if (Preferences.isArOnBoardingCompleted(dto.id)) {
            ArSummaryFragmentDirections.actionGlobalArSummary(dto)
        } else {
            ArSummaryFragmentDirections.actionGlobalArOnboarding(dto)
        }
        (activity as MainActivity).getOuterNavHost().navigate(navigation)
    }

    /**
     * The AirBlow onboarding flag is global, not per hunt. When onboarding is incomplete, the
     * rules are needed to open it, and a null info or null rules makes the tap do nothing.
     */
    private fun goToNikeHunt(dto: AirBlow) {
        if (Preferences.isAirOnBoardingCompleted()) {
            val navigation = AirMapFragmentDirections.actionGlobalAirMap(dto)
            (activity as MainActivity).getOuterNavHost().navigate(navigation)
        } else {
            dto.info?.rules?.let { rules ->
                (activity as MainActivity).getOuterNavHost().navigate(
                    AirMapFragmentDirections.actionGlobalAirOnboarding(rules)
                )
            }
        }
    }

    /**
     * Same shape as the AirBlow helper, with its own global onboarding flag and the new-hunt map
     * and onboarding destinations.
     */
    private fun goToNewHunt(dto: SneakerHuntChristmas) {
        if (Preferences.isNewHuntOnBoardingCompleted()) {
            val navigation = NewHuntMapFragmentDirections.actionGlobalNewHuntMap(dto)
            (activity as MainActivity).getOuterNavHost().navigate(navigation)
        } else {
            dto.info?.rules?.let { rules ->
                (activity as MainActivity).getOuterNavHost().navigate(
                    NewHuntOnboardingFragmentDirections.actionGlobalNewHuntOnboarding(rules)
                )
            }
        }
    }

    /**
     * Dispatches a fanize card's action by its type string. A missing type or id stops here. The
     * outer list lets through the nine known types, and any other type does nothing.
     */
    private fun handleAction(action: ActionToDo) {
        when {
            action.type == null -> return
            action.id == null -> return
            else -> {
                // The inner when sends the live and regular instant-win types to the presenter to
                // load a quiz, the six social types to the social modal, and survey to the survey
                // screen with the action id.
                when (action.type) {
                    "instantwinlive", "instantwin", "facebook", "twitter", "instagram",
                    "facebookaction", "twitteraction", "instagramaction", "survey" -> {
                        when (action.type) {
                            "instantwinlive" -> {
                                // The non-null assertions on id here and below rely on the null
                                // check at the top of this method.
                                presenter.getLiveQuiz(action.id!!)
                            }
                            "instantwin" -> {
                                presenter.getQuiz(action.id!!)
                            }
                            "facebook", "twitter", "instagram", "facebookaction",
                            "twitteraction", "instagramaction" -> {
                                showSocialModal(action)
                            }
                            "survey" -> {
                                (activity as MainActivity).getOuterNavHost().navigate(
                                    HomeFragmentDirections.actionGlobalSurvey(action.id!!)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * View callback that replaces all rows, returns to the top and stops the content spinner.
     */
    override fun setDafneList(rows: List<Row>) {
        requireView().findViewById<RowsView>(R.id.rowsView).setRows(rows)
        requireView().findViewById<RowsView>(R.id.rowsView).scrollTo(0, 0)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshDiscovery)
            .isRefreshing = false
    }

    /**
     * A null quiz shows the generic error toast instead. The modal is attached to the child
     * fragment manager with the quiz in its arguments. Any exception from show, such as the
     * IllegalStateException thrown once the fragment manager has saved its state, is swallowed and
     * no modal appears.
     */
    override fun showQuizModal(quiz: Quiz?) {
        if (quiz != null) {
            try {
                val modal = QuizModal()
                val bundle = Bundle()
                bundle.putParcelable(EXTRA_QUIZ_KEY, quiz)
                modal.arguments = bundle
                modal.show(childFragmentManager, "quizModal")
            } catch (e: Exception) {
                // Modal could not be shown; ignore
            }
        } else {
            showErrorToast(getString(R.string.ops))
        }
    }

    /**
     * Same pattern as showQuizModal: a null live quiz shows the error toast, and a failure to show
     * the modal is swallowed.
     */
    override fun showLiveQuizModal(live: LiveQuiz?) {
        if (live != null) {
            try {
                val modal = LiveQuizModal()
                modal.arguments = bundleOf(EXTRA_LIVE_QUIZ_KEY to live)
                modal.show(childFragmentManager, "liveQuizModal")
            } catch (e: Exception) {
                // Modal could not be shown; ignore
            }
        } else {
            showErrorToast(getString(R.string.ops))
        }
    }

    /**
     * The whole ActionToDo is passed to the social modal, so the modal gets the type and id that
     * handleAction routed on.
     */
    override fun showSocialModal(actionSocial: ActionToDo?) {
        if (actionSocial != null) {
            try {
                val modal = SocialModal()
                modal.arguments = bundleOf(EXTRA_SOCIAL_ACTION_KEY to actionSocial)
                modal.show(childFragmentManager, "socialModal")
            } catch (e: Exception) {
                // Modal could not be shown; ignore
            }
        } else {
            showErrorToast(getString(R.string.ops))
        }
    }

    /**
     * The URI is the full deeplink that matched the survey prefix in dafneTaps. As with the other
     * modals, a failure to show is swallowed.
     */
    private fun showHuaracheModal(uri: String) {
        try {
            val modal = HuaracheModal()
            modal.arguments = bundleOf(EXTRA_URI_KEY to uri)
            modal.show(childFragmentManager, "huaracheModal")
        } catch (e: Exception) {
            // Modal could not be shown; ignore
        }
    }

    /**
     * Returns the distance in kilometres, as text, from the last known device location to the
     * place, or null when no location is known yet. The coordinates array is read with longitude
     * at index 0 and latitude at index 1. Entries are cast to Number, so a non-numeric entry
     * throws.
     */
    internal fun getDistance(place: Place): String? {
        val locationToCompare = Location("")
        locationToCompare.latitude = (place.position.coordinates[1] as Number).toDouble()
        locationToCompare.longitude = (place.position.coordinates[0] as Number).toDouble()
        var distance: String? = null
        val location = (activity as ILocationTracking).getLatestLocation()
        location?.let {
            // distanceTo gives metres, so dividing by 1000 gives kilometres as a Float.
            val locationDistance = location.distanceTo(locationToCompare)/1000
            val distanceString = locationDistance.toString()
            val distanceUnit = getString(R.string.km)
            // The text is cut to a fixed number of characters, not rounded. 129600 m becomes
            // "129". 12345.6 m becomes 12.3456 and keeps "12.3". 3456 m becomes 3.456 and keeps
            // "3.4". One decimal is kept for one- and two-digit kilometre values.
            distance = if (locationDistance >= 100) {
                locationDistance.toInt().toString() + distanceUnit
            } else if (locationDistance >= 10) {
                distanceString.substring(0..3) + distanceUnit
            } else {
                distanceString.substring(0..2) + distanceUnit
            }
        }
        return distance
    }

    /**
     * Shows either the skeleton or the content layout, never both. Both spinners are reset, so
     * neither keeps spinning across the switch.
     */
    override fun showSkeleton(toShow: Boolean, shouldAnimate: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshDiscovery)
            .visibility = if (!toShow) View.VISIBLE else View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshSkeleton).visibility =
            if (toShow) View.VISIBLE else View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshDiscovery)
            .isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshSkeleton)
            .isRefreshing = false
        // shouldAnimate starts the shimmer with a fresh alpha highlight. false stops it and clears
        // the shimmer.
        if (shouldAnimate) {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerHome)
                .setShimmer(Shimmer.AlphaHighlightBuilder().build())
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerHome).startShimmer()
        } else {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerHome).stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerHome).setShimmer(null)
        }
    }

    /**
     * Replaces any running live-quiz timer with one that runs for difference ms and ticks every
     * COUNT_DOWN_TICK_TIMER ms. Ticks and the final call both go through updateLiveQuizCountDown.
     * The timer keeps a reference to the bound row view until it ends or is cancelled.
     */
    private fun startLiveQuizCountDown(
        difference: Long,
        view: View,
        startDate: String?,
        startTime: String?,
        endDate: String?,
        endTime: String?
    ) {
        liveQuizCountDown?.cancel()
        liveQuizCountDown =
            object : CountDownTimer(difference, COUNT_DOWN_TICK_TIMER) {
                override fun onTick(millisUntilFinished: Long) {
                    updateLiveQuizCountDown(
                        millisUntilFinished,
                        view,
                        startDate,
                        startTime,
                        endDate,
                        endTime
                    )
                }

                override fun onFinish() {
                    // onFinish passes 0, which selects the started branch of the update, so the
                    // card switches state without a new bind.
                    updateLiveQuizCountDown(0, view, startDate, startTime, endDate, endTime)
                }
            }.start()
    }

    /**
     * A positive difference shows the start label, the pink button and the countdown, then splits
     * the remainder into whole days, hours, minutes and seconds. Zero shows the end label, the
     * gradient button and the play text, matching the started branch of fanizeLiveQuizBinding.
     */
    private fun updateLiveQuizCountDown(
        difference: Long,
        view: View,
        startDate: String?,
        startTime: String?,
        endDate: String?,
        endTime: String?
    ) {
        if (difference > 0) {
            view.findViewById<TextView>(R.id.txtExpirationLiveQuiz).text =
                context?.getString(R.string.live_start, startDate ?: "", startTime ?: "") ?: ""

            context?.let { context ->
                view.findViewById<ConstraintLayout>(R.id.btnCtaLiveQuiz).background =
                    ContextCompat.getDrawable(context, R.drawable.button_rounded_pink)
            }

            view.findViewById<Group>(R.id.groupCountDownLiveQuiz).visibility =
                View.VISIBLE
            view.findViewById<TextView>(R.id.txtPlayLiveQuiz).visibility =
                View.GONE

            // Each unit is taken whole and subtracted before the next. Example: 93 784 000 ms
            // gives 1 day, leaving 7 384 000; then 2 hours, leaving 184 000; then 3 minutes,
            // leaving 4 000; then 4 seconds. The tickers show 01 02 03 04, and milliseconds below
            // a second are dropped.
            val days = TimeUnit.MILLISECONDS.toDays(difference)
            val millisLessDays = difference - TimeUnit.DAYS.toMillis(days)
            val hours = TimeUnit.MILLISECONDS.toHours(millisLessDays)
            val millisLessDaysHours = millisLessDays - TimeUnit.HOURS.toMillis(hours)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millisLessDaysHours)
            val millisLessDaysHoursMinutes =
                millisLessDaysHours - TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisLessDaysHoursMinutes)

            // The safe-call only guards against a ticker missing from this row view. A missing
            // ticker is then skipped instead of throwing.
            view.findViewById<TickerView>(R.id.txtDaysLiveQuiz)
                ?.setText(adjustTimerFormat(days.toString()))
            view.findViewById<TickerView>(R.id.txtHoursLiveQuiz)
                ?.setText(adjustTimerFormat(hours.toString()))
            view.findViewById<TickerView>(R.id.txtMinutesLiveQuiz)
                ?.setText(adjustTimerFormat(minutes.toString()))
            view.findViewById<TickerView>(R.id.txtSecondsLiveQuiz)
                ?.setText(adjustTimerFormat(seconds.toString()))
        } else {
            view.findViewById<TextView>(R.id.txtExpirationLiveQuiz).text =
                context?.getString(R.string.live_expiration, endDate ?: "", endTime ?: "") ?: ""

            context?.let { context ->
                view.findViewById<ConstraintLayout>(R.id.btnCtaLiveQuiz).background =
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.button_rounded_gradient_purple_violet_horizontal
                    )
            }

            view.findViewById<Group>(R.id.groupCountDownLiveQuiz).visibility =
                View.GONE
            view.findViewById<TextView>(R.id.txtPlayLiveQuiz).visibility =
                View.VISIBLE
            if (liveQuizCountDown != null) {
                liveQuizCountDown?.cancel()
            }
        }
    }

    /**
     * Same timer setup as the live quiz, but stored in the field shared by the AirBlow and
     * SneakerHuntChristmas cards.
     */
    private fun startNikeHuntCountDown(
        difference: Long,
        view: View,
        startDate: String?,
        startTime: String?,
        endDate: String?,
        endTime: String?
    ) {
        nikeHuntCountDown?.cancel()
        nikeHuntCountDown =
            object : CountDownTimer(difference, COUNT_DOWN_TICK_TIMER) {
                override fun onTick(millisUntilFinished: Long) {
                    updateNikeHuntCountDown(
                        millisUntilFinished,
                        view,
                        startDate,
                        startTime,
                        endDate,
                        endTime
                    )
                }

                override fun onFinish() {
                    updateNikeHuntCountDown(0, view, startDate, startTime, endDate, endTime)
                }
            }.start()
    }

    /**
     * Same as the live-quiz update, but on the AirBlow-style views. In the zero branch the CTA
     * background is left as the positive branch set it.
     */
    private fun updateNikeHuntCountDown(
        difference: Long,
        view: View,
        startDate: String?,
        startTime: String?,
        endDate: String?,
        endTime: String?
    ) {
        if (difference > 0) {
            view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text =
                context?.getString(R.string.live_start, startDate ?: "", startTime ?: "") ?: ""

            context?.let { context ->
                view.findViewById<ConstraintLayout>(R.id.btnCtaNikeHunt).background =
                    ContextCompat.getDrawable(context, R.drawable.button_rounded_pink)
            }

            view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility =
                View.VISIBLE
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.GONE

            // Same decomposition as the live-quiz update. Example: 59 999 ms gives 00 00 00 59.
            val days = TimeUnit.MILLISECONDS.toDays(difference)
            val millisLessDays = difference - TimeUnit.DAYS.toMillis(days)
            val hours = TimeUnit.MILLISECONDS.toHours(millisLessDays)
            val millisLessDaysHours = millisLessDays - TimeUnit.HOURS.toMillis(hours)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millisLessDaysHours)
            val millisLessDaysHoursMinutes =
                millisLessDaysHours - TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisLessDaysHoursMinutes)

            view.findViewById<TickerView>(R.id.txtDaysNikeHunt)
                ?.setText(adjustTimerFormat(days.toString()))
            view.findViewById<TickerView>(R.id.txtHoursNikeHunt)
                ?.setText(adjustTimerFormat(hours.toString()))
            view.findViewById<TickerView>(R.id.txtMinutesNikeHunt)
                ?.setText(adjustTimerFormat(minutes.toString()))
            view.findViewById<TickerView>(R.id.txtSecondsNikeHunt)
                ?.setText(adjustTimerFormat(seconds.toString()))
        } else {
            view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text =
                context?.getString(R.string.live_expiration, endDate ?: "", endTime ?: "") ?: ""
            view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility = View.GONE
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            if (nikeHuntCountDown != null) {
                nikeHuntCountDown?.cancel()
            }
        }
    }

    private fun startHuntCountDown(
        difference: Long,
        view: View
    ) {
        // Cancels any earlier hunt timer first, so a rebind never leaves two timers writing to
        // hunt views.
        huntCountDown?.cancel()
        huntCountDown =
            object : CountDownTimer(difference, COUNT_DOWN_TICK_TIMER) {
                override fun onTick(millisUntilFinished: Long) {
                    updateHuntCountDown(
                        millisUntilFinished,
                        view
                    )
                }

                override fun onFinish() {
                    updateHuntCountDown(0, view)
                }
            }.start()
    }

    /**
     * While time remains, the timer button stays up and the CTA stays hidden. At zero they swap,
     * so the CTA appears once the contest starts. Example: 3 661 000 ms shows 00 01 01 01.
     */
    private fun updateHuntCountDown(
        difference: Long,
        view: View
    ) {
        if (difference > 0) {
            view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer).visibility =
                View.VISIBLE
            view.findViewById<FrameLayout>(R.id.btnCtaHunt).visibility =
                View.GONE

            val days = TimeUnit.MILLISECONDS.toDays(difference)
            val millisLessDays = difference - TimeUnit.DAYS.toMillis(days)
            val hours = TimeUnit.MILLISECONDS.toHours(millisLessDays)
            val millisLessDaysHours = millisLessDays - TimeUnit.HOURS.toMillis(hours)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millisLessDaysHours)
            val millisLessDaysHoursMinutes =
                millisLessDaysHours - TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisLessDaysHoursMinutes)

            view.findViewById<TickerView>(R.id.txtDaysHunt)
                ?.setText(adjustTimerFormat(days.toString()))
            view.findViewById<TickerView>(R.id.txtHoursHunt)
                ?.setText(adjustTimerFormat(hours.toString()))
            view.findViewById<TickerView>(R.id.txtMinutesHunt)
                ?.setText(adjustTimerFormat(minutes.toString()))
            view.findViewById<TickerView>(R.id.txtSecondsHunt)
                ?.setText(adjustTimerFormat(seconds.toString()))
        } else {
            view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer).visibility =
                View.GONE

            view.findViewById<FrameLayout>(R.id.btnCtaHunt).visibility =
                View.VISIBLE
            if (huntCountDown != null) {
                huntCountDown?.cancel()
            }
        }
    }

    private fun startBlockCountDown(
        difference: Long,
        view: View
    ) {
        // Cancels any earlier block timer before storing the new one.
        blockCountDown?.cancel()
        blockCountDown =
            object : CountDownTimer(difference, COUNT_DOWN_TICK_TIMER) {
                override fun onTick(millisUntilFinished: Long) {
                    updateBlockCountDown(
                        millisUntilFinished,
                        view
                    )
                }

                override fun onFinish() {
                    updateBlockCountDown(0, view)
                }
            }.start()
    }

    /**
     * Always rewrites all four tickers; it has no started-state views to switch. Example: 172 800
     * 000 ms shows 02 00 00 00. onFinish passes 0, so every ticker ends at 00.
     */
    private fun updateBlockCountDown(
        difference: Long,
        view: View
    ) {
        val days = TimeUnit.MILLISECONDS.toDays(difference)
        val millisLessDays = difference - TimeUnit.DAYS.toMillis(days)
        val hours = TimeUnit.MILLISECONDS.toHours(millisLessDays)
        val millisLessDaysHours = millisLessDays - TimeUnit.HOURS.toMillis(hours)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisLessDaysHours)
        val millisLessDaysHoursMinutes =
            millisLessDaysHours - TimeUnit.MINUTES.toMillis(minutes)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisLessDaysHoursMinutes)

        view.findViewById<TickerView>(R.id.txtDaysBlockCountdown)
            ?.setText(adjustTimerFormat(days.toString()))
        view.findViewById<TickerView>(R.id.txtHoursBlockCountdown)
            ?.setText(adjustTimerFormat(hours.toString()))
        view.findViewById<TickerView>(R.id.txtMinutesBlockCountdown)
            ?.setText(adjustTimerFormat(minutes.toString()))
        view.findViewById<TickerView>(R.id.txtSecondsBlockCountdown)
            ?.setText(adjustTimerFormat(seconds.toString()))

        if (millisLessDaysHoursMinutes == 0L && blockCountDown != null) {
            blockCountDown?.cancel()
        }
    }

    /**
     * Pads one-digit values with a leading zero: 7 becomes 07, while 12 and 123 stay as they are.
     */
    private fun adjustTimerFormat(string: String): String {
        return if (string.length == 1) {
            "0$string"
        } else {
            string
        }
    }

    /**
     * Gives each live-quiz ticker the number character list, so TickerView animates digit changes,
     * and the bold font when a context is available. fanizeLiveQuizBinding calls it before any
     * countdown writes to these tickers.
     */
    private fun setupLiveTickerViews(view: View) {
        view.findViewById<TickerView>(R.id.txtDaysLiveQuiz)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtHoursLiveQuiz)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtMinutesLiveQuiz)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtSecondsLiveQuiz)
            .setCharacterLists(TickerUtils.provideNumberList())

        context?.let { context ->
            view.findViewById<TickerView>(R.id.txtDaysLiveQuiz).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtHoursLiveQuiz).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtMinutesLiveQuiz).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtSecondsLiveQuiz).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
        }
    }

    /**
     * Same setup for the hunt-contest tickers, done at the start of huntContestBinding.
     */
    private fun setupHuntTickerViews(view: View) {
        view.findViewById<TickerView>(R.id.txtDaysHunt)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtHoursHunt)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtMinutesHunt)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtSecondsHunt)
            .setCharacterLists(TickerUtils.provideNumberList())

        context?.let { context ->
            view.findViewById<TickerView>(R.id.txtDaysHunt).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtHoursHunt).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtMinutesHunt).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtSecondsHunt).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
        }
    }

    /**
     * Same setup for the tickers that the AirBlow and SneakerHuntChristmas cards share.
     */
    private fun setupNikeHuntTickerViews(view: View) {
        view.findViewById<TickerView>(R.id.txtDaysNikeHunt)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtHoursNikeHunt)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtMinutesNikeHunt)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtSecondsNikeHunt)
            .setCharacterLists(TickerUtils.provideNumberList())

        context?.let { context ->
            view.findViewById<TickerView>(R.id.txtDaysNikeHunt).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtHoursNikeHunt).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtMinutesNikeHunt).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtSecondsNikeHunt).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
        }
    }

    /**
     * Same setup for the countdown-block tickers, done before blockCountdownBinding starts its
     * timer.
     */
    private fun setupBlockCountdownTickerViews(currentView: View) {
        currentView.findViewById<TickerView>(R.id.txtDaysBlockCountdown)
            .setCharacterLists(TickerUtils.provideNumberList())
        currentView.findViewById<TickerView>(R.id.txtHoursBlockCountdown)
            .setCharacterLists(TickerUtils.provideNumberList())
        currentView.findViewById<TickerView>(R.id.txtMinutesBlockCountdown)
            .setCharacterLists(TickerUtils.provideNumberList())
        currentView.findViewById<TickerView>(R.id.txtSecondsBlockCountdown)
            .setCharacterLists(TickerUtils.provideNumberList())

        context?.let { context ->
            currentView.findViewById<TickerView>(R.id.txtDaysBlockCountdown).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            currentView.findViewById<TickerView>(R.id.txtHoursBlockCountdown).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            currentView.findViewById<TickerView>(R.id.txtMinutesBlockCountdown).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
            currentView.findViewById<TickerView>(R.id.txtSecondsBlockCountdown).typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)
        }
    }

    /**
     * View callback that reloads the feed as a pull to refresh does and cancels the live-quiz and
     * hunt timers. Binding the new rows starts them again for cards whose start is still ahead.
     */
    override fun refreshHome() {
        presenter.loadHome(
            (activity as ILocationTracking).getLatestLocation(),
            true
        )
        liveQuizCountDown?.cancel()
        huntCountDown?.cancel()
    }

    /**
     * Cancels all four timers before the view is torn down, because each holds a bound row view
     * and would otherwise keep writing to it every second.
     */
    override fun onDestroyView() {
        liveQuizCountDown?.cancel()
        huntCountDown?.cancel()
        nikeHuntCountDown?.cancel()
        blockCountDown?.cancel()
        super.onDestroyView()
    }

    /**
     * Uses as?, so a host other than MainActivity makes this a no-op.
     */
    override fun showPushDialog(version: Int) {
        (activity as? MainActivity)?.showPushDialog(version)
    }

    /**
     * Returns false for every call, whatever its four arguments.
     */
    private val initDafneHorizontalScroll = { _: Any?, _: Any?, _: Any?, _: Any? -> false }

    /**
     * Maps a row model to the layout resource RowsView uses for it. Each type here needs a
     * matching branch in initDafneBinding. Any unknown type throws IllegalStateException, so a new
     * row type must be added to both.
     */
    private val dafneModelsConfigure = { model: Any? ->
        when (model) {
            is FanizeLarge -> {
                R.layout.item_home_fanize_large
            }
            is FanizeMedium -> {
                R.layout.item_home_fanize_medium
            }
            is StoreLocatorModel -> {
                R.layout.item_home_store_locator
            }
            is RegisterModel -> {
                R.layout.item_home_register
            }
            is FanizeLiveQuiz -> {
                R.layout.item_home_fanize_live_quiz
            }
            is SocialContest -> {
                R.layout.item_home_social_contest
            }
            is Block -> {
                R.layout.item_home_block
            }
            is HuntContest -> {
                R.layout.item_home_hunt_contest
            }
            is HomeBlockCountdown -> {
                R.layout.item_home_block_countdown
            }
            is SneakerHuntChristmas -> {
                R.layout.item_home_new_hunt
            }
            is AirBlow -> {
                R.layout.item_home_nike_hunt
            }
            is SocialWallModel -> DafneModelLayout(model)
            else -> {
                throw IllegalStateException("Unhandled type")
            }
        }
    }

    /**
     * Builds the binder that RowsView calls with a row model and its view; the payload list and
     * the position are ignored. Every branch ends in Unit, so the lambda has one result type.
     * Simple cards are filled inline, and the timed and hunt cards delegate to the fragment's
     * binding methods.
     */
    private fun initDafneBinding(fragment: DiscoveryFragment) = { bindTo: Any?, _: List<*>?, view: View, _: Int ->
        when (bindTo) {
            is FanizeLarge -> {
                GlideApp.with(fragment)
                    .load(bindTo.image)
                    .into(view.findViewById(R.id.imgLarge))
                view.findViewById<TextView>(R.id.txtTitleLarge).text = bindTo.title ?: ""
                view.findViewById<TextView>(R.id.txtSubtitleLarge).text = bindTo.subtitle ?: ""
                // A blank subtitle collapses its view.
                view.findViewById<TextView>(R.id.txtSubtitleLarge).visibility =
                    if (bindTo.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE

                val context = view.context
                context?.let {
                    // Both dates parse with yyyy-MM-dd HH:mm:ss. The card shows the discover pill
                    // when it has no start date, or when now lies strictly between start and end;
                    // otherwise it shows the end pill. Example: a start still ahead, or a
                    // non-empty start that fails to parse, also shows the end pill.
                    val startTime = bindTo.startdate?.toDate("yyyy-MM-dd HH:mm:ss")?.time
                    val endTime = bindTo.enddate?.toDate("yyyy-MM-dd HH:mm:ss")?.time
                    val contestIsActive = startTime != null && endTime != null &&
                        startTime < Date().time && endTime > Date().time
                    if (bindTo.startdate.isNullOrEmpty() || contestIsActive) {
                        view.findViewById<TextView>(R.id.txtPendingLarge).background =
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.button_rounded_gradient_pink_purple_purple_vertical
                            )
                        view.findViewById<TextView>(R.id.txtPendingLarge).text =
                            it.getString(R.string.button_discover)
                    } else {
                        view.findViewById<TextView>(R.id.txtPendingLarge).background =
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.back_rounded_red_pastel_red
                            )
                        view.findViewById<TextView>(R.id.txtPendingLarge).text =
                            it.getString(R.string.label_end)
                    }
                }
                Unit
            }
            is FanizeMedium -> {
                GlideApp.with(fragment)
                    .load(bindTo.image)
                    .into(view.findViewById(R.id.imgMedium))
                view.findViewById<TextView>(R.id.txtTitleMedium).text = bindTo.title ?: ""
                // A blank title becomes INVISIBLE and keeps its space, while a blank subtitle
                // becomes GONE and collapses.
                view.findViewById<TextView>(R.id.txtTitleMedium).visibility =
                    if (bindTo.title.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
                view.findViewById<TextView>(R.id.txtSubtitleMedium).text = bindTo.subtitle ?: ""
                view.findViewById<TextView>(R.id.txtSubtitleMedium).visibility =
                    if (bindTo.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE

                val context = view.context
                context?.let {
                    view.findViewById<TextView>(R.id.txtPendingMedium).background =
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.button_rounded_red
                        )

                    // The expiration label combines the end date and time from formatDate and
                    // formatHours.
                    val endDate = bindTo.enddate?.formatDate()
                    val endTime = bindTo.enddate?.formatHours()
                    view.findViewById<TextView>(R.id.txtEndMedium).text =
                        context.getString(R.string.label_expiration, endDate, endTime)
                }
                Unit
            }
            is StoreLocatorModel -> {
                view.findViewById<TextView>(R.id.txtAddress).text = bindTo.data?.address
                // The distance comes from getDistance. Null data, or no known device location,
                // leaves the text empty.
                view.findViewById<TextView>(R.id.txtAddressDistance).text =
                    bindTo.data?.let { getDistance(it) }
                view.findViewById<TextView>(R.id.txtStoreType).text = bindTo.data?.storeType
                view.findViewById<TextView>(R.id.txtStoreTypeDistance).text = bindTo.data?.cp

                // storeSize drives the room label. More than one entry shows the count with the
                // room label and the room icon; exactly one shows that entry as text without the
                // icon; null or empty clears it. Example: three sizes show 3 followed by the room
                // label.
                val placeDetails = bindTo.data?.storeSize
                if(placeDetails?.isNotEmpty() == true) {
                    if(placeDetails.size > 1) {
                        view.findViewById<ImageView>(R.id.imgRoom).visibility = View.VISIBLE
                        val textDetails = "${placeDetails.size} ${getString(R.string.locator_room)}"
                        view.findViewById<TextView>(R.id.txtRoomSize).text = textDetails
                    } else {
                        view.findViewById<ImageView>(R.id.imgRoom).visibility = View.GONE
                        view.findViewById<TextView>(R.id.txtRoomSize).text = placeDetails[0]
                    }
                } else {
                    view.findViewById<ImageView>(R.id.imgRoom).visibility = View.GONE
                    view.findViewById<TextView>(R.id.txtRoomSize).text = ""
                }

                val placeAttributes = bindTo.data?.storeAttributes
                // Only a non-null empty list hides the three availability tags here. A null list
                // goes to the loop, which then does nothing.
                if(placeAttributes?.isEmpty() == true) {
                    view.findViewById<TextView>(R.id.txtArAvailable).visibility = View.GONE
                    view.findViewById<TextView>(R.id.txtBlowAvailable).visibility = View.GONE
                    view.findViewById<TextView>(R.id.txtPhotoAvailable).visibility = View.GONE
                } else {
                    var attributeText: String
                    var conditionToShow = StoreAttributes.WITHOUT_ATTRIBUTE
                    // Each attribute overwrites the previous one's outcome, so the last attribute
                    // in the list decides what is shown. For the first item, a single banner shows
                    // that attribute's text and colour. An unknown attribute gives empty text and
                    // keeps the colour of the attribute before it, or white if there is none.
                    // Example: AR then BLOW gives the customize text in light pink.
                    bindTo.data?.storeAttributes?.forEach { attributeList ->
                        attributeText = when(attributeList) {
                            StoreAttributes.BLOW -> {
                                conditionToShow = StoreAttributes.BLOW
                                getString(R.string.locator_customize)
                            }
                            StoreAttributes.AR -> {
                                conditionToShow = StoreAttributes.AR
                                getString(R.string.locator_ar)
                            }
                            StoreAttributes.PHOTO_SHOOT -> {
                                conditionToShow = StoreAttributes.PHOTO_SHOOT
                                getString(R.string.locator_photocall)
                            }
                            else -> ""
                        }
                        if(bindTo.data?.isFirstItem == true) {
                            view.findViewById<TextView>(R.id.txtArAvailable).visibility = View.GONE
                            view.findViewById<TextView>(R.id.txtBlowAvailable).visibility = View.GONE
                            view.findViewById<TextView>(R.id.txtPhotoAvailable).visibility = View.GONE
                            view.findViewById<TextView>(R.id.txtBannerFirstItem).visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.txtBannerFirstItem).text = attributeText
                            val color = when(conditionToShow) {
                                StoreAttributes.BLOW -> R.color.lightPink
                                StoreAttributes.AR -> R.color.gradientPurple
                                StoreAttributes.PHOTO_SHOOT -> R.color.ciandyColor
                                else -> R.color.white
                            }
                            view.findViewById<TextView>(R.id.txtBannerFirstItem)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        this@DiscoveryFragment.requireContext(),
                                        color
                                    )
                                )
                            view.findViewById<TextView>(R.id.txtBannerFirstItem).background =
                                ContextCompat.getDrawable(
                                    this@DiscoveryFragment.requireContext(),
                                    R.drawable.button_rounded_yellow
                                )
                        } else {
                            // For other items, all tags are hidden and then only the current
                            // attribute's tag is shown. After the loop, only the tag of the last
                            // attribute is visible. Example: AR then PHOTO_SHOOT leaves only the
                            // photo tag.
                            view.findViewById<TextView>(R.id.txtBannerFirstItem).visibility = View.GONE
                            view.findViewById<TextView>(R.id.txtArAvailable).visibility = View.GONE
                            view.findViewById<TextView>(R.id.txtBlowAvailable).visibility = View.GONE
                            view.findViewById<TextView>(R.id.txtPhotoAvailable).visibility = View.GONE
                            when(attributeList) {
                                StoreAttributes.BLOW -> {
                                    view.findViewById<TextView>(R.id.txtBlowAvailable).visibility = View.VISIBLE
                                    view.findViewById<TextView>(R.id.txtBlowAvailable).background =
                                        ContextCompat.getDrawable(
                                            this@DiscoveryFragment.requireContext(),
                                            R.drawable.button_rounded_pink_pastel
                                        )
                                }
                                StoreAttributes.AR -> {
                                    view.findViewById<TextView>(R.id.txtArAvailable).visibility = View.VISIBLE
                                        view.findViewById<TextView>(R.id.txtArAvailable).background =
                                            ContextCompat.getDrawable(
                                                this@DiscoveryFragment.requireContext(),
                                                R.drawable.button_rounded_purple_pastel
                                            )
                                }
                                StoreAttributes.PHOTO_SHOOT -> {
                                    view.findViewById<TextView>(R.id.txtPhotoAvailable).visibility = View.VISIBLE
                                    view.findViewById<TextView>(R.id.txtPhotoAvailable).background =
                                        ContextCompat.getDrawable(
                                            this@DiscoveryFragment.requireContext(),
                                            R.drawable.button_rounded_light_blue
                                        )
                                }
                            }
                        }
                    }
                }
                Unit
            }
            is RegisterModel -> {
                val context = view.context
                if (context != null) {
                    // Each section, fanstar, fanwings and the fanize banner, is hidden when its
                    // title is blank.
                    view.findViewById<LinearLayout>(R.id.regFanStar).visibility =
                        if (bindTo.fanstar?.title.isNullOrBlank()) View.GONE else View.VISIBLE
                    view.findViewById<TextView>(R.id.regFanStarTitle).text =
                        bindTo.fanstar?.title ?: ""

                    view.findViewById<LinearLayout>(R.id.regFanWings).visibility =
                        if (bindTo.fanwings?.title.isNullOrBlank()) View.GONE else View.VISIBLE
                    view.findViewById<TextView>(R.id.regFanWingsTitle).text =
                        bindTo.fanwings?.title ?: ""

                    view.findViewById<LinearLayout>(R.id.regFanizeBack).visibility =
                        if (bindTo.fanizeLarge?.title.isNullOrBlank()) View.GONE else View.VISIBLE
                    // fanizeLarge and its image may be absent. The image is then null and nothing
                    // is loaded.
                    val fanizeImage: String? = bindTo.fanizeLarge?.image
                    GlideApp.with(fragment)
                        .load(fanizeImage)
                        .into(view.findViewById(R.id.regFanizeImage))
                    view.findViewById<TextView>(R.id.regFanizeTitle).text =
                        bindTo.fanizeLarge?.title ?: ""

                    // Background choice: only fanstar titled gives the blue pastel background,
                    // only fanwings titled gives the yellow one, and both or neither give white.
                    if (!bindTo.fanstar?.title.isNullOrBlank() && bindTo.fanwings?.title.isNullOrBlank()) {
                        view.findViewById<ConstraintLayout>(R.id.regContainer).background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.button_rounded_blue_pastel_light
                            )
                    } else if (bindTo.fanstar?.title.isNullOrBlank() && !bindTo.fanwings?.title.isNullOrBlank()) {
                        view.findViewById<ConstraintLayout>(R.id.regContainer).background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.button_rounded_yellow_fanwings
                            )
                    } else {
                        view.findViewById<ConstraintLayout>(R.id.regContainer).background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.button_rounded_white
                            )
                    }
                }
                Unit
            }
            is FanizeLiveQuiz -> {
                // Live-quiz and social-contest cards need timers or date logic, so they are bound
                // by the fragment's own methods rather than inline.
                fanizeLiveQuizBinding(view, bindTo)
                Unit
            }
            is SocialContest -> {
                socialContestBinding(view, bindTo)
                Unit
            }
            is Block -> {
                // Block rows reuse the large-card view ids for image, title and subtitle. The
                // label is hidden when blank.
                GlideApp.with(fragment)
                    .load(bindTo.image)
                    .into(view.findViewById(R.id.imgLarge))
                view.findViewById<TextView>(R.id.txtTitleLarge).text = bindTo.title ?: ""
                view.findViewById<TextView>(R.id.txtSubtitleLarge).text = bindTo.subtitle ?: ""
                view.findViewById<TextView>(R.id.labelEndContest).text = bindTo.label ?: ""
                view.findViewById<TextView>(R.id.labelEndContest).visibility =
                    if (bindTo.label.isNullOrBlank()) View.GONE else View.VISIBLE
                Unit
            }
            is HuntContest -> {
                // The hunt, AirBlow, new-hunt and countdown-block cards all delegate as well. Each
                // of these may start a timer held in a fragment field.
                huntContestBinding(view, bindTo)
                Unit
            }
            is AirBlow -> {
                nikeHuntBinding(view, bindTo)
                Unit
            }
            is SneakerHuntChristmas -> {
                newHuntBinding(view, bindTo)
                Unit
            }
            is HomeBlockCountdown -> {
                blockCountdownBinding(view, bindTo)
                Unit
            }
            is SocialWallModel -> DafneItemBinder(fragment)(bindTo, emptyList<Any>(), view, 0)
            else -> throw IllegalStateException("Unhandled type")
        }
    }

    companion object {
        /**
         * Tick interval for every countdown. The tickers show whole seconds, so one tick per
         * second keeps them current.
         */
        private const val COUNT_DOWN_TICK_TIMER: Long = 1000L //Millis
        /**
         * Argument keys under which the modals receive their payloads.
         */
        private const val EXTRA_URI_KEY = "URI_KEY"
        private const val EXTRA_QUIZ_KEY = "QUIZ_KEY"
        private const val EXTRA_LIVE_QUIZ_KEY = "LIVE_QUIZ_KEY"
        private const val EXTRA_SOCIAL_ACTION_KEY = "ACTION_KEY"
    }
}
