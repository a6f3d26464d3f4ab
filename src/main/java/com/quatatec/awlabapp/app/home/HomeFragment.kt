/*
 * Runs the home screen: five Lottie views in a bottom bar pick one of five sections, which are
 * shown through an inner NavController, and a toolbar with points, profile, notification and title
 * is shown, hidden or slid away to suit each section. `navigate` drives the inner navigation, the
 * toolbar state and the bottom-bar animation together. It keeps `currentPosition` and
 * `lastSelectedViewIndex` as shared state, which `onSaveInstanceState` saves and `onViewCreated`
 * restores. Actions and Awards open a modal instead of navigating when `Atlas.isLogged()` is
 * false. Back presses go first to the fragment visible in the inner host, with Discovery as the
 * fallback section.
 */
package com.quatatec.awlabapp.app.home

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.MarginLayoutParamsCompat
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.awards.AwardsFragmentDirections
import com.quatatec.awlabapp.app.base.BaseEcommerceFragment
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.home.modals.NeedAccountModal
import com.quatatec.awlabapp.app.home.modals.PointsModal
import com.quatatec.awlabapp.app.home.modals.ProfileModal
import com.quatatec.awlabapp.app.storelocator.StoreLocatorFragmentDirections
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.models.Place
import com.google.android.material.navigation.NavigationView
import com.belvadex.atlas.Atlas
import kotlinx.android.synthetic.main.fragment_home.view.*
import java.io.Serializable

class HomeFragment : BaseFragment<HomeContract.HomeView, HomeContract.HomePresenter>(), HomeContract.HomeView, NavigationView.OnNavigationItemSelectedListener {

    private var innerNav: NavController? = null
    /**
     * Index of the section shown in the inner host, matching `HomeSection.index`. It is null only
     * until `onViewCreated` restores it or defaults it to Discovery, and `navigate` compares
     * against it to skip re-opening the current section.
     */
    private var currentPosition: Int? = null
    /**
     * Index into `bottomMenuElements` of the icon currently animated into its selected state.
     * `onBackPressed` reads it to tell whether the user is on Discovery (0).
     */
    private var lastSelectedViewIndex = 0
    /**
     * Shared by the points and profile tap handlers, so a tap on either one blocks both for the
     * next second.
     */
    private var lastClickTime: Long = 0
    /**
     * Current offset in pixels of each toolbar item. It is written on every animation frame, so
     * the next `animateToolbar` call starts from wherever the last one stopped, even
     * mid-animation.
     */
    private var pointsPosition: Float = 0f
    private var profilePosition: Float = 0f
    private var titlePosition: Float = 0f
    private var notificationPosition: Float = 0f
    private var toolbarGradientPosition: Float = 0f
    private val toolbarAnimDuration: Long = 500L
    var isMenuOpen: Boolean = false
    /**
     * `lateinit`: filled in `onViewCreated`, so `flipElement` must not run before the view exists.
     */
    private lateinit var bottomMenuElements: List<LottieAnimationView>

    override fun createPresenter(): HomeContract.HomePresenter {
        return HomeContract.HomePresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // List order must equal `HomeSection.index`, because `flipElement` uses the section index
        // directly as the list index.
        bottomMenuElements = listOf(
            requireView().findViewById(R.id.lottieAnimationView),
            requireView().findViewById(R.id.lottieAnimationView2),
            requireView().findViewById(R.id.lottieAnimationView3),
            requireView().findViewById(R.id.lottieAnimationView4),
            requireView().findViewById(R.id.lottieAnimationView5)
        )

        // `getInt` returns 0 for a missing key, so a bundle without these keys restores Discovery.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition")
            lastSelectedViewIndex = savedInstanceState.getInt("lastSelectedViewIndex")
        }

        // Only rebuilds the toolbar title and visibility for a restored section, without
        // navigating. On a fresh start `currentPosition` is still null, no branch matches, and the
        // toolbar keeps its layout state.
        when (currentPosition) {
            0 -> {
                showToolbar()
                requireView().txtName.text = resources.getString(R.string.quatatec)
            }
            1 -> {
                hideToolbar()
            }
            2 -> {
                showToolbar()
                requireView().txtName.text = resources.getString(R.string.action_title)
            }
            3 -> {
                showToolbar()
                requireView().toolbarDiscoveryGradient.visibility = View.INVISIBLE
                requireView().txtName.text = resources.getString(R.string.awards_title)
            }
            4 -> {
                showToolbar()
                requireView().toolbarDiscoveryGradient.visibility = View.INVISIBLE
                requireView().txtName.text = resources.getString(R.string.locator_title)
            }
        }

