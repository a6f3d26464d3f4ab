/*
 * Hosts a dancing home screen: a scrolling list of rows whose cards are bound by the methods here
 * and dispatched on tap, plus the camera-permission flow and the exchange of files with a separate
 * activity. The presenter drives it: loadDancing fills the list through setDafneList and
 * showSkeleton, and after a tap it calls back into methods such as showQuizModal, openDancing or
 * goToRanking. A result file in the app's external files directory is read on each resume and
 * handed to the presenter, and deleteCompleteVideo removes it. Four CountDownTimer fields keep
 * card countdowns ticking against the row view they were started with. refreshHome and
 * onDestroyView cancel all four timers.
 */
package com.quatatec.awlabapp.app.dancing

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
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
import com.quatatec.awlabapp.app.location.ILocationTracking
import com.quatatec.awlabapp.app.widgets.CircularProgressBar
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.AirBlow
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
import com.quatatec.awlabapp.data.models.StoreLocatorModel
import com.quatatec.awlabapp.data.storage.Preferences
import com.facebook.shimmer.Shimmer
import com.belvadex.atlas.Atlas
import com.belvadex.dafne.Block
import com.belvadex.dafne.Row
import com.belvadex.library.widgets.DeeplinkRouter
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import kotlinx.android.synthetic.main.fragment_home_dancing.*
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Date
import java.util.concurrent.TimeUnit

