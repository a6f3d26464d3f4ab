/*
 * Shows the academy screen as a scrolling list of game rows: it binds each row model to its view
 * by runtime type and turns taps into presenter calls, deep links or navigation. The presenter
 * loads data on every resume and on pull-to-refresh, returns rows through setDafneList and opens
 * the quiz, live quiz and social dialogs through the show methods. Binding a hunt contest, an
 * AirBlow or a countdown block can start a CountDownTimer that ticks once a second and writes
 * days, hours, minutes and seconds into TickerViews of the bound row. Each timer kind is held in
 * its own field. The hunt, AirBlow and block starters cancel the previous timer of their kind
 * before starting a new one, and onDestroyView cancels all four.
 */
package com.quatatec.awlabapp.app.game.academy

import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.actions.modals.LiveQuizModal
import com.quatatec.awlabapp.app.actions.modals.QuizModal
import com.quatatec.awlabapp.app.actions.modals.SocialModal
import com.quatatec.awlabapp.app.ar.air.airmap.AirMapFragmentDirections
import com.quatatec.awlabapp.app.ar.air.airunlock.AirUnlockFragmentDirections
import com.quatatec.awlabapp.app.ar.summary.ArSummaryFragmentDirections
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.discovery.adapters.BlogAdapter
import com.quatatec.awlabapp.app.discovery.adapters.SocialWallCellAdapter
import com.quatatec.awlabapp.app.ext.formatDate
import com.quatatec.awlabapp.app.ext.formatHours
import com.quatatec.awlabapp.app.ext.toDate
import com.quatatec.awlabapp.app.ext.toString
import com.quatatec.awlabapp.app.game.config.GameConfigurationObject
import com.quatatec.awlabapp.app.home.HomeFragment
import com.quatatec.awlabapp.app.home.HomeFragmentDirections
import com.quatatec.awlabapp.app.location.ILocationTracking
import com.quatatec.awlabapp.app.widgets.CircularProgressBar
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.BannerCell
import com.quatatec.awlabapp.data.models.BlogCell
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
import com.quatatec.awlabapp.data.models.SocialContest
import com.quatatec.awlabapp.data.models.SocialWallModel
import com.quatatec.awlabapp.data.models.StoreLocatorModel
import com.quatatec.awlabapp.data.storage.Game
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
import kotlinx.android.synthetic.main.fragment_game_academy.*
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Implements the presenter's view contract. Every callback from the presenter does its UI work on
 * this fragment's views, so those callbacks expect the view to exist.
 */