        // Looked up through the activity by view id; stays null if the fragment has no activity,
        // and every later `innerNav?.navigate` then does nothing.
        innerNav = activity?.let {
            Navigation.findNavController(it, R.id.inner_nav_host_fragment)
        }

        // Defaulting to Discovery makes a first tap on the Discovery icon a no-op in `navigate`.
        if (currentPosition == null) {
            currentPosition = HomeSection.Discovery.index
        }

        requireView().navHome.setNavigationItemSelectedListener(this)
        requireView().lottieAnimationView.setRenderMode(RenderMode.SOFTWARE)
        requireView().lottieAnimationView2.setRenderMode(RenderMode.SOFTWARE)
        requireView().lottieAnimationView3.setRenderMode(RenderMode.SOFTWARE)
        requireView().lottieAnimationView4.setRenderMode(RenderMode.SOFTWARE)
        requireView().lottieAnimationView5.setRenderMode(RenderMode.SOFTWARE)

        requireView().lottieAnimationView.setOnClickListener {
            navigate(HomeSection.Discovery)
        }
        requireView().lottieAnimationView2.setOnClickListener {
            navigate(HomeSection.ECommerce)
        }
        requireView().lottieAnimationView3.setOnClickListener {
            // Actions and Awards need a logged-in user; guests get the need-account modal and stay
            // on the current section.
            if (Atlas.isLogged())
                navigate(HomeSection.Actions)
            else {
                showNeedAccountModal()
            }
        }
        requireView().lottieAnimationView4.setOnClickListener {
            if (Atlas.isLogged())
                navigate(HomeSection.Awards)
            else
                showNeedAccountModal()
        }
        requireView().lottieAnimationView5.setOnClickListener {
            navigate(HomeSection.Stores)
        }

        // Removes the splash destination, inclusive, from the outer back stack, so back from home
        // cannot return to the splash.
        view.findNavController().popBackStack(R.id.splashFragment, true)