class DancingHomeFragment : BaseFragment<DancingHomeContract.AcademyView, DancingHomeContract.AcademyPresenter>(),
        DancingHomeContract.AcademyView {

    /**
     * Request code for the camera, storage and audio permission request.
     * onRequestPermissionsResult acts only on this value.
     */
    private val PERMISSIONS = 3446
    /**
     * FileProvider authority used by shareVideo. getUriForFile works only when it matches a
     * provider declared in the manifest whose paths cover the file.
     */
    private val AUTHORITY = "com.compar.quatatec.provider"
    /**
     * Set once in onCreate. It is null when Atlas.user is missing or is not an AWUser.
     */
    private var user: AWUser? = null
    /**
     * Taken from the activity in onActivityCreated. It stays null when the activity does not
     * implement IMainInterface, and then showRanking does nothing.
     */
    private var iMainInterface: IMainInterface? = null
    /**
     * Each countdown field holds at most one running timer, because every start method cancels the
     * old one before replacing it. If two cards of the same kind start a countdown, only the last
     * one keeps ticking.
     */
    private var liveQuizCountDown: CountDownTimer? = null
    /**
     * Ticks the AirBlow card while its start time is still ahead. Started by
     * startNikeHuntCountDown.
     */
    private var nikeHuntCountDown: CountDownTimer? = null
    /**
     * Ticks the HomeBlockCountdown card until its date. Started by startBlockCountDown.
     */
    private var blockCountDown: CountDownTimer? = null
    /**
     * Ticks the HuntContest card until its start. Started by startHuntCountDown.
     */
    private var huntCountDown: CountDownTimer? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_dancing
    }

    override fun createPresenter(): DancingHomeContract.AcademyPresenter {
        return DancingHomeContract.AcademyPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null instead of throwing when the stored user has another type.
        user = Atlas.user as? AWUser
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rowsView.isNestedScrollingEnabled = true
        // The model resolver, the tap handler and the binder must be installed before the
        // presenter's first setDafneList call, which comes from loadDancing in onResume.
        initDafne()
        // set a listener to detect the pull down
        swipeToRefreshDiscovery.setOnRefreshListener {
            // The spinner is dismissed at once rather than waiting for the load. showSkeleton and
            // setDafneList also reset it.
            swipeToRefreshDiscovery.isRefreshing = false
            presenter.loadDancing(true)
            // Only the live quiz timer is stopped here. The other countdowns are replaced when
            // their rows are bound again, because each start method cancels the previous timer.
            liveQuizCountDown?.cancel()
        }
        swipeToRefreshSkeleton.setOnRefreshListener {
            swipeToRefreshSkeleton.isRefreshing = false
            presenter.loadDancing(true)
        }
        imgAcademyBack?.setOnClickListener {
            findNavController().popBackStack()
        }
        // Moves the pull spinner so it starts at 20 px and rests at 130 px, with scaling enabled.
        swipeToRefreshDiscovery.setProgressViewOffset(true, 20, 130)
        rowsView.scrollTo(0,0)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the activity opened by openDancing reloads the
        // rows and then checks for a result file.
        presenter.loadDancing(true)
        presenter.checkPushDialog()
        // Controllo se è presente il file txt

        val filePath = File(context?.getExternalFilesDir(null), "resultDance.txt")

        // With no activity the file is not read, even if it exists.
        if((activity != null) && filePath.exists()){
            val text = StringBuilder()
            val reader: BufferedReader
            try {
                reader = BufferedReader(FileReader(filePath))
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    text.append(line)
                    text.append('\n')
                }
                reader.close()
                // Runs only when the whole file has been read. A read error skips the presenter
                // call and is swallowed by the catch below.
                presenter?.checkResultDance(text.toString())
            } catch (e: Exception) {
            }
        }

        // Mode 0 is Context.MODE_PRIVATE. The token is passed on even when missing, as the default
        // value, or as null when there is no activity.
        val sharedPref = getActivity()?.getSharedPreferences("com.belvadex.atlas", 0)
        var refreshToken = sharedPref?.getString("refreshToken", "")
        presenter?.setRefreshToken(refreshToken)

    }

    private fun initDafne() {
        // The handler returns true for every horizontal scroll event.
        rowsView.setHandleHorizontalScroll { _, _, _, _ -> true }
        dafneModels()
        dafneTaps()
        // DancingHomeBinder receives this fragment, so the internal *Binding methods and
        // getDistance below are reachable from it.
        rowsView.setOnBinding(DancingHomeBinder(this))
    }

    private fun dafneModels() {
        rowsView.setConfigureViewModel(DancingHomeLayoutResolver)
    }

    /**
     * Despite the name, this returns true only when camera, read storage, write storage and record
     * audio are all granted. It returns false when the fragment has no activity.
     */
    override fun hasPermissionCamera(): Boolean {
        activity?.let {
            return ContextCompat.checkSelfPermission(
                    it.applicationContext,
                    Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                            it.applicationContext,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                            it.applicationContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    it.applicationContext,
                    Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED

        } ?: run{
            return false
        }
    }


    private fun dafneTaps() {
        // Dispatches on the runtime type of the tapped model. Types not listed here are ignored.
        rowsView.setOnTap { model, _, _, _ ->
            when (model) {
                is FanizeLarge -> {
                    handleAction(model)
                }
                is FanizeMedium -> {
                    handleAction(model)
                }
                is StoreLocatorModel -> {
                    // Assumes this fragment sits two levels under a HomeFragment. Any other parent
                    // makes the cast throw ClassCastException.
                    model.data?.let { place ->
                        (parentFragment?.parentFragment as HomeFragment).navigate(HomeFragment.HomeSection.Stores, place)
                    }
                }
                is RegisterModel -> {
                    (activity as MainActivity).outerNavHost
                            .navigate(HomeFragmentDirections.actionGlobalOnboardingModal())
                }
                is FanizeLiveQuiz -> {
                    // Live quiz and social contest taps work only after their start time, parsed
                    // with the local "yyyy-MM-dd HH:mm:ss" pattern. A missing or unparsable date
                    // disables the tap.
                    model.startdate?.let { startdate ->
                        val startDateTime = startdate.toDate("yyyy-MM-dd HH:mm:ss")?.time
                        val currentTime = Date().time
                        if (startDateTime != null && startDateTime < currentTime) {
                            model.id?.let { id ->
                                presenter.getLiveQuiz(id)
                            }
                        }
                    }
                }
                is SocialContest -> {
                    model.startdate?.let { startdate ->
                        val startDateTime = startdate.toDate("yyyy-MM-dd HH:mm:ss")?.time
                        val currentTime = Date().time
                        if (startDateTime != null && startDateTime < currentTime) {
                            context?.let { c ->
                                model.uri?.let { url ->
                                    DeeplinkRouter.openUrl(c, url)
                                }
                            }
                        }
                    }
                }
                is Block -> {
                    // Both uri and context must be non-null even for the two special labels, which
                    // never open the uri themselves.
                    model.uri?.let { url ->
                        context?.let { c ->
                            if (model.label == "QUATATEC-DANCEFLOOR-PLAY") {
                                presenter.checkPermissions()
                            } else if(model.label == "QUATATEC-ADIDASSTYLE-PUBBLISH") {
                                presenter.checkInstagramUser()
                            } else {
                                DeeplinkRouter.openUrl(c, url)
                            }

                        }
                    }
                }
                is HuntContest -> {
                    // Hunt contests use a "yyyy-MM-dd'T'HH:mm:ss'Z'" pattern with an extra flag,
                    // unlike the live quiz and social pattern. The tap only acts once the start
                    // time has passed.
                    val startDateTime = model.startdate?.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'", true)?.time
                    val currentTime = Date().time
                    if (startDateTime != null && startDateTime < currentTime) {
                        goToHuntContest(model)
                    }
                }
                is AirBlow -> {
                    // AirBlow cards navigate on any tap, with no start-date check.
                    goToNikeHunt(model)
                }
            }
        }
    }


    /**
     * Requests only the permissions still missing, in the order camera, read storage, audio, write
     * storage. If none are missing it reports success straight to the presenter without showing a
     * dialog.
     */
    override fun getPermissions() {
        activity?.let {
            val neededPermissions = arrayListOf<String>()
            val missingCameraPermission = ContextCompat.checkSelfPermission(
                    it.applicationContext,
                    Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
            val missingWriteExternalPermission = ContextCompat.checkSelfPermission(
                    it.applicationContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            val missingReadExternalPermission = ContextCompat.checkSelfPermission(
                    it.applicationContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            val missingAudioPermission = ContextCompat.checkSelfPermission(
                    it.applicationContext, Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED

            if (missingCameraPermission) {
                neededPermissions.add(Manifest.permission.CAMERA)
            }
            if (missingReadExternalPermission) {
                neededPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (missingAudioPermission) {
                neededPermissions.add(Manifest.permission.RECORD_AUDIO)
            }
            if (missingWriteExternalPermission) {
                neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            // Does nothing when the fragment has no activity, so neither presenter callback runs.
            if (neededPermissions.size > 0) {
                requestPermissions(neededPermissions.toTypedArray(), PERMISSIONS)
            } else {
                presenter.permissionGranted()
            }

        }
    }

    override fun onRequestPermissionsResult(requestCode:Int, permissions: Array<out String>, grantResults: IntArray){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            PERMISSIONS -> {
                // An empty result array, which happens when the request is interrupted, counts as
                // a denial. So does a single denied permission.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    presenter.permissionGranted()
                }else{
                    presenter.permissionNoGranted()
                }
                return
            }
        }
    }

    override fun openDancing() {
        // MainUnityActivity is started as a separate activity. Coming back from it triggers
        // onResume, which reads its result file.
        startActivity(Intent(context, MainUnityActivity::class.java))
    }

    override fun saveDataToLib(data: String) {
        // Overwrites token.txt in the same external files directory as the result file. When
        // context is null the parent is null and the file path resolves against the working
        // directory.
        File(context?.getExternalFilesDir(null), "token.txt").writeText(data)
    }

    override fun showRanking() {
        iMainInterface?.showRankingDancing()
    }

    override fun deleteCompleteVideo() {

        // Removes the result file that onResume reads, so the next resume does not send the same
        // result again.
        val filePath = File(context?.getExternalFilesDir(null), "resultDance.txt")

        if(filePath.exists()){
            filePath.delete()
        }

    }


    override fun shareVideo(video: String) {

        Toast.makeText(activity, "Condivido...", Toast.LENGTH_LONG).show()

        activity?.let {
            val file = File(video)

            // Turns the absolute video path into a content URI that other apps can read through
            // the FileProvider authority.
            val uri = FileProvider.getUriForFile(it.applicationContext, AUTHORITY, file)

            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = "video/mp4"
            // Shows a chooser for any app that accepts an mp4 stream.
            startActivity(Intent.createChooser(intent, "Condividi con"))
        }
    }

    /**
     * Binds a live quiz card. Images load only while a context is attached.
     */
    internal fun fanizeLiveQuizBinding(view: View, model: FanizeLiveQuiz) {
        this.context?.let { context ->
            if (model.badge?.visible == true) {
                GlideApp.with(this)
                        .load(model.badge?.image)
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.badge_placeholder))
                        .into(view.findViewById<ImageView>(R.id.imgBadgeLiveQuiz))
            } else {
                view.findViewById<ImageView>(R.id.imgBadgeLiveQuiz).visibility = View.GONE
            }
            GlideApp.with(this)
                    .load(model.image)
                    .into(view.findViewById<ImageView>(R.id.imgBackgroundLiveQuiz))
        }
    }

    /**
     * Binds a social contest card: images while a context is attached, then title, subtitle and
     * description. Null subtitle and description become empty text.
     */
    internal fun socialContestBinding(view: View, model: SocialContest) {
        this.context?.let { context ->
            GlideApp.with(this)
                    .load(model.badge?.image)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.badge_placeholder))
                    .into(view.findViewById<ImageView>(R.id.imgBadgeContest))
            GlideApp.with(this)
                    .load(model.image)
                    .into(view.findViewById<ImageView>(R.id.imgBackgroundContest))
        }

        view.findViewById<TextView>(R.id.txtTitleContest).text = model.title
        view.findViewById<TextView>(R.id.txtSubtitleContest).text = model.subtitle ?: ""
        view.findViewById<TextView>(R.id.txtDescriptionContest).text = model.description ?: ""

        // The expiration line and the CTA are set only when both dates exist. Otherwise they are
        // left as they already were in the row view.
        val startdate = model.startdate
        val enddate = model.enddate
        if (startdate != null && enddate != null) {
            val startDateTime = startdate.toDate("yyyy-MM-dd HH:mm:ss")?.time
            val currentDate = Date().time
            val startDate = startdate.formatDate()
            val startTime = startdate.formatHours()
            val endDate = enddate.formatDate()
            val endTime = enddate.formatHours()
            // Before the start time, the card shows the start date and time and hides the CTA.
            // From the start onwards it shows the end date and time and the CTA. An unparsable
            // start date falls into the second branch.
            if (startDateTime != null && startDateTime > currentDate) {
                view.findViewById<TextView>(R.id.txtExpirationContest).text = context?.getString(R.string.live_start, startDate, startTime) ?: ""
                view.findViewById<Button>(R.id.btnCtaContest).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.txtExpirationContest).text = context?.getString(R.string.live_expiration, endDate, endTime) ?: ""
                view.findViewById<Button>(R.id.btnCtaContest).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Binds a hunt card: picks which step's progress to show, handles the before-start countdown,
     * then fills in the texts, the ring and the CTA that opens the contest.
     */
    internal fun huntContestBinding(view: View, model: HuntContest) {

        setupHuntTickerViews(view)

        var currentProgress = 0
        var maxProgress = 0

        model.steps?.let {
            for (step in it) {
                // The last step that is unlocked and not finished wins, because later matches
                // overwrite earlier ones. For steps 3/3, 1/5 and 0/4 (locked), the result is
                // current 1, max 5.
                if (step.progress != step.maxProgress && !step.locked){
                    currentProgress = step.progress ?: 0
                    maxProgress = step.maxProgress ?: 0
                }
            }
            // If no unfinished step was found, the card falls back to the last step, but only when
            // that step is complete. For steps 3/3 and 4/4 it shows 4/4. If the last step is not
            // complete, both values stay 0 and the progress group is hidden.
            if (maxProgress == 0) it.lastOrNull()?.takeIf { last -> last.progress == last.maxProgress }?.let { last ->
                currentProgress = last.progress ?: 0
                maxProgress = last.maxProgress ?: 0
            }
        }
        val startDate = model.startdate
        if (startDate != null) {
            val startDateTime = startDate.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'", true)?.time
            val currentTime = Date().time

            // A future start shows the timer button and starts the countdown with the remaining
            // milliseconds. Otherwise the play button shows. With no start date, both buttons keep
            // their previous visibility.
            if(startDateTime != null && startDateTime > currentTime) {
                startHuntCountDown(startDateTime - currentTime, view)
                view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer).visibility = View.VISIBLE
                view.findViewById<FrameLayout>(R.id.btnCtaHunt).visibility = View.GONE
            }
            else {
                view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer).visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.btnCtaHunt).visibility = View.VISIBLE
            }
        }

        //TITLE
        view.findViewById<TextView>(R.id.txtTitleHunt).text = model.name

        //PROGRESS
        view.findViewById<Group>(R.id.groupProgressHunt).visibility = if (maxProgress == 0) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.txtCurrentValueHunt).text = currentProgress.toString()
        view.findViewById<TextView>(R.id.txtMaxValueHunt).text = maxProgress.toString()
        // A maxProgress of 0 hides this group, although the ring still receives 0 and 0.
        view.findViewById<CircularProgressBar>(R.id.circularProgressBarHunt).setProgress(currentProgress, maxProgress)

        //DESCRIPTION
        view.findViewById<TextView>(R.id.txtDescriptionHunt).text = model.description

        //BACKGROUND
        this.context?.let { GlideApp.with(this)
                .load(model.image)
                .into(view.findViewById<ImageView>(R.id.imgBackgroundHunt))
        }

        //EXPIRATION
        val expirationDate = model.enddate?.toDate("yyyy-MM-dd")?.toString("dd/MM/yy")
        // enddate is parsed as "yyyy-MM-dd" and shown as "dd/MM/yy". A missing or unparsable date
        // leaves the expiration text as it was.
        if(!expirationDate.isNullOrBlank()){
            view.findViewById<TextView>(R.id.txtExpirationHunt).text = getString(R.string.ar_expiry, expirationDate)
        }

        //CTA
        if(currentProgress == 0){
            // 0 means "start" even when maxProgress is also 0. Reaching maxProgress means "end".
            // Anything between means "continue".
            view.findViewById<TextView>(R.id.txtCtaHunt).text = resources.getText(R.string.start_hunt)
        }else if(currentProgress == maxProgress){
            view.findViewById<TextView>(R.id.txtCtaHunt).text = resources.getText(R.string.end_hunt)
        }else{
            view.findViewById<TextView>(R.id.txtCtaHunt).text = resources.getText(R.string.continue_hunt)
        }

        // The play button always opens the contest, no matter what its start time is. The tap
        // handler for the whole card checks the start time.
        view.findViewById<FrameLayout>(R.id.btnCtaHunt).setOnClickListener {
            goToHuntContest(model)
        }
    }

    /**
     * Binds a countdown block: image, title and label, then a ticking countdown when the target
     * date is still ahead.
     */
    internal fun blockCountdownBinding(view: View, model: HomeBlockCountdown) {

        setupBlockCountdownTickerViews(view)

        GlideApp.with(this)
                .load(model.image)
                .into(view.findViewById<ImageView>(R.id.imgBackgroundBlockCountdown))

        view.findViewById<TextView>(R.id.txtTitleBlockCountdown).text = model.title ?: ""
        view.findViewById<TextView>(R.id.txtDescriptionBlockCountdown).text = model.label ?: ""

        // The button and the timer are set up only for a parsable future date. A past or missing
        // date leaves the button's visibility unchanged.
        val currentTime = Date().time
        val date = if (model.date != null)
            model.date?.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'", true)
        else
            null

        if(date != null && date.time > currentTime) {
            view.findViewById<ConstraintLayout>(R.id.btnCtaBlockCountdown).visibility = View.VISIBLE
            startBlockCountDown(date.time - currentTime, view)
        }
    }

    /**
     * Binds an AirBlow card: counts collected backpack items, chooses the play label and badge
     * from that count, fills in the info texts and the ring, and runs a countdown while the start
     * time is ahead.
     */
    internal fun nikeHuntBinding(view: View, model: AirBlow) {

        setupNikeHuntTickerViews(view)

        var collected = 0
        // The total is the backpack size, and only items whose isCollected is true are counted. A
        // null backpack gives 0 of 0.
        val maxProgress = model.backpack?.size ?: 0
        model.backpack?.let {
            for (item in it) {
                if (item?.isCollected == true) collected++
            }
        }

        if(collected == 0){
            view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).text = resources.getString(R.string.play_now)
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
        }else{
            // A partly collected backpack shows the numeric progress group. For 2 of 5 items it
            // shows "2" and "5".
            if(collected in 1..(maxProgress - 1)){
                view.findViewById<TextView>(R.id.txtCurrentValueNikeHunt).text = collected.toString()
                view.findViewById<TextView>(R.id.txtMaxValueNikeHunt).text = maxProgress.toString()
                view.findViewById<TextView>(R.id.txtPlayNikeHunt).text = resources.getString(R.string.find_others)
                view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
                view.findViewById<Group>(R.id.groupProgressNikeHunt).visibility = View.VISIBLE
            }else if(collected == maxProgress && model.isComplete!!){
                view.findViewById<TextView>(R.id.txtPlayNikeHunt).text = resources.getString(R.string.continue_to_play)
                view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility = View.VISIBLE
            }else if(collected == maxProgress && !model.isComplete!!){
                view.findViewById<TextView>(R.id.txtPlayNikeHunt).text = resources.getString(R.string.find_shoe)
                view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.imgBadgeNikeHunt).visibility = View.VISIBLE
            }
        }

        val nikeHuntInfo = model.info
        GlideApp.with(this).load(nikeHuntInfo?.image).into(view.findViewById<ImageView>(R.id.imgBackgroundNikeHunt))
        GlideApp.with(this).load(nikeHuntInfo?.badge).into(view.findViewById<ImageView>(R.id.imgBadgeNikeHunt))
        view.findViewById<TextView>(R.id.txtTitleNikeHunt).text = nikeHuntInfo?.title ?: ""
        view.findViewById<TextView>(R.id.txtDescriptionNikeHunt).text = nikeHuntInfo?.description ?: ""
        view.findViewById<CircularProgressBar>(R.id.circularProgressBarNikeHunt).setProgress(collected, maxProgress)

        // The expiration group is shown only when expiresAt formats to a non-blank string. The
        // countdown block below may then overwrite the text.
        val expirationDate = nikeHuntInfo?.expiresAt?.toString("dd/MM/yy")
        if(!expirationDate.isNullOrBlank()){
            view.findViewById<Group>(R.id.groupExpirationNikeHunt).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text = getString(R.string.ar_expiry, expirationDate)
        }

        val startDate = nikeHuntInfo?.startAt
        val endDate = nikeHuntInfo?.expiresAt
        // Both dates are needed. Before the start, the card shows the start date and time plus the
        // countdown. Afterwards it shows the end date and time and the play label.
        if (startDate != null && endDate != null) {
            val startDateTime = startDate.time
            val currentDate = Date().time
            val mStartDate = startDate.toString("dd/MM/yyyy")
            val mStartTime = startDate.toString("HH:mm")
            val mEndDate = endDate.toString("dd/MM/yyyy")
            val mEndTime = endDate.toString("HH:mm")
            if (currentDate < startDateTime) {
                // The four formatted strings travel with the timer so each tick, and the finish,
                // can rewrite the expiration text without looking at the model again.
                startNikeHuntCountDown(startDateTime - currentDate, view, mStartDate, mStartTime, mEndDate, mEndTime)
                view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text = context?.getString(R.string.live_start, mStartDate, mStartTime) ?: ""
                view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text = context?.getString(R.string.live_expiration, mEndDate, mEndTime) ?: ""
                view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility = View.GONE
                view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Tells the presenter about the push dialog for this contest first, then goes to the summary
     * when the onboarding for this contest id has been completed, or to the onboarding otherwise.
     */
    private fun goToHuntContest(model: HuntContest) {
        presenter?.checkHuntPushDialog(model.id)
        val action = if (Preferences.isArOnBoardingCompleted(model.id))
            ArSummaryFragmentDirections.actionGlobalArSummary(model)
        else
            ArSummaryFragmentDirections.actionGlobalArOnboarding(model)
        (activity as MainActivity).outerNavHost.navigate(action)
    }

    /**
     * With onboarding done, the map opens. Otherwise the onboarding opens with the rules, and a
     * null rules list means the tap does nothing.
     */
    private fun goToNikeHunt(model: AirBlow) {
        if (Preferences.isAirOnBoardingCompleted()) {
            val action = AirMapFragmentDirections.actionGlobalAirMap(model)
            (activity as MainActivity).outerNavHost.navigate(action)
        } else {
            model.info?.rules?.let {
                val action = AirMapFragmentDirections.actionGlobalAirOnboarding(it)
                (activity as MainActivity).outerNavHost.navigate(action)
            }
        }
    }

    /**
     * Both type and id must be present, or the action is dropped.
     */
    private fun handleAction(action: ActionToDo) {
        val type = action.type ?: return
        val id = action.id ?: return
        // Quiz types go through the presenter, which answers with showQuizModal or
        // showLiveQuizModal. A survey navigates directly. The six social types open the social
        // modal. Any other type is ignored.
        when (type) {
            "instantwin" -> presenter.getQuiz(id)
            "instantwinlive" -> presenter.getLiveQuiz(id)
            "survey" -> {
                (activity as MainActivity).outerNavHost
                        .navigate(HomeFragmentDirections.actionGlobalSurvey(id))
            }
            "instagram", "facebook", "twitter", "instagramaction", "facebookaction", "twitteraction" -> {
                showSocialModal(action)
            }
        }
    }

    /**
     * Called back by the presenter. It opens the ranking screen with both the ranking and the
     * AirBlow model as arguments.
     */
    override fun goToRanking(ranking: Ranking, airblow: AirBlow) {
        val action = AirUnlockFragmentDirections.actionGlobalAirRankingFragment(ranking, airblow)
        (activity as MainActivity).outerNavHost.navigate(action)
    }

    /**
     * A null row list shows an empty list. The list scrolls back to the top on every update.
     */
    override fun setDafneList(rows: List<Row>?) {
        rowsView.setRows(rows.orEmpty())
        rowsView.scrollTo(0, 0)
        swipeToRefreshDiscovery.isRefreshing = false
    }

    /**
     * A null quiz shows the generic error toast. Errors while showing the dialog are swallowed, so
     * nothing appears in that case.
     */
    override fun showQuizModal(quiz: Quiz?) {

        if(quiz != null){
            try{
                QuizModal().apply {
                    arguments = Bundle().also {
                        it.putParcelable("QUIZ_KEY", quiz)
                    }
                }.show(childFragmentManager, "quizModal")
            }catch (e:Exception){ }
        }else{
            showErrorToast(resources.getString(R.string.ops))
        }
    }

    /**
     * Same pattern as showQuizModal: the live quiz goes in under the key "LIVE_QUIZ_KEY", a null
     * value shows the error toast, and errors while showing are swallowed.
     */
    override fun showLiveQuizModal(live: LiveQuiz?) {

        if(live != null){
            try{
                LiveQuizModal().also{
                    it.arguments = bundleOf("LIVE_QUIZ_KEY" to live)
                }.show(childFragmentManager, "liveQuizModal")
            }catch (e:Exception){}
        }else{
            showErrorToast(resources.getString(R.string.ops))
        }
    }

    /**
     * Also reached from handleAction for the six social types, with the action bundled under
     * "ACTION_KEY".
     */
    override fun showSocialModal(actionSocial: ActionToDo?) {
        if (actionSocial != null) {
            try{
                SocialModal().also{
                    it.arguments = bundleOf("ACTION_KEY" to actionSocial)
                }.show(childFragmentManager, "socialModal")
            }catch (e: Exception) {}
        } else {
            showErrorToast(resources.getString(R.string.ops))
        }
    }

    /**
     * Returns the distance in km from the latest known device location to the place, or null when
     * no location is known. The activity must implement ILocationTracking, or the cast throws.
     */
    internal fun getDistance(place: Place): String? {
        var distance: String? = null
        val location = Location("")
        // Index 1 of the coordinates is read as latitude and index 0 as longitude.
        location.latitude = place.position.coordinates[1].toDouble()
        location.longitude = place.position.coordinates[0].toDouble()
        (activity as ILocationTracking).getLatestLocation()?.let {
            // distanceTo gives metres, so dividing by 1000 gives km as a Float.
            val distanceValue = it.distanceTo(location) / 1000
            val distanceInKm = distanceValue.toString()
            // Below 10 km the first 3 characters are kept: 5.678 becomes "5.6". From 10 km they
            // keep 4 characters: 12.345 becomes "12.3". From 100 km the value is cut to a whole
            // number: 123.9 becomes "123".
            distance = if (distanceValue >= 100) {
                "${distanceValue.toInt()}${getString(R.string.km)}"
            } else if (distanceValue >= 10) {
                "${distanceInKm.substring(0..3)}${getString(R.string.km)}"
            } else {
                "${distanceInKm.substring(0..2)}${getString(R.string.km)}"
            }
        }
        return distance
    }

    /**
     * Shows either the skeleton container or the content container, never both, and clears both
     * refresh spinners.
     */
    override fun showSkeleton(toShow: Boolean, shouldAnimate: Boolean) {
        swipeToRefreshSkeleton.visibility = if (toShow) View.VISIBLE else View.GONE
        swipeToRefreshDiscovery.visibility = if (!toShow) View.VISIBLE else View.GONE
        swipeToRefreshDiscovery.isRefreshing = false
        swipeToRefreshSkeleton.isRefreshing = false
        // The shimmer runs only when animation is requested. Otherwise it is stopped and cleared.
        if(shouldAnimate){
            shimmerHome.setShimmer(Shimmer.AlphaHighlightBuilder().build())
            shimmerHome.startShimmer()
        }else {
            shimmerHome.stopShimmer()
            shimmerHome.setShimmer(null)
        }
    }

    //COUNTDOWN
    private fun updateNikeHuntCountDown(
            time: Long,
            view: View,
            mStartDate: String?,
            mStartTime: String?,
            mEndDate: String?,
            mEndTime: String?
    ) {
        // While time remains, the card is in its before-start state: start text, pink button,
        // visible countdown and hidden play label. At 0 it switches to the end text and the play
        // label, and cancels its own timer.
        if (time > 0) {

            view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text = context?.getString(R.string.live_start, mStartDate ?: "", mStartTime ?: "") ?: ""
            context?.let {
                view.findViewById<ConstraintLayout>(R.id.btnCtaNikeHunt).background = ContextCompat.getDrawable(it, R.drawable.button_rounded_pink)
            }
            view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.GONE

            // The remaining milliseconds are split into days, hours, minutes and seconds, each
            // taken from what is left over after the larger unit. 90,061,000 ms gives 1 d, 1 h, 1
            // min, 1 s, shown as "01", "01", "01", "01".
            val days = TimeUnit.MILLISECONDS.toDays(time)
            val millisOfDays = time - TimeUnit.DAYS.toMillis(days)

            val hours = TimeUnit.MILLISECONDS.toHours(millisOfDays)
            val millisOfHours = millisOfDays - TimeUnit.HOURS.toMillis(hours)

            val minutes = TimeUnit.MILLISECONDS.toMinutes(millisOfHours)
            val millisOfMinutes = millisOfHours - TimeUnit.MINUTES.toMillis(minutes)

            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisOfMinutes)

            view.findViewById<TickerView>(R.id.txtDaysNikeHunt)?.text = adjustTimerFormat(days.toString())
            view.findViewById<TickerView>(R.id.txtHoursNikeHunt)?.text = adjustTimerFormat(hours.toString())
            view.findViewById<TickerView>(R.id.txtMinutesNikeHunt)?.text = adjustTimerFormat(minutes.toString())
            view.findViewById<TickerView>(R.id.txtSecondsNikeHunt)?.text = adjustTimerFormat(seconds.toString())

        } else {
            view.findViewById<TextView>(R.id.txtExpirationNikeHunt).text = context?.getString(R.string.live_expiration, mEndDate ?: "", mEndTime ?: "") ?: ""
            view.findViewById<Group>(R.id.groupCountDownNikeHunt).visibility = View.GONE
            view.findViewById<TextView>(R.id.txtPlayNikeHunt).visibility = View.VISIBLE
            nikeHuntCountDown?.cancel()
        }
    }

    /**
     * Restarts the AirBlow countdown for the given milliseconds with one tick per second. onFinish
     * sends 0 to the update, so the card ends in its after-start state.
     */
    private fun startNikeHuntCountDown(
            time: Long,
            view: View,
            mStartDate: String?,
            mStartTime: String?,
            mEndDate: String?,
            mEndTime: String?
    ) {
        nikeHuntCountDown?.cancel()
        nikeHuntCountDown = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                updateNikeHuntCountDown(0, view, mStartDate, mStartTime, mEndDate, mEndTime)
            }

            override fun onTick(millisUntilFinished: Long) {
                updateNikeHuntCountDown(millisUntilFinished, view, mStartDate, mStartTime, mEndDate, mEndTime)
            }
        }.start()
    }

    /**
     * While time remains, the timer button shows instead of the play button and the four tickers
     * are updated. At 0 the play button comes back and the timer is cancelled.
     */
    private fun updateHuntCountDown(time: Long, view: View) {
        if (time > 0) {

            view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer).visibility = View.VISIBLE
            view.findViewById<FrameLayout>(R.id.btnCtaHunt).visibility = View.GONE


            val days = TimeUnit.MILLISECONDS.toDays(time)
            val millisOfDays = time - TimeUnit.DAYS.toMillis(days)

            val hours = TimeUnit.MILLISECONDS.toHours(millisOfDays)
            val millisOfHours = millisOfDays - TimeUnit.HOURS.toMillis(hours)

            val minutes = TimeUnit.MILLISECONDS.toMinutes(millisOfHours)
            val millisOfMinutes = millisOfHours - TimeUnit.MINUTES.toMillis(minutes)

            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisOfMinutes)

            view.findViewById<TickerView>(R.id.txtDaysHunt)?.text = adjustTimerFormat(days.toString())
            view.findViewById<TickerView>(R.id.txtHoursHunt)?.text = adjustTimerFormat(hours.toString())
            view.findViewById<TickerView>(R.id.txtMinutesHunt)?.text = adjustTimerFormat(minutes.toString())
            view.findViewById<TickerView>(R.id.txtSecondsHunt)?.text = adjustTimerFormat(seconds.toString())


        } else {

            view.findViewById<ConstraintLayout>(R.id.btnCtaHuntTimer).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.btnCtaHunt).visibility = View.VISIBLE
            huntCountDown?.cancel()
        }
    }

    /**
     * Restarts the hunt countdown with one tick per second. onFinish passes 0, which swaps the
     * timer button back to the play button.
     */
    private fun startHuntCountDown(time: Long, view: View) {
        huntCountDown?.cancel()
        huntCountDown = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                updateHuntCountDown(0, view)
            }

            override fun onTick(millisUntilFinished: Long) {
                updateHuntCountDown(millisUntilFinished, view)
            }
        }.start()
    }

    /**
     * Always updates the four tickers and never changes visibility. When it reaches 0, all four
     * show "00" and the button stays visible.
     */
    private fun updateBlockCountDown(time: Long, view: View) {

        val days = TimeUnit.MILLISECONDS.toDays(time)
        val millisOfDays = time - TimeUnit.DAYS.toMillis(days)

        val hours = TimeUnit.MILLISECONDS.toHours(millisOfDays)
        val millisOfHours = millisOfDays - TimeUnit.HOURS.toMillis(hours)

        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisOfHours)
        val millisOfMinutes = millisOfHours - TimeUnit.MINUTES.toMillis(minutes)

        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisOfMinutes)

        view.findViewById<TickerView>(R.id.txtDaysBlockCountdown)?.text = adjustTimerFormat(days.toString())
        view.findViewById<TickerView>(R.id.txtHoursBlockCountdown)?.text = adjustTimerFormat(hours.toString())
        view.findViewById<TickerView>(R.id.txtMinutesBlockCountdown)?.text = adjustTimerFormat(minutes.toString())
        view.findViewById<TickerView>(R.id.txtSecondsBlockCountdown)?.text = adjustTimerFormat(seconds.toString())

        // The timer is cancelled when the sub-minute remainder is exactly 0, as with the 0 that
        // onFinish passes in.
        if(millisOfMinutes == 0L){
            blockCountDown?.cancel()
        }
    }

    /**
     * Restarts the block countdown with one tick per second, for the milliseconds left until the
     * block's date.
     */
    private fun startBlockCountDown(time: Long, view: View) {
        blockCountDown?.cancel()
        blockCountDown = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                updateBlockCountDown(0, view)
            }

            override fun onTick(millisUntilFinished: Long) {
                updateBlockCountDown(millisUntilFinished, view)
            }
        }.start()
    }

    /**
     * Pads a single character with a leading zero, so "7" becomes "07". Longer strings such as
     * "12" or "123" are returned unchanged.
     */
    private fun adjustTimerFormat(formattedTime: String): String {
        var formattedTime = formattedTime
        if (formattedTime.length == 1) {
            formattedTime = "0$formattedTime"
        }
        return formattedTime
    }

    /**
     * Sets the hunt tickers to scroll through digits only and, while a context is attached, gives
     * them the bold font. It runs on every bind, before the countdown writes to them.
     */
    private fun setupHuntTickerViews(view: View){
        view.findViewById<TickerView>(R.id.txtDaysHunt).setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtHoursHunt).setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtMinutesHunt).setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtSecondsHunt).setCharacterLists(TickerUtils.provideNumberList())
        context?.let { context ->
            view.findViewById<TickerView>(R.id.txtDaysHunt).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtHoursHunt).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtMinutesHunt).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtSecondsHunt).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
        }
    }

    /**
     * Same ticker setup as setupHuntTickerViews, applied to the four AirBlow countdown views.
     */
    private fun setupNikeHuntTickerViews(view: View){
        view.findViewById<TickerView>(R.id.txtDaysNikeHunt).setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtHoursNikeHunt).setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtMinutesNikeHunt).setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtSecondsNikeHunt).setCharacterLists(TickerUtils.provideNumberList())
        context?.let { context ->
            view.findViewById<TickerView>(R.id.txtDaysNikeHunt).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtHoursNikeHunt).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtMinutesNikeHunt).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtSecondsNikeHunt).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
        }
    }

    /**
     * Same ticker setup as setupHuntTickerViews, applied to the four countdown block views.
     */
    private fun setupBlockCountdownTickerViews(view: View){
        view.findViewById<TickerView>(R.id.txtDaysBlockCountdown).setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtHoursBlockCountdown).setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtMinutesBlockCountdown).setCharacterLists(TickerUtils.provideNumberList())
        view.findViewById<TickerView>(R.id.txtSecondsBlockCountdown).setCharacterLists(TickerUtils.provideNumberList())
        context?.let { context ->
            view.findViewById<TickerView>(R.id.txtDaysBlockCountdown).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtHoursBlockCountdown).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtMinutesBlockCountdown).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
            view.findViewById<TickerView>(R.id.txtSecondsBlockCountdown).typeface = ResourcesCompat.getFont(context, R.font.futura_bold)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe cast leaves iMainInterface null instead of throwing when the activity does not
        // implement the interface.
        iMainInterface = activity as? IMainInterface
    }

    /**
     * Forces a reload and stops every running countdown. Rows bound again from the new data start
     * fresh timers.
     */
    override fun refreshHome() {
        presenter.loadDancing(true)
        liveQuizCountDown?.cancel()
        huntCountDown?.cancel()
        nikeHuntCountDown?.cancel()
        blockCountDown?.cancel()
    }

    override fun gotoInstagram() {
        findNavController().navigate(R.id.action_global_gameInstagram)
    }

    override fun gotoInstagramUser() {
        findNavController().navigate(R.id.action_global_gameInstagramUsername)
    }

    /**
     * Cancels the timers before the view is destroyed so they stop updating row views from the old
     * view tree.
     */
    override fun onDestroyView() {
        liveQuizCountDown?.cancel()
        huntCountDown?.cancel()
        nikeHuntCountDown?.cancel()
        blockCountDown?.cancel()
        super.onDestroyView()
    }

    /**
     * The safe cast makes this a no-op when the host is not a MainActivity.
     */
    override fun showPushDialog(version: Int) {
        (activity as? MainActivity)?.showPushDialog(version)
    }
}