class GameAcademyFragment :
    BaseFragment<GameAcademyContract.GameAcademyView, GameAcademyContract.GameAcademyPresenter>(),
    GameAcademyContract.GameAcademyView {

    /**
     * These patterns are passed to toDate and toString. In DATE_TIME_FORMAT_ZONE the T and the Z
     * are quoted, so they are matched as literal characters and not read as a zone offset.
     */
    companion object {
        const val DATE_FORMAT_LONG = "dd/MM/yyyy"
        const val DATE_FORMAT_SHORT = "dd/MM/yy"
        const val DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
        const val DATE_TIME_FORMAT_ZONE = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        const val HOUR_FORMAT = "HH:mm"
    }

    /**
     * Read once in onCreate. Because of the as? cast, it stays null when Atlas.user is null or is
     * not an AWUser.
     */
    private var user: AWUser? = null
    /**
     * There is one timer slot per countdown kind, so a new start can cancel the earlier run of the
     * same kind. Each timer keeps a reference to the row view it updates, which is why
     * onDestroyView cancels all four.
     */
    private var liveQuizCountDown: CountDownTimer? = null
    private var huntCountDown: CountDownTimer? = null
    private var nikeHuntCountDown: CountDownTimer? = null
    private var blockCountDown: CountDownTimer? = null

    override fun createPresenter(): GameAcademyContract.GameAcademyPresenter =
        GameAcademyContract.GameAcademyPresenter()

    override fun getLayoutResId(): Int = R.layout.fragment_game_academy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        user = Atlas.user as? AWUser
    }

    /**
     * Wires up the list, both pull-to-refresh layouts, the back arrow and the rules link. No data
     * is requested here: onResume calls loadAcademy, and it runs after this on first display.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets the list take part in nested scrolling with the scrolling parents around it.
        requireView().findViewById<RowsView>(R.id.rowsView).isNestedScrollingEnabled = true

        initDafne()

        // The spinner is hidden at once instead of waiting for the load to finish. setDafneList
        // and showSkeleton also clear it, so nothing depends on this line alone.
        swipeToRefreshDiscovery.setOnRefreshListener {
            swipeToRefreshDiscovery.isRefreshing = false
            presenter.loadAcademy(true)
            liveQuizCountDown?.cancel()
        }

        // The same reload from the skeleton layout, so a retry also works from the placeholder
        // state. Unlike the listener above, this one cancels no timer.
        swipeToRefreshSkeleton.setOnRefreshListener {
            swipeToRefreshSkeleton.isRefreshing = false
            presenter.loadAcademy(true)
        }

        /** Open back arrow */
        requireView().findViewById<ImageView>(R.id.imgAcademyBack)?.setOnClickListener {
            findNavController().popBackStack()
        }

        // Sets the spinner's start and end offsets to 20 and 130 pixels from the top, with scaling
        // on.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshDiscovery)
            .setProgressViewOffset(true, 20, 130)

        // Starts the list at its top whenever the view is created.
        requireView().findViewById<RowsView>(R.id.rowsView)
            .scrollTo(0,0)

        requireView().findViewById<AppCompatTextView>(R.id.tvRegolamento)
            .setOnClickListener { openRules() }
    }

    /**
     * Opens the presenter's rules link in any app that handles ACTION_VIEW. If no app can handle
     * it, the ActivityNotFoundException is caught and the tap does nothing.
     */
    private fun openRules(){
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(presenter.getLinkRules())))
        } catch (e: ActivityNotFoundException) {}
    }

    /**
     * title is a string resource id, not literal text.
     */
    override fun setTitle (title: Int) {
        requireView().findViewById<TextView>(R.id.academyTitle).setText(title)
    }

    /**
     * Reloads on every resume, which includes the first display and every return from another
     * screen, and then asks the presenter whether a push dialog should be shown.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadAcademy(true)
        presenter.checkPushDialog()
    }

    /**
     * Sets up the list in a fixed order: the horizontal scroll filter, the layout choice per
     * model, tap handling and then binding. The binder tests the model's runtime type and the
     * first matching branch wins, so a type that shares a supertype with a later branch must be
     * tested before that branch.
     */
    private fun initDafne() {
        requireView().findViewById<RowsView>(R.id.rowsView).setHandleHorizontalScroll(
            DafneNoOpFilter
        )

        dafneModels()

        dafneTaps()

        requireView().findViewById<RowsView>(R.id.rowsView).setOnBinding { model, _, view, _ ->
            if (model is FanizeMedium) {
                val descriptionTxt = view.findViewById<TextView>(R.id.txtDescriptionSocial)
                // The title can contain HTML markup, so fromHtml turns it into styled text.
                descriptionTxt.text = Html.fromHtml(model.title)

                // With no badge image, Glide clears the ImageView so that a recycled row does not
                // keep the badge of the model it showed before.
                model.badge?.image?.let {
                    GlideApp.with(this)
                        .load(it)
                        .into(view.findViewById(R.id.imageViewSocial))
                } ?: GlideApp.with(this).clear(view.findViewById<ImageView>(R.id.imageViewSocial))

            } else if (model is FanizeLarge) {
                val titleTxt = view.findViewById<TextView>(R.id.txtTitleQuiz)
                titleTxt.text = Html.fromHtml(model.title)

                val subtitleTxt = view.findViewById<TextView>(R.id.txtSubtitleQuiz)
                subtitleTxt.text = model.subtitle

                val descriptionTxt = view.findViewById<TextView>(R.id.txtDescriptionQuiz)
                // A null description is replaced by an empty string before it reaches fromHtml.
                descriptionTxt.text = Html.fromHtml(model.description ?: "")

                val badge = model.badge
                // The badge can be null. The placeholder drawable fills the view while the image
                // loads and when there is no image to load.
                GlideApp.with(this).load(badge?.image)
                    .placeholder(R.drawable.badge_placeholder)
                    .into(view.findViewById(R.id.imgBadgeQuiz))

            } else if (model is StoreLocatorModel) {
                val nameTxt = view.findViewById<TextView>(R.id.txtNameStore)
                // Falls back to a fixed store name when the model has no data or no label.
                val label = model.data?.label ?: "AW LAB Store"
                nameTxt.text = label

                // getDistance returns null when the coordinates or the current location are
                // missing. In that case the distance_example string is shown instead of a computed
                // distance.
                val distance = model.data?.let { getDistance(it) }
                if (distance != null) {
                    val distanceTxt = view.findViewById<TextView>(R.id.txtDistanceStore)
                    distanceTxt.text = Html.fromHtml(getString(R.string.distance_html, distance))
                } else {
                    val distanceTxt = view.findViewById<TextView>(R.id.txtDistanceStore)
                    distanceTxt.text = Html.fromHtml(resources.getString(R.string.distance_example))
                }

                val addressTxt = view.findViewById<TextView>(R.id.txtAddressStore)
                addressTxt.text = model.data?.address

            } else if (model is BannerCell) { // Banner

                // The banner binds only while the fragment has a context, because the placeholder
                // drawable is resolved from it.
                context?.let {
                        GlideApp.with(this)
                            .load(model.image)
                            .placeholder(ContextCompat.getDrawable(it, R.drawable.ic_banner_placeholder))
                            .into(view.findViewById(R.id.imgBackgroundBanner))
                }

            } else if (model is BlogCell) { // Blog
                blogCellBinding(view, model)
            } else if (model is SocialWallModel) {
                //Social Wall
                socialWallBinding(view, model)
            } else if (model is RegisterModel) {
                // Register banner
                val titleRegisterModal = view.findViewById<TextView>(R.id.txtTitleRegisterModel)
                titleRegisterModal.text = Html.fromHtml(getString(R.string.home_register_title))

                val descriptionRegisterModal =
                    view.findViewById<TextView>(R.id.txtDescriptionRegisterModel)
                descriptionRegisterModal.text = getString(R.string.home_register_description)
            } else if (model is FanizeLiveQuiz) {
                fanizeLiveQuizBinding(view, model)
            } else if (model is SocialContest) {
                socialContestBinding(view, model)
            } else if (model is Block) {
                // dontAnimate skips Glide's crossfade, so a rebound block swaps its image without
                // a fade.
                GlideApp.with(this)
                    .load(model.image)
                    .dontAnimate()
                    .into(view.findViewById(R.id.imgBackgroundBanner))
            } else if (model is HuntContest) {
                huntContestBinding(view, model)
            } else if (model is AirBlow) {
                nikeHuntBinding(view, model)
            } else if (model is HomeBlockCountdown) {
                blockCountdownBinding(view, model)
            }
        }
    }

    /**
     * Fills the blog row's title and call-to-action text, falling back to string resources when
     * either is null or empty. It then sets up a horizontal carousel of articles that snaps one
     * page at a time. Nothing is bound while the fragment has no context.
     */
    private fun blogCellBinding(view: View, model: BlogCell) {
        context?.let {
            val titleBlog = view.findViewById<TextView>(R.id.txtTitleBlog)
            val txtTitle = model.title
            titleBlog.text =
                if (txtTitle.isNullOrEmpty()) getString(R.string.home_discovery_blog_title) else txtTitle
            val categoryBlog = view.findViewById<TextView>(R.id.txtCategoryBlog)
            val txtCats = model.cta
            categoryBlog.text =
                if (txtCats.isNullOrEmpty()) getString(R.string.home_discovery_blog_read_all) else txtCats

            val recyclerView = view.findViewById<RecyclerView>(R.id.rvArticlesBlog)
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            // A new BlogAdapter is built from the model's article list on every bind.
            recyclerView.adapter = BlogAdapter(null, model.articles, recyclerView.context)

            // attachToRecyclerView throws IllegalStateException when an OnFlingListener is already
            // set. A recycled row that was bound before still holds its earlier PagerSnapHelper,
            // so the listener is cleared first to let the new helper attach.
            recyclerView.onFlingListener = null
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(view.findViewById(R.id.rvArticlesBlog))
        }
    }

    /**
     * Lays out social wall posts in a horizontal grid whose span sizes come from
     * GameAcademySpanSizeLookup, and opens a tapped post's URL with ACTION_VIEW. The title and the
     * show-all text are string resource ids taken from the game configuration. Show-all navigates
     * through a global action on this fragment's nav controller.
     */
    private fun socialWallBinding(view: View, model: SocialWallModel) {
        context?.let {
            val recyclerView = view.findViewById<RecyclerView>(R.id.rvPostsSocialWall)
            // The span count is 2. In a HORIZONTAL grid that means two rows, filled column by
            // column.
            val layoutManager = GridLayoutManager(recyclerView.context, 2, GridLayoutManager.HORIZONTAL, false)
            layoutManager.spanSizeLookup = GameAcademySpanSizeLookup(recyclerView)
            recyclerView.layoutManager = layoutManager
            recyclerView.setAdapter(
                SocialWallCellAdapter(model.data) { url ->
                    (Intent(Intent.ACTION_VIEW).also { it.data = Uri.parse(url) })
                        .let { startActivity(it) }
                })

            val titleSocialWall = view.findViewById<TextView>(R.id.txtTitleSocialWall)
            titleSocialWall.text = getString(GameConfigurationObject.gameConfiguration.socialWallTitle)

            val textShowAllSocialWall = view.findViewById<TextView>(R.id.txtShowAllSocialWall)
            textShowAllSocialWall.text = getString(GameConfigurationObject.gameConfiguration.socialWallAllText)

            view.findViewById<TextView>(R.id.txtShowAllSocialWall)
                .setOnClickListener {
                    findNavController().navigate(R.id.action_global_adidasSocialWall)
                }
        }
    }

    /**
     * The choice of layout for each model is left to DafneModelLayoutResolver.
     */
    private fun dafneModels() {
        requireView().findViewById<RowsView>(R.id.rowsView).setConfigureViewModel(DafneModelLayoutResolver)
    }

    /**
     * Routes a tap by model type. Action models go through handleAction, and store and register
     * rows navigate. Live quiz, social contest and hunt contest rows respond only once their start
     * date has passed. Taps on any other type do nothing, and so do taps on rows whose date is
     * missing or cannot be parsed.
     */
    private fun dafneTaps() {
        requireView().findViewById<RowsView>(R.id.rowsView).setOnTap { model, index, view, event ->


            if (model is FanizeLarge) { //Quiz Banner
                handleAction(model)
            } else if (model is FanizeMedium) {
                handleAction(model)
            } else if (model is StoreLocatorModel) { //Store Banner
                // The cast requires this fragment to sit two fragment levels below a HomeFragment.
                // The place data is handed to that fragment's navigate call for the Stores
                // section.
                model.data?.let {
                    (parentFragment?.parentFragment as HomeFragment).navigate(
                        HomeFragment.HomeSection.Stores,
                        it
                    )
                }
            } else if (model is RegisterModel) { //Register Banner
                (activity as MainActivity).outerNavHost.navigate(
                    HomeFragmentDirections.actionGlobalOnboardingModal()
                )
            } else if (model is FanizeLiveQuiz) {// Live quiz banner
                // For example, a startdate one minute in the past parses to a time below
                // Date().time, so the presenter fetches that live quiz. A future or unparsable
                // date makes the tap do nothing.
                if ( model.startdate != null){
                    val liveStartDate = model.startdate.toDate(DATE_TIME_FORMAT)?.time
                    val currentHourInMillis = Date().time

                    if ( liveStartDate != null && liveStartDate < currentHourInMillis) {
                        model.id?.let { presenter.getLiveQuiz(it) }
                    }
                }
            } else if (model is SocialContest) { // Social contest
                if ( model.startdate != null){
                    val liveStartDate = model.startdate.toDate(DATE_TIME_FORMAT)?.time
                    val currentHourInMillis = Date().time

                    if ( liveStartDate != null && liveStartDate < currentHourInMillis) {
                        context?.let {
                            if (model.uri != null) {
                                DeeplinkRouter.openUrl(it, model.uri)
                            }
                        }
                    }
                }
            } else if (model is Block) { // Blocks
                context?.let {
                    // Both branches below need a non-null uri, including the one that does not use
                    // it.
                    if (model.uri != null) {
                        // Only a block with this exact label goes to presenter.checkInstagramUser
                        // instead of DeeplinkRouter. The comparison is case-sensitive.
                        if(model.label.equals("QUATATEC-ADIDASSTYLE-PUBBLISH")) {
                            presenter.checkInstagramUser()
                        } else
                            DeeplinkRouter.openUrl(it, model.uri!!)
                    }
                }
            } else if (model is HuntContest) { // Hunt Contest
                // Unlike the other rows, the hunt start date is parsed with the zone pattern and
                // with toDate's extra true argument.
                val liveStartDate = model.startdate?.toDate(DATE_TIME_FORMAT_ZONE, true)?.time
                val currentHourInMillis = Date().time
                if (liveStartDate != null && liveStartDate < currentHourInMillis) {
                    goToHuntContest(model)
                }
            } else if (model is AirBlow) {// Nike Hunt
                // AirBlow rows navigate on every tap, without checking any date.
                goToNikeHunt(model)
            }
        }
    }

    /**
     * Navigates on the activity's outer nav host and passes both the ranking and the AirBlow to
     * the ranking destination.
     */
    override fun goToRanking(ranking: Ranking, airblow: AirBlow){
        val directionGoToRanking =
            AirUnlockFragmentDirections.actionGlobalAirRankingFragment(ranking, airblow)

        (activity as MainActivity).outerNavHost.navigate(directionGoToRanking)
    }

    /**
     * The badge is shown only when its visible flag is exactly true; a null badge or a null flag
     * counts as hidden. The background image loads in either case. Nothing is bound while the
     * fragment has no context.
     */
    private fun fanizeLiveQuizBinding(view: View, model: FanizeLiveQuiz) {
        context?.let {
            if (model.badge?.visible == true) {
                GlideApp.with(this)
                    .load(model.badge?.image)
                    .placeholder(ContextCompat.getDrawable(it, R.drawable.badge_placeholder))
                    .into(view.findViewById(R.id.imgBadgeLiveQuiz))
            } else {
                view.findViewById<ImageView>(R.id.imgBadgeLiveQuiz).visibility =
                    View.GONE
            }

            GlideApp.with(this)
                .load(model.image)
                .into(view.findViewById(R.id.imgBackgroundLiveQuiz))
        }
    }

    /**
     * The images need a context, but the texts and the date part are bound regardless. Only when
     * both dates exist does it choose a state. A start that is still in the future shows the start
     * notice and hides the button. Any other case, including an unparsable start, shows the expiry
     * notice and the button.
     */
    private fun socialContestBinding(view: View, model: SocialContest) {
        context?.let {
            GlideApp.with(this)
                .load(model.badge?.image)
                .placeholder(ContextCompat.getDrawable(it, R.drawable.badge_placeholder))
                .into(view.findViewById(R.id.imgBadgeContest))

            GlideApp.with(this)
                .load(model.image)
                .into(view.findViewById(R.id.imgBackgroundContest))
        }
        view.findViewById<TextView>(R.id.txtTitleContest).text = model.title
        view.findViewById<TextView>(R.id.txtSubtitleContest).text = model.subtitle?:""
        view.findViewById<TextView>(R.id.txtDescriptionContest).text = model.description?:""

        if (model.startdate != null && model.enddate != null) {
            val liveStartDate = model.startdate.toDate(DATE_TIME_FORMAT)?.time
            val currentHourInMillis = Date().time
            // formatDate and formatHours produce the display date and time that are inserted into
            // the live_start and live_expiration strings.
            val startDate = model.startdate.formatDate()
            val startTime = model.startdate.formatHours()
            val endDate = model.enddate.formatDate()
            val endTime = model.enddate.formatHours()

            if (liveStartDate != null && liveStartDate > currentHourInMillis) {
                view.findViewById<TextView>(R.id.txtExpirationContest).text =
                    context?.getString(R.string.live_start, startDate, startTime) ?: ""
                view.findViewById<Button>(R.id.btnCtaContest).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.txtExpirationContest).text =
                    context?.getString(R.string.live_expiration, endDate, endTime) ?: ""
                view.findViewById<Button>(R.id.btnCtaContest).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Binds a hunt contest row in steps. It picks the step whose progress to show, shows either a
     * start countdown or the play button, and fills the title, progress ring, description, image,
     * expiry and call-to-action text. Finally it makes the button open the contest.
     */
    private fun huntContestBinding(view: View, model: HuntContest) {
        setupHuntTickerViews(view)
        // For example, steps 3/3 open, 2/10 open and 0/8 locked give 2 and 10. Steps 3/3 and 6/6
        // leave the loop with nothing, so the finished last step gives 6 and 6.
        var currentProgress = 0
        var currentMax = 0

        // The last step that is unlocked and not yet complete wins. If no such step exists, a
        // finished last step is shown; otherwise both values stay 0.
        model.steps?.let {
            for (step in it) {
                if ((step.progress != step.maxProgress) && (step.locked != true)) {
                    currentProgress = step.progress ?: 0
                    currentMax = step.maxProgress ?: 0
                }
            }
            if (currentMax == 0) it.lastOrNull()?.takeIf { last -> last.progress == last.maxProgress }?.let { last ->
                currentProgress = last.progress ?: 0
                currentMax = last.maxProgress ?: 0
            }
        }

        // A null startdate leaves both buttons as the layout or an earlier binding set them. A
        // future start starts a timer for the remaining milliseconds and swaps the play button for
        // the timer button; otherwise the play button shows.
        model.startdate?.let {
            val startDate = it.toDate(DATE_TIME_FORMAT_ZONE, true)?.time
            val currentTime = Date().time
            if (startDate != null && startDate > currentTime) {
                startHuntCountDown(startDate - currentTime, view)

                view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer)
                    .visibility = View.VISIBLE

                view.findViewById<FrameLayout>(R.id.btnCtaHunt)
                    .visibility = View.GONE
            } else {
                view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer)
                    .visibility = View.GONE

                view.findViewById<FrameLayout>(R.id.btnCtaHunt)
                    .visibility = View.VISIBLE
            }
        }

        view.findViewById<TextView>(R.id.txtTitleHunt).text = model.name

        // A max of 0 means no step qualified, so the progress ring and its values are hidden.
        if (currentMax == 0) {
            view.findViewById<Group>(R.id.groupProgressHunt).visibility = View.GONE
        } else {
            view.findViewById<Group>(R.id.groupProgressHunt).visibility = View.VISIBLE
        }

        view.findViewById<TextView>(R.id.txtCurrentValueHunt).text =
            currentProgress.toString()

        view.findViewById<TextView>(R.id.txtMaxValueHunt).text = currentMax.toString()

        view.findViewById<CircularProgressBar>(R.id.circularProgressBarHunt)
            .setProgress(currentProgress, currentMax)


        view.findViewById<TextView>(R.id.txtDescriptionHunt).text = model.description

        context?.let {
            GlideApp.with(this)
                .load(model.image)
                .into(view.findViewById(R.id.imgBackgroundHunt))
        }

        // enddate is parsed with a date-only pattern and shown in DATE_FORMAT_SHORT. A missing or
        // unparsable date leaves the expiry text as it was.
        var expireDate: String? = null

        model.enddate?.toDate("yyyy-MM-dd")?.also {
            expireDate = it.toString(DATE_FORMAT_SHORT)
        }
        if (!expireDate.isNullOrBlank()) {

            view.findViewById<TextView>(R.id.txtExpirationHunt)
                .text = getString(R.string.ar_expiry, expireDate)
        }

        when {
            // The order of these branches matters. With no qualifying step both values are 0, so
            // this first branch wins and shows the start text, not the end text.
            currentProgress == 0 -> {
                view.findViewById<TextView>(R.id.txtCtaHunt).text = resources.getText(R.string.start_hunt)
            }
            currentProgress == currentMax -> {
                view.findViewById<TextView>(R.id.txtCtaHunt).text = resources.getText(R.string.end_hunt)
            }
            else -> {
                view.findViewById<TextView>(R.id.txtCtaHunt).text = resources.getText(R.string.continue_hunt)
            }
        }

        // The button calls goToHuntContest without the start date check made in dafneTaps. It is
        // hidden while the start still lies ahead.
        view.findViewById<FrameLayout>(R.id.btnCtaHunt)
            .setOnClickListener {
                goToHuntContest(model)
            }
    }

    /**
     * Binds a countdown block. When its date parses and lies in the future, it shows the timer
     * button and counts down to that date. A past, missing or unparsable date starts no timer and
     * leaves the button's visibility as it was.
     */
    private fun blockCountdownBinding(view: View, model: HomeBlockCountdown) {
        setupBlockCountdownTickerViews(view)

        GlideApp.with(this)
            .load(model.image)
            .into(view.findViewById(R.id.imgBackgroundBlockCountdown))

        view.findViewById<TextView>(R.id.txtTitleBlockCountdown).text = model.title?:""

        view.findViewById<TextView>(R.id.txtDescriptionBlockCountdown).text = model.label?:""

        val currentTime = Date().time

        var endDate = model.date?.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'", true)

        if (endDate != null && endDate.time > currentTime) {
            view.findViewById<ConstraintLayout>(R.id.btnCtaBlockCountdown).visibility =
                View.VISIBLE
            endDate.time?.let { blockDate ->
                startBlockCountDown(blockDate - currentTime, view)
            }
        }
    }

    /**
     * Counts collected backpack items against the backpack size and picks the play text and badge
     * for that count. It then fills the images, texts and progress ring from info. Last, it uses
     * info's start and expiry times to choose between a start countdown and an expiry notice.
     */
    private fun nikeHuntBinding(view: View, model: AirBlow) {
        setupNikeHuntTickerViews(view)
        var currentValue = 0
        var maxValue = 0

        // Null entries count toward maxValue but never toward currentValue. For example, a
        // backpack of four items with two collected gives 2 of 4.
        model.backpack?.let {
            for (item in it) {
                if (item?.isCollected == true) currentValue++
            }

            maxValue = it.size
        }

        // The branches below are tested in order: none collected (which also covers a null or
        // empty backpack), some but not all collected, all collected with isComplete false, and
        // all collected with isComplete true. For example, 2 of 4 takes the second branch and
        // shows 2 and 4 next to the find_others text.
        var textCtaHunt: String?

        when {
            (currentValue == 0) -> {
                // no shoes found
                view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility =
                    View.VISIBLE

                view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                    resources.getString(R.string.play_now)

                view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility =
                    View.VISIBLE
            }
            ((currentValue in 1..maxValue) && maxValue > currentValue) -> {
                //At least one shoe has been found and it is not the last one.
                textCtaHunt = currentValue.toString()
                view.findViewById<TextView>(R.id.txtCurrentValueNikeHunt)
                    .text = textCtaHunt

                textCtaHunt = maxValue.toString()
                view.findViewById<TextView>(R.id.txtMaxValueNikeHunt)
                    .text = textCtaHunt

                view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                    resources.getString(R.string.find_others)

                view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility =
                    View.VISIBLE

                view.findViewById<Group>(R.id.groupProgressNikeHunt)
                    .visibility = View.VISIBLE
            }
            ((currentValue == maxValue) && !model.isComplete) -> {
                //All shoes found, hunt not complete
                view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                    resources.getString(R.string.find_shoe)

                view.findViewById<TextView>(R.id.txtPlayNikeHunt)
                    .visibility = View.VISIBLE

                view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility =
                    View.VISIBLE
            }
            ((currentValue == maxValue) && model.isComplete) -> {
                //All shoes found, hunt complete
                view.findViewById<TextView>(R.id.txtPlayNikeHunt).text =
                    resources.getString(R.string.continue_to_play)

                view.findViewById<TextView>(R.id.txtPlayNikeHunt)
                    .visibility = View.VISIBLE

                view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility =
                    View.VISIBLE
            }
        }

        val info = model.info

        //Load Background Image
        GlideApp.with(this)
            .load(info?.image)
            .into(view.findViewById(R.id.imgBackgroundNikeHunt))

        //Load Badge
        GlideApp.with(this)
            .load(info?.badge)
            .into(view.findViewById(R.id.imgBadgeNikeHunt))

        //Display Title
        view.findViewById<TextView>(R.id.txtTitleNikeHunt)
            .text = info?.title ?: ""

        //Display Description
        view.findViewById<TextView>(R.id.txtDescriptionNikeHunt)
            .text = info?.description ?: ""

        //Display the circular progress bar
        view.findViewById<CircularProgressBar>(R.id.circularProgressBarNikeHunt)
            .setProgress(currentValue, maxValue)

        // The expiry group is shown only when the formatted expiry is not blank. A null expiresAt
        // leaves the group as it was.
        info?.expiresAt?.toString(DATE_FORMAT_SHORT).also { expireDate ->
            if (!expireDate.isNullOrBlank()) {
                view.findViewById<Group>(R.id.groupExpirationNikeHunt)
                    .visibility = View.VISIBLE

                view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text =
                    getString(R.string.ar_expiry, expireDate)
            }
        }

        // When both times exist, the expiry text set above is replaced: by the start notice plus a
        // countdown when the start lies ahead, or by the expiry notice otherwise. If either time
        // is missing, the earlier text stays.
        val liveStartDate = info?.startAt?.time
        val liveEndDate = info?.expiresAt?.time
        val currentHourInMillis = Date().time
        val startDate = info?.startAt?.toString(DATE_FORMAT_LONG)
        val startTime = info?.startAt?.toString(HOUR_FORMAT)
        val endDate = info?.expiresAt?.toString(DATE_FORMAT_LONG)
        val endTime = info?.expiresAt?.toString(HOUR_FORMAT)

        if (liveStartDate != null && liveEndDate != null) {
            if (currentHourInMillis < liveStartDate) {
                // On every tick the countdown rewrites this same text and the button state through
                // updateNikeHuntCountDown.
                startNikeHuntCountDown(
                    liveStartDate - currentHourInMillis,
                    view,
                    startDate,
                    startTime,
                    endDate,
                    endTime
                )

                view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text =
                    context?.getString(R.string.live_start, startDate, startTime) ?: ""

                view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text =
                    context?.getString(R.string.live_expiration, endDate, endTime) ?: ""

                view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility = View.GONE
                view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Asks the presenter about a hunt push dialog before navigating. The onboarding flag is stored
     * per contest id. Until Preferences reports onboarding done for this id the onboarding
     * destination opens, and after that the summary opens directly.
     */
    private fun goToHuntContest(huntContest: HuntContest) {
        presenter.checkHuntPushDialog(huntContest.id)
        val actionDirection = if (Preferences.isArOnBoardingCompleted(huntContest.id)) {
            ArSummaryFragmentDirections.actionGlobalArSummary(huntContest)
        } else {
            ArSummaryFragmentDirections.actionGlobalArOnboarding(huntContest)
        }

        (activity as MainActivity).outerNavHost.navigate(actionDirection)
    }

    /**
     * Here onboarding completion is one flag shared by every AirBlow. Until it is set, navigation
     * needs info.rules, and with no rules the tap does nothing.
     */
    private fun goToNikeHunt(airBlow: AirBlow) {
        if (Preferences.isAirOnBoardingCompleted()) {
            val actionAirMapFragment =
                AirMapFragmentDirections.actionGlobalAirMap(airBlow)

            (activity as MainActivity).outerNavHost.navigate(actionAirMapFragment)
        } else {
            airBlow.info?.rules?.let { rules ->
                val actionAirOnBoardingFragment =
                    AirMapFragmentDirections.actionGlobalAirOnboarding(rules)

                (activity as MainActivity).outerNavHost.navigate(actionAirOnBoardingFragment)
            }
        }
    }

    /**
     * Needs both a type and an id. Each known type string leads to a presenter load (live quiz or
     * quiz), to the social dialog or to the survey screen; any other type is ignored. For example,
     * type instagramaction with id 7 opens SocialModal with the whole action.
     */
    private fun handleAction(action: ActionToDo?) {
        val id = action?.id
        if (action?.type != null && id != null) {
            when (action.type) {
                "instantwinlive" -> presenter.getLiveQuiz(id)
                "facebook", "facebookaction", "instagram", "instagramaction", "twitter", "twitteraction" -> showSocialModal(
                    action
                )
                "instantwin" -> presenter.getQuiz(id)
                "survey" ->
                    (activity as MainActivity).outerNavHost.navigate(
                        HomeFragmentDirections.actionGlobalSurvey(id)
                    )
            }
        }
    }

    /**
     * Replaces every row, scrolls back to the top and ends any running refresh spinner.
     */
    override fun setDafneList(rows: List<Row>) {
        requireView().findViewById<RowsView>(R.id.rowsView).setRows(rows)
        requireView().findViewById<RowsView>(R.id.rowsView).scrollTo(0,0)
        swipeToRefreshDiscovery.isRefreshing = false
    }

    /**
     * A null quiz shows the generic error toast. Any exception thrown while building or showing
     * the dialog is caught, so the tap then does nothing.
     */
    override fun showQuizModal(quiz: Quiz?) {
        if (quiz != null) {
            try {
                val dialog = QuizModal()
                val bundle = Bundle()
                bundle.putParcelable("QUIZ_KEY", quiz)
                dialog.arguments = bundle
                dialog.show(childFragmentManager, "quizModal")
            } catch (e: Exception) {
            }

        } else {
            showErrorToast(resources.getString(R.string.ops))
        }
    }

    /**
     * The boolean argument is true when Preferences.activeGame equals either of two Game values.
     * Null live data shows the error toast, and dialog exceptions are caught.
     */
    override fun showLiveQuizModal(live: LiveQuiz?) {
        if (live != null) {
            try {
                val dialog = LiveQuizModal().apply {
                    arguments = bundleOf(
                        Pair("LIVE_QUIZ_KEY", live),
                        Pair(
                            "LIVE_QUIZ_IS_PERFETTA", (Preferences.activeGame == Game.PERFETTA || Preferences.activeGame == Game.ADIDAS)
                        )
                    )
                }
                dialog.show(childFragmentManager, "liveQuizModal")
            } catch (e: Exception) {
            }
        } else {
            showErrorToast(resources.getString(R.string.ops))
        }
    }

    /**
     * The whole action is passed under ACTION_KEY. A null action shows the error toast, and dialog
     * exceptions are caught as in the quiz dialogs.
     */
    override fun showSocialModal(actionSocial: ActionToDo?) {
        if (actionSocial != null) {
            try {
                val dialog = SocialModal()
                dialog.arguments = bundleOf(Pair("ACTION_KEY", actionSocial))
                dialog.show(childFragmentManager, "socialModal")
            } catch (e: Exception) {
            }

        } else {
            showErrorToast(resources.getString(R.string.ops))
        }
    }

    /**
     * Reads latitude from coordinates index 1 and longitude from index 0. It returns null when
     * either is missing or when the host activity, cast to ILocationTracking, has no latest
     * location. distanceTo returns metres, which are divided by 1000 to give kilometres.
     */
    private fun getDistance(place: Place): String? {
        val destinationLocation = Location("")
        destinationLocation.latitude = place?.position?.coordinates?.get(1)?.toDouble() ?: return null
        destinationLocation.longitude = place.position?.coordinates?.get(0)?.toDouble() ?: return null

        val distanceFinal = (activity as ILocationTracking).getLatestLocation()?.let {
            it.distanceTo(destinationLocation) / 1000
        }
        // The distance is in km. The string is cut, not rounded: 129.6 km gives "129", 12.345 km
        // gives "12.3" (four chars) and 3.456 km gives "3.4" (three chars).
        return if (distanceFinal != null) {
            if (distanceFinal >= 100) "${distanceFinal.toInt()}${getString(R.string.km)}"
            else if (distanceFinal >= 10) "${distanceFinal.toString()
                .substring(0..3)}${getString(R.string.km)}" else "${distanceFinal.toString()
                .substring(0..2)}${getString(R.string.km)}"
        } else null
    }

    /**
     * Shows exactly one of the two refresh layouts: the skeleton while toShow is true, the real
     * list otherwise. Both spinners are stopped. The shimmer either gets a new alpha highlight and
     * starts, or stops and has its shimmer removed.
     */
    override fun showSkeleton(toShow: Boolean, shouldAnimate: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshDiscovery)
            .visibility = if (!toShow) View.VISIBLE else View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshSkeleton)
            .visibility = if (toShow) View.VISIBLE else View.GONE

        swipeToRefreshDiscovery.isRefreshing = false
        swipeToRefreshSkeleton.isRefreshing = false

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
     * Starts a CountDownTimer over the given milliseconds with one-second ticks. Each tick's
     * remaining time, and then 0 at the end, goes to updateLiveQuizCountDown together with the
     * date and time labels.
     */
    private fun startLiveQuizCountDown(
        difference: Long,
        view: View,
        startDate: String?,
        startTime: String?,
        endDate: String?,
        endTime: String?
    ) {
        liveQuizCountDown =
            object : CountDownTimer(
                difference, 1000
            ) {
                override fun onTick(milliseconds: Long) {
                    updateLiveQuizCountDown(
                        milliseconds,
                        view,
                        startDate,
                        startTime,
                        endDate,
                        endTime
                    )
                }

                override fun onFinish() {
                    updateLiveQuizCountDown(0, view, startDate, startTime, endDate, endTime)
                }
            }.start()
    }

    /**
     * Cancels any running AirBlow timer first so that only one timer writes into a row view. The
     * new timer then ticks every second with the remaining milliseconds and finishes with 0, which
     * switches the row to its expiry state.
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
            object : CountDownTimer(
                difference, 1000
            ) {
                override fun onTick(milliseconds: Long) {
                    updateNikeHuntCountDown(
                        milliseconds,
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

    private fun updateLiveQuizCountDown(
        difference: Long,
        view: View,
        startDate: String?,
        startTime: String?,
        endDate: String?,
        endTime: String?
    ) {
    }

    /**
     * While time remains, it keeps the start notice, the pink button background and the countdown
     * group visible with the play text hidden, and splits the remaining time into four units. At 0
     * it shows the expiry notice, hides the countdown, shows the play text and cancels the timer.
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

            context?.let {
                view.findViewById<ConstraintLayout>(R.id.btnCtaNikeHunt).background =
                    ContextCompat.getDrawable(it, R.drawable.button_rounded_pink)
            }

            view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.GONE

            var diff = difference

            // Each unit is subtracted before the next one is read. For example, 90,061,000 ms is 1
            // day, leaving 3,661,000 ms. That is 1 hour, leaving 61,000 ms, which is 1 minute and
            // 1 second, so all four show 01.
            val days = TimeUnit.MILLISECONDS.toDays(diff)
            diff -= TimeUnit.DAYS.toMillis(days)
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            diff -= TimeUnit.HOURS.toMillis(hours)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
            diff -= TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)

            // The lookup result is used through a safe call, so a row layout without these tickers
            // is simply skipped.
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
                context?.getString( R.string.live_expiration, endDate ?: "", endTime ?: "") ?: ""

            view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility = View.GONE
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE

            nikeHuntCountDown?.cancel()
        }
    }

    /**
     * Cancels the earlier hunt timer, then starts one that ticks every second and passes 0 to
     * updateHuntCountDown when it finishes.
     */
    private fun startHuntCountDown(difference: Long, view: View) {
        huntCountDown?.cancel()
        huntCountDown =
            object : CountDownTimer(difference, 1000) {
                override fun onTick(milliseconds: Long) {
                    updateHuntCountDown(milliseconds, view)
                }

                override fun onFinish() {
                    updateHuntCountDown(0, view)
                }
            }.start()
    }

    /**
     * While time remains, it keeps the timer button visible and the play button hidden and writes
     * the same day, hour, minute and second split as the AirBlow countdown. At 0 it switches back
     * to the play button and cancels the timer.
     */
    private fun updateHuntCountDown(
        difference: Long,
        view: View
    ) {
        if (difference > 0) {
            view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer).visibility = View.VISIBLE
            view.findViewById<FrameLayout>(R.id.btnCtaHunt).visibility = View.GONE

            var diff = difference

            val days = TimeUnit.MILLISECONDS.toDays(diff)
            diff -= TimeUnit.DAYS.toMillis(days)
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            diff -= TimeUnit.HOURS.toMillis(hours)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
            diff -= TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)

            view.findViewById<TickerView>(R.id.txtDaysHunt)
                ?.setText(adjustTimerFormat(days.toString()))

            view.findViewById<TickerView>(R.id.txtHoursHunt)
                ?.setText(adjustTimerFormat(hours.toString()))

            view.findViewById<TickerView>(R.id.txtMinutesHunt)
                ?.setText(adjustTimerFormat(minutes.toString()))

            view.findViewById<TickerView>(R.id.txtSecondsHunt)
                ?.setText(adjustTimerFormat(seconds.toString()))
        } else {
            view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer).visibility = View.GONE

            view.findViewById<FrameLayout>(R.id.btnCtaHunt).visibility = View.VISIBLE

            huntCountDown?.cancel()
        }
    }

    /**
     * Cancels the earlier block timer, then starts one that ticks every second and passes 0 to
     * updateBlockCountDown when it finishes.
     */
    private fun startBlockCountDown(difference: Long, view: View) {
        blockCountDown?.cancel()
        blockCountDown =
            object : CountDownTimer(difference, 1000) {
                override fun onTick(milliseconds: Long) {
                    updateBlockCountDown(milliseconds, view)
                }

                override fun onFinish() {
                    updateBlockCountDown(0, view)
                }
            }.start()
    }

    /**
     * Always writes all four ticker values and has no separate branch for zero, so the final 0
     * from onFinish shows 00 in each ticker.
     */
    private fun updateBlockCountDown(
        difference: Long,
        view: View
    ) {
        var diff = difference

        val days = TimeUnit.MILLISECONDS.toDays(diff)
        diff -= TimeUnit.DAYS.toMillis(days)
        val hours = TimeUnit.MILLISECONDS.toHours(diff)
        diff -= TimeUnit.HOURS.toMillis(hours)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
        diff -= TimeUnit.MINUTES.toMillis(minutes)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)

        view.findViewById<TickerView>(R.id.txtDaysBlockCountdown)
            ?.setText(adjustTimerFormat(days.toString()))

        view.findViewById<TickerView>(R.id.txtHoursBlockCountdown)
            ?.setText(adjustTimerFormat(hours.toString()))

        view.findViewById<TickerView>(R.id.txtMinutesBlockCountdown)
            ?.setText(adjustTimerFormat(minutes.toString()))

        view.findViewById<TickerView>(R.id.txtSecondsBlockCountdown)
            ?.setText(adjustTimerFormat(seconds.toString()))

        // At this point diff holds only the remainder below one minute. The cancel therefore runs
        // when that remainder is exactly 0 ms, which is the case for the 0 passed by onFinish.
        if(diff == 0L)
            blockCountDown?.cancel()

    }

    /**
     * Pads single-digit values to two digits: 5 becomes 05, while 12 and 123 pass through
     * unchanged.
     */
    private fun adjustTimerFormat(int: String): String =
        if (int.length == 1) "0$int" else int


    /**
     * Gives the four hunt tickers a digit character list, which sets the characters they animate
     * through, and the bold font when a context exists. It runs on every bind, before a timer
     * writes to these tickers.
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

        context?.let {

            val typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtDaysHunt).setTypeface(typeface)
            view.findViewById<TickerView>(R.id.txtHoursHunt).setTypeface(typeface)
            view.findViewById<TickerView>(R.id.txtMinutesHunt).setTypeface(typeface)
            view.findViewById<TickerView>(R.id.txtSecondsHunt).setTypeface(typeface)
        }
    }

    /**
     * The same ticker setup as setupHuntTickerViews, applied to the four AirBlow tickers.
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

        context?.let {

            val typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtDaysNikeHunt).setTypeface(typeface)
            view.findViewById<TickerView>(R.id.txtHoursNikeHunt).setTypeface(typeface)
            view.findViewById<TickerView>(R.id.txtMinutesNikeHunt).setTypeface(typeface)
            view.findViewById<TickerView>(R.id.txtSecondsNikeHunt).setTypeface(typeface)
        }
    }

    /**
     * The same ticker setup as setupHuntTickerViews, applied to the four countdown block tickers.
     */
    private fun setupBlockCountdownTickerViews(view: View) {
        view.findViewById<TickerView>(R.id.txtDaysBlockCountdown)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtHoursBlockCountdown)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtMinutesBlockCountdown)
            .setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtSecondsBlockCountdown)
            .setCharacterLists(TickerUtils.provideNumberList())

        context?.let {

            val typeface = ResourcesCompat.getFont(it, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtDaysBlockCountdown).setTypeface(typeface)
            view.findViewById<TickerView>(R.id.txtHoursBlockCountdown).setTypeface(typeface)
            view.findViewById<TickerView>(R.id.txtMinutesBlockCountdown).setTypeface(typeface)
            view.findViewById<TickerView>(R.id.txtSecondsBlockCountdown).setTypeface(typeface)
        }
    }

    /**
     * Reloads the data and cancels only the live quiz and hunt timers. The AirBlow and block
     * timers keep running until their next start or until onDestroyView.
     */
    override fun refreshHome() {
        presenter.loadAcademy(true)
        liveQuizCountDown?.cancel()
        huntCountDown?.cancel()
    }

    /**
     * Both Instagram callbacks navigate with this fragment's own nav controller, not with the
     * activity's outer nav host.
     */
    override fun gotoInstagram() {
        findNavController().navigate(R.id.action_global_gameInstagram)
    }

    override fun gotoInstagramUser() {
        findNavController().navigate(R.id.action_global_gameInstagramUsername)
    }

    /**
     * Cancels every timer before the view is destroyed, because each tick calls findViewById on
     * row views captured at bind time.
     */
    override fun onDestroyView() {
        liveQuizCountDown?.cancel()
        huntCountDown?.cancel()
        nikeHuntCountDown?.cancel()
        blockCountDown?.cancel()
        super.onDestroyView()
    }

    /**
     * If the host is not a MainActivity, the as? cast gives null and no dialog is shown.
     */
    override fun showPushDialog(version: Int) {
        (activity as? MainActivity)?.showPushDialog(version)
    }
}