        // Ignore taps that come within a second of the previous one
        requireView().imgPoints?.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                lastClickTime = SystemClock.elapsedRealtime()
                showPointsModal()
            }
        }

        // Same one-second guard and the same `lastClickTime` as the points button above.
        requireView().imgProfile?.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                lastClickTime = SystemClock.elapsedRealtime()
                showProfileModal()
            }
        }

        // For guests, points and notification are hidden, and this listener replaces the guarded
        // profile listener above, so a profile tap calls `onLogout` and leads to onboarding.
        if (!Atlas.isLogged()) {
            requireView().imgPoints?.visibility = View.INVISIBLE
            requireView().imgNotification?.visibility = View.INVISIBLE
            requireView().imgProfile?.setOnClickListener {
                onLogout()
            }
        }
    }

    /**
     * Maps the stored index to its view. Any out-of-range value falls back to the first icon.
     */
    private fun getLastSelectedView(): LottieAnimationView {
        return when (lastSelectedViewIndex) {
            0 -> requireView().lottieAnimationView
            1 -> requireView().lottieAnimationView2
            2 -> requireView().lottieAnimationView3
            3 -> requireView().lottieAnimationView4
            4 -> requireView().lottieAnimationView5
            else -> requireView().lottieAnimationView
        }
    }

    /**
     * Does nothing when the target icon is already the selected one. Otherwise it plays the out
     * half on the old icon, the in half on the new one, and records the new index.
     */
    private fun flipElement(index: Int) {
        val element = bottomMenuElements[index]

        if (getLastSelectedView() != element) {
            animateOut(getLastSelectedView())
            animateIn(element)
            lastSelectedViewIndex = index
        }
    }

    private fun flipMenu(enter: Boolean) {
        if (enter) {
            animateOut(getLastSelectedView())
            animateIn(requireView().lottieAnimationView5)
        } else {
            animateOut(requireView().lottieAnimationView5)
            animateIn(getLastSelectedView())
        }
    }

    /**
     * Each icon's composition is split in halves: the icon losing selection plays progress 0 to
     * 0.5 and the one gaining it plays 0.5 to 1 (`animateIn` below). Each half takes 600 ms and is
     * driven by setting `progress` on every frame.
     */
    private fun animateOut(animationView: LottieAnimationView) {
        val anim: ValueAnimator = ValueAnimator.ofFloat(0.0f, 0.5f)
        anim.duration = 600
        anim.addUpdateListener { animation ->
            animationView.progress = animation.animatedValue as Float
        }
        anim.start()
    }

    private fun animateIn(animationView: LottieAnimationView) {
        val anim: ValueAnimator = ValueAnimator.ofFloat(0.5f, 1.0f)
        anim.duration = 600
        anim.addUpdateListener { animation ->
            animationView.progress = animation.animatedValue as Float
        }
        anim.start()
    }

    /**
     * Always slides the toolbar back to rest first, even when the section does not change.
     * `serializable` is used only for Stores, where anything that is not a `Place` becomes null,
     * and `badgeId` is used only for Awards. The bottom-bar flip and `currentPosition` are updated
     * after the inner navigation call.
     */
    fun navigate(section: HomeSection, serializable: Serializable? = null, badgeId: String? = null) {
        animateToolbar(false)
        // A tap on the section already shown changes nothing beyond the toolbar reset above.
        if (section.index != currentPosition) {
            when (section.index) {
                0 -> {
                    showToolbar()
                    requireView().txtName.text = resources.getString(R.string.quatatec)

                    innerNav?.navigate(
                        R.id.discoveryFragment
                    )
                }
                1 -> {
                    hideToolbar()
                    innerNav?.navigate(
                        R.id.ecommerceFragment
                    )
                }
                2 -> {
                    showToolbar()
                    requireView().txtName.text = resources.getString(R.string.action_title)

                    innerNav?.navigate(
                        R.id.actionsFragment
                    )
                }

                3 -> {
                    showToolbar()
                    // `showToolbar` has just made the gradient visible; Awards and Stores hide it
                    // again.
                    requireView().toolbarDiscoveryGradient.visibility = View.INVISIBLE
                    requireView().txtName.text = resources.getString(R.string.awards_title)

                    innerNav?.navigate(
                        AwardsFragmentDirections.actionGlobalAwards(
                            badgeId
                        )
                    )
                }
                4 -> {
                    showToolbar()
                    requireView().toolbarDiscoveryGradient.visibility = View.INVISIBLE
                    requireView().txtName.text = resources.getString(R.string.locator_title)

                    innerNav?.navigate(
                        StoreLocatorFragmentDirections.actionGlobalStoreLocator(
                            serializable as? Place
                        )
                    )
                }
            }
            flipElement(section.index)
            currentPosition = section.index
        }
    }

    /**
     * Used for ECommerce. `imgNotification` is left as it is here, and `showToolbar` does not
     * touch it either.
     */
    private fun hideToolbar() {
        requireView().imgPoints?.visibility = View.INVISIBLE
        requireView().imgProfile?.visibility = View.INVISIBLE
        requireView().txtName?.visibility = View.INVISIBLE
        requireView().toolbarDiscoveryGradient?.visibility = View.INVISIBLE
    }

    /**
     * Points become visible only for logged-in users, so guests never see them even after a
     * section change.
     */
    private fun showToolbar() {
        requireView().imgProfile?.visibility = View.VISIBLE
        requireView().txtName?.visibility = View.VISIBLE
        requireView().toolbarDiscoveryGradient?.visibility = View.VISIBLE
        if (Atlas.isLogged())
            requireView().imgPoints?.visibility = View.VISIBLE
    }

    // Slides the toolbar items out of sight (enter) or back to their resting place
    fun animateToolbar(enter: Boolean) {

        // Each toolbar item gets an in/out animator pair, both built from its stored current
        // position, and only one of each pair is started. Points slides left by its own width
        // (negative `translationX`). Title and gradient slide up by the title's height; the
        // gradient also uses `txtName` height rather than its own. Notification and profile slide
        // right.
        val pointsAnimationIn = ValueAnimator.ofFloat(pointsPosition, (requireView().imgPoints?.width ?: 0).toFloat()).setDuration(toolbarAnimDuration)
        pointsAnimationIn.addUpdateListener {
            requireView().imgPoints?.translationX = -((it.animatedValue as Float))
            pointsPosition = (it.animatedValue as Float)
        }
        val pointsAnimationOut = ValueAnimator.ofFloat(pointsPosition, 0f).setDuration(toolbarAnimDuration)
        pointsAnimationOut.addUpdateListener {
            requireView().imgPoints?.translationX = -((it.animatedValue as Float))
            pointsPosition = (it.animatedValue as Float)
        }

        val titleAnimationIn = ValueAnimator.ofFloat(titlePosition, requireView().txtName?.height?.toFloat() ?: 0f).setDuration(toolbarAnimDuration)
        titleAnimationIn.addUpdateListener {
            requireView().txtName?.translationY = -1 * (it.animatedValue as Float)
            titlePosition = (it.animatedValue as Float)
        }
        val titleAnimationOut = ValueAnimator.ofFloat(titlePosition, 0f).setDuration(toolbarAnimDuration)
        titleAnimationOut.addUpdateListener {
            requireView().txtName?.translationY = -1 * (it.animatedValue as Float)
            titlePosition = (it.animatedValue as Float)
        }

        val toolbarGradientAnimationIn = ValueAnimator.ofFloat(toolbarGradientPosition, requireView().txtName?.height?.toFloat() ?: 0f).setDuration(toolbarAnimDuration)
        toolbarGradientAnimationIn.addUpdateListener {
            requireView().toolbarDiscoveryGradient?.translationY = -1 * (it.animatedValue as Float)
            toolbarGradientPosition = (it.animatedValue as Float)
        }
        val toolbarGradientAnimationOut = ValueAnimator.ofFloat(toolbarGradientPosition, 0f).setDuration(toolbarAnimDuration)
        toolbarGradientAnimationOut.addUpdateListener {
            requireView().toolbarDiscoveryGradient?.translationY = -1 * (it.animatedValue as Float)
            toolbarGradientPosition = (it.animatedValue as Float)
        }

        // Notification has to clear the profile icon as well, so its distance is both widths plus
        // both end margins; for example 48 + 48 + 16 + 16 = 128 px. A view without margin params
        // counts as 0 margin, through an empty `MarginLayoutParams(0, 0)`.
        val notificationTo = ((requireView().imgNotification?.width ?: 0) + (requireView().imgProfile?.width ?: 0))
            .plus(MarginLayoutParamsCompat.getMarginEnd((requireView().imgNotification?.layoutParams as? ViewGroup.MarginLayoutParams) ?: ViewGroup.MarginLayoutParams(0, 0)))
            .plus(MarginLayoutParamsCompat.getMarginEnd((requireView().imgProfile?.layoutParams as? ViewGroup.MarginLayoutParams) ?: ViewGroup.MarginLayoutParams(0, 0))).toFloat()
        val notificationAnimationIn = ValueAnimator.ofFloat(notificationPosition, notificationTo).setDuration(toolbarAnimDuration)
        notificationAnimationIn.addUpdateListener {
            requireView().imgNotification?.translationX = (it.animatedValue as Float)
            notificationPosition = (it.animatedValue as Float)
        }
        val notificationAnimationOut = ValueAnimator.ofFloat(notificationPosition, 0f).setDuration(toolbarAnimDuration)
        notificationAnimationOut.addUpdateListener {
            requireView().imgNotification?.translationX = (it.animatedValue as Float)
            notificationPosition = (it.animatedValue as Float)
        }

        // Profile only has to leave past its own edge: its width plus end margin, for example 48 +
        // 16 = 64 px.
        val profileTo = ((requireView().imgProfile?.width ?: 0))
            .plus(MarginLayoutParamsCompat.getMarginEnd((requireView().imgProfile?.layoutParams as? ViewGroup.MarginLayoutParams) ?: ViewGroup.MarginLayoutParams(0, 0))).toFloat()
        val profileAnimationIn = ValueAnimator.ofFloat(profilePosition, profileTo).setDuration(toolbarAnimDuration)
        profileAnimationIn.addUpdateListener {
            requireView().imgProfile?.translationX = (it.animatedValue as Float)
            profilePosition = (it.animatedValue as Float)
        }
        val profileAnimationOut = ValueAnimator.ofFloat(profilePosition, 0f).setDuration(toolbarAnimDuration)
        profileAnimationOut.addUpdateListener {
            requireView().imgProfile?.translationX = (it.animatedValue as Float)
            profilePosition = (it.animatedValue as Float)
        }

        // All five animators run in parallel with the same 500 ms duration, so the items move
        // together.
        if (enter) {
            pointsAnimationIn.start()
            titleAnimationIn.start()
            notificationAnimationIn.start()
            profileAnimationIn.start()
            toolbarGradientAnimationIn.start()
        }
        else {
            pointsAnimationOut.start()
            titleAnimationOut.start()
            notificationAnimationOut.start()
            profileAnimationOut.start()
            toolbarGradientAnimationOut.start()
        }
    }

    /**
     * Only the social wall item does anything, navigating the outer graph after 600 ms. `view?`
     * skips the navigation if the view is gone by then. Returning true marks any tapped item as
     * selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuSocialWall -> {
                Handler().postDelayed({
                    view?.findNavController()?.navigate(R.id.action_home_to_socialWall)
                }, 600)
            }
        }
        return true
    }

    /**
     * Both keys take `currentPosition`'s value; `navigate` keeps the two fields equal, so one
     * value restores both. Nothing is written while `currentPosition` is null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        currentPosition?.let {
            outState.putInt("currentPosition", it)
            outState.putInt("lastSelectedViewIndex", it)
        }
    }

    /**
     * Opens only for logged-in users. Any exception thrown while showing is caught and ignored, so
     * the tap then simply shows nothing.
     */
    private fun showPointsModal() {
        try {
            if (Atlas.isLogged()) {
                PointsModal().show(
                    childFragmentManager,
                    "pointsModal"
                )
            }
        } catch (ex: Exception) {
        }
    }

    private fun showProfileModal() {
        try {
            if (Atlas.isLogged()) {
                ProfileModal().show(
                    childFragmentManager,
                    "profileModal"
                )
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Not wrapped in try/catch like the points and profile modals, so an exception from `show`
     * propagates to the click handler.
     */
    private fun showNeedAccountModal() {
        NeedAccountModal().show(
            childFragmentManager,
            "needAccountModal"
        )
    }

    /**
     * Shows the user's `pointsbalance`, or "0" when the user is not an `AWUser` or the balance is
     * null; for guests the label keeps its current text.
     */
    fun updatePoints() {
        if (Atlas.isLogged())
            requireView().txtPointsNumber.text = (Atlas.getUser() as? AWUser)?.pointsbalance ?: "0"
    }

    /**
     * Assumes the host activity is `MainActivity`; navigates its outer host to onboarding.
     */
    override fun onLogout() {
        (activity as MainActivity).outerNavHost.navigate(R.id.action_global_onboarding)
    }

    /**
     * Takes the first child of the first child fragment, which is the inner host's current
     * destination; `fragments[0]` throws if either list is empty. Returning true means the press
     * was handled. On Discovery the child decides. Elsewhere, a `BaseFragment` child that does not
     * consume the press sends the user to Discovery, and the press counts as handled. A
     * `BaseEcommerceFragment` outside Discovery returns false, leaving the press to the caller.
     */
    override fun onBackPressed(): Boolean {
        when (val fragment = (childFragmentManager.fragments[0].childFragmentManager.fragments[0])) {
            is BaseFragment<*, *> -> {
                return when (lastSelectedViewIndex) {
                    0 -> {
                        fragment.onBackPressed()
                    }
                    else -> {
                        if (!fragment.onBackPressed()) {
                            navigate(HomeSection.Discovery)
                        }
                        true
                    }
                }
            }
            is BaseEcommerceFragment<*, *> -> {
                return when (lastSelectedViewIndex) {
                    0 -> {
                        fragment.onBackPressed()
                    }
                    else -> {
                        false
                    }
                }
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Same lookup as in `onBackPressed`, but with `getOrNull` and a safe cast, so it returns null
     * instead of throwing when either list is empty or the child is not a `BaseFragment`.
     */
    fun getVisibleFragment(): BaseFragment<*, *>? {
        val fragmentManager: FragmentManager = childFragmentManager
        return fragmentManager.fragments.getOrNull(0)?.childFragmentManager?.fragments?.getOrNull(0) as? BaseFragment<*, *>?
    }

    override fun onResume() {
        super.onResume()

        // Leaves fullscreen mode each time home resumes, since other screens may have set
        // `FLAG_FULLSCREEN`.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    /**
     * These indices are the keys shared by `currentPosition`, `lastSelectedViewIndex`, the `when`
     * branches and the order of `bottomMenuElements`.
     */
    enum class HomeSection(val index: Int) {
        Discovery(0),
        ECommerce(1),
        Actions(2),
        Awards(3),
        Stores(4)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_home
}
